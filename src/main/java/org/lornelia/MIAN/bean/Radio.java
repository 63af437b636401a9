package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class Radio implements MultiItemEntity,Parcelable {

    public static final int DYNAMIC = 0;
    public static final int PROGRAM = 1;
    private int activityWhen;
    private String activityDate;
    private int areaId;
    private BodyBean body;

    private int star;

    public String getActivityDate() {
        return activityDate;
    }

    public int getActivityWhen() {
        return activityWhen;
    }

    public int getAreaId() {
        return areaId;
    }

    public BodyBean getBody() {
        return body;
    }

    public int getCategory() {
        return category;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public CountBean getCount() {
        return count;
    }

    public int getEnd() {
        return end;
    }

    public String getExpectation() {
        return expectation;
    }

    public int getFlag() {
        return flag;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public int getIsAddBlacklist() {
        return isAddBlacklist;
    }

    public int getIsAllowComment() {
        return isAllowComment;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getIsHideSameSex() {
        return isHideSameSex;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getIsPeople() {
        return isPeople;
    }

    public int getIsPraise() {
        return isPraise;
    }

    @Override
    public int getItemType() {
        return isActivity;
    }

    public int getJoinCnt() {
        return joinCnt;
    }

    public List<Join> getJoins() {
        return joins;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public List<PraiseBean> getPraises() {
        return praises;
    }

    public long getPreReleaseId() {
        return preReleaseId;
    }

    public int getRicher() {
        return richer;
    }

    public int getSex() {
        return sex;
    }

    public int getStar() {
        return star;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public int getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public int getVisible() {
        return visible;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public void setActivityWhen(int activityWhen) {
        this.activityWhen = activityWhen;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setExpectation(String expectation) {
        this.expectation = expectation;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public void setIsAddBlacklist(int isAddBlacklist) {
        this.isAddBlacklist = isAddBlacklist;
    }

    public void setIsAllowComment(int isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public void setIsHideSameSex(int isHideSameSex) {
        this.isHideSameSex = isHideSameSex;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setIsPeople(int isPeople) {
        this.isPeople = isPeople;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setJoinCnt(int joinCnt) {
        this.joinCnt = joinCnt;
    }

    public void setJoins(List<Join> joins) {
        this.joins = joins;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public void setPraises(List<PraiseBean> praises) {
        this.praises = praises;
    }

    public void setPreReleaseId(long preReleaseId) {
        this.preReleaseId = preReleaseId;
    }

    public void setRicher(int richer) {
        this.richer = richer;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    private int category;
    private int cityId;
    private String cityName;
    private CountBean count;
    private String expectation;
    private int flag;
    private int isActivity;
    private int isAddBlacklist;
    private int isAllowComment;
    private int isCollect;
    private int isGoddess;
    private int isHideSameSex;
    private int isJoin;
    private int isPeople;
    private int isPraise;
    private int joinCnt;

    private double latitude;
    private double longitude;
    private String msgId;
    private String nickname;
    private int praiseCnt;
    private long preReleaseId;
    private int sex;
    private int state;
    private long time;
    private int userId;
    private int visible;
    private List<CommentBean> comments;
    private List<Join> joins;
    private List<PraiseBean> praises;
    private String location;
    private int vip;
    private int end;

    private int richer;

    public Radio() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityWhen);
        dest.writeString(this.activityDate);
        dest.writeInt(this.areaId);
        dest.writeParcelable(this.body, flags);
        dest.writeInt(this.category);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeParcelable(this.count, flags);
        dest.writeString(this.expectation);
        dest.writeInt(this.flag);
        dest.writeInt(this.isActivity);
        dest.writeInt(this.isAllowComment);
        dest.writeInt(this.isCollect);
        dest.writeInt(this.isJoin);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.joinCnt);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.msgId);
        dest.writeString(this.nickname);
        dest.writeInt(this.praiseCnt);
        dest.writeInt(this.sex);
        dest.writeInt(this.state);
        dest.writeLong(this.time);
        dest.writeInt(this.userId);
        dest.writeInt(this.visible);
        dest.writeList(this.comments);
        dest.writeList(this.joins);
        dest.writeList(this.praises);
        dest.writeString(this.location);
        dest.writeInt(this.vip);
        dest.writeInt(this.isGoddess);
        dest.writeInt(this.end);
        dest.writeInt(this.richer);
        dest.writeInt(this.star);
        dest.writeInt(this.isAddBlacklist);
        dest.writeInt(this.isHideSameSex);
        dest.writeInt(this.isPeople);
        dest.writeLong(this.preReleaseId);
    }

    protected Radio(Parcel in) {
        this.activityWhen = in.readInt();
        this.activityDate = in.readString();
        this.areaId = in.readInt();
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
        this.category = in.readInt();
        this.cityId = in.readInt();
        this.cityName = in.readString();
        this.count = in.readParcelable(CountBean.class.getClassLoader());
        this.expectation = in.readString();
        this.flag = in.readInt();
        this.isActivity = in.readInt();
        this.isAllowComment = in.readInt();
        this.isCollect = in.readInt();
        this.isJoin = in.readInt();
        this.isPraise = in.readInt();
        this.joinCnt = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.msgId = in.readString();
        this.nickname = in.readString();
        this.praiseCnt = in.readInt();
        this.sex = in.readInt();
        this.state = in.readInt();
        this.time = in.readLong();
        this.userId = in.readInt();
        this.visible = in.readInt();
        this.comments = new ArrayList<CommentBean>();
        in.readList(this.comments, CommentBean.class.getClassLoader());
        this.joins = new ArrayList<Join>();
        in.readList(this.joins, Join.class.getClassLoader());
        this.praises = new ArrayList<PraiseBean>();
        in.readList(this.praises, PraiseBean.class.getClassLoader());
        this.location = in.readString();
        this.vip = in.readInt();
        this.isGoddess = in.readInt();
        this.end = in.readInt();
        this.richer = in.readInt();
        this.star = in.readInt();
        this.isAddBlacklist = in.readInt();
        this.isHideSameSex = in.readInt();
        this.isPeople = in.readInt();
        this.preReleaseId = in.readLong();
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
