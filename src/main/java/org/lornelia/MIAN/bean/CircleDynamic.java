/*
 * Data record for one circle post, built to feed a multi-type list adapter through the
 * MultiItemEntity interface. Most fields are plain values with getter and setter pairs. The nested
 * BodyBean and CountBean, and the praise and comment lists, hold the post's sub-objects by
 * reference. The only derived value is getItemType, which reads the body's type, so body must be
 * set before anything asks for the item type. Flags such as isLike or isCollect are ints, and
 * nothing in this class limits them to 0 or 1.
 */
package org.lornelia.MIAN.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CircleDynamic implements MultiItemEntity {
    /**
     * These are the item type codes: getItemType yields them by subtracting one from the body's
     * type, so a body type of 1 maps to TEXT and 4 maps to VIDEO. Body types outside 1 to 4
     * produce codes that none of these constants name.
     */
    public static final int TEXT = 0;
    public static final int PICTURE = 1;
    public static final int AUDIO = 2;
    public static final int VIDEO = 3;

    /**
     * getItemType dereferences this nested body without a null check, so a post with no body
     * throws NullPointerException when its item type is requested.
     */
    private BodyBean body;

    private String tag;
    private int areaId;
    private String circleId;
    private String circleName;
    private CountBean count;
    private int flag;
    private int isAddBlacklist;
    private int isAllowComment;
    private int isCollect;
    private int isGoddess;
    private int isHideSameSex;
    private int isLike;
    private int isPraise;
    private int isPeople;
    private int latitude;
    private int longitude;
    private String model;
    private String msgId;
    private int nameless;
    private String nickname;
    private int richer;
    private int sex;
    private int star;
    private int state;
    private int test;
    private int time;
    private int userId;
    private int vip;
    /**
     * praiseCnt and isPraise are kept apart from count and praises. Nothing here keeps them in
     * step with CountBean's praise value or with the size of the praises list.
     */
    private int praiseCnt;
    private int category;

    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * These are ordinary fields, declared between the accessors. The setters store the caller's
     * list reference and the getters hand back the same reference, so a change made through either
     * side is seen by both.
     */
    private List<PraiseBean> praises;
    private List<CommentBean> comments;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getAreaId() {
        return areaId;
    }

    public BodyBean getBody() {
        return body;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public CountBean getCount() {
        return count;
    }

    public int getFlag() {
        return flag;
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

    public int getIsLike() {
        return isLike;
    }

    public int getIsPeople() {
        return isPeople;
    }

    /**
     * Trace: body.getType() returning 3 gives 3 - 1 = 2, which equals AUDIO. The result is not
     * cached, so changing body or its type alters what the next call returns.
     */
    @Override
    public int getItemType() {
        return body.getType() - 1;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public String getModel() {
        return model;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getNameless() {
        return nameless;
    }

    public String getNickname() {
        return nickname;
    }

    public List<PraiseBean> getPraises() {
        return praises;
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

    public String getTag() {
        return tag;
    }

    public int getTest() {
        return test;
    }

    public int getTime() {
        return time;
    }

    public int getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public void setFlag(int flag) {
        this.flag = flag;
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

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsPeople(int isPeople) {
        this.isPeople = isPeople;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraises(List<PraiseBean> praises) {
        this.praises = praises;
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }




}
