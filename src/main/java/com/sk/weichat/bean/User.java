/*
 * Data holder for a user as the server describes one: one field per profile attribute with a
 * getter and setter each, and no computation of its own. It implements Serializable, so every
 * non-transient field's object must be serializable too when a User is written. It implements
 * MultiItemEntity so BaseRecyclerViewAdapterHelper adapters choose a row layout from getItemType.
 * A field the reply omits keeps its Java default, null or 0, so readers must treat those as unset.
 */
package com.sk.weichat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import org.lornelia.MIAN.bean.Evaluation;

/**
 * A user as the server sends it (the logged-in user and the profiles the app shows). Parsed by fastjson
 * through the setters; times are unix seconds.
 */
public class User implements Serializable, MultiItemEntity {
    /**
     * A String, as in Friend, RoomMember and AttentionUser, while yourUsersLookOverIds holds ids
     * as Long.
     */
    private String userId;
    private String nickName;
    private String telephone;
    private String password;
    private String areaCode;
    private int sex;
    /**
     * Like the other times here, it needs multiplying by 1000 for millisecond APIs, as
     * PublicMessageAdapter does with a post's time. For example, 1000 seconds becomes 1000000 ms.
     */
    private long birthday;
    private String description;
    private String introduction;
    private String occupation;
    private String wechat;
    private String expectation;
    private String towardsActivity;
    private int provinceId;
    /**
     * Can be resolved to a local row with Area.getCity, which returns null when the area table
     * lacks the id. cityName is stored separately, exactly as the server sent it.
     */
    private int cityId;
    private String cityName;
    private int height;
    private int weight;
    private int dataPermission;
    private int isPeople;
    /**
     * Stored as sent, and nothing here compares it with vipEndTime; a caller that needs both reads
     * both.
     */
    private int vip;
    private long vipEndTime;
    private int isGoddess;
    private int goddessIng;
    private int star;
    private int richer;
    private int status;
    /**
     * This and the other is- fields, like onlinestate, are ints filled through int setters rather
     * than booleans.
     */
    private int isLiked;
    private int isAddBlacklist;
    private int onlinestate;
    private int photoCnt;
    private int redPackagePhotoNum;
    private int photoLookNum;
    private int yourUsersBuyFuncTimes;
    private int yourUsersBuyPhotosTimes;
    private int yourUsersLookOverTimes;
    /**
     * Ids as Long while userId is a String, so comparing them needs a conversion. For example,
     * Long.parseLong(userId) throws on an id that is not numeric.
     */
    private List<Long> yourUsersLookOverIds;
    private List<String> msgPhotos;
    private String activityMsg;
    private String numberLock;
    private int smsVerify;
    /**
     * A double, so decimal amounts are approximate. For example, 0.1 + 0.2 gives
     * 0.30000000000000004, so round or format before display.
     */
    private double balance;
    private long modifyTime;
    /**
     * Settings and Evaluation must implement Serializable as well, or ObjectOutputStream throws
     * NotSerializableException when it writes a User that holds one.
     */
    private Settings settings;
    private Evaluation evaluation;
    /**
     * Two separate positions: loginLog keeps where the last login happened and loc the last
     * reported one. Each is null when the reply omits it.
     */
    private LoginLog loginLog;
    private Loc loc;
    /** The row layout a list adapter shows this user with (1: the list row, as search results show it). */
    private int itemType = 1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getExpectation() {
        return expectation;
    }

    public void setExpectation(String expectation) {
        this.expectation = expectation;
    }

    public String getTowardsActivity() {
        return towardsActivity;
    }

    public void setTowardsActivity(String towardsActivity) {
        this.towardsActivity = towardsActivity;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDataPermission() {
        return dataPermission;
    }

    public void setDataPermission(int dataPermission) {
        this.dataPermission = dataPermission;
    }

    public int getIsPeople() {
        return isPeople;
    }

    public void setIsPeople(int isPeople) {
        this.isPeople = isPeople;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public int getGoddessIng() {
        return goddessIng;
    }

    public void setGoddessIng(int goddessIng) {
        this.goddessIng = goddessIng;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getRicher() {
        return richer;
    }

    public void setRicher(int richer) {
        this.richer = richer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getIsAddBlacklist() {
        return isAddBlacklist;
    }

    public void setIsAddBlacklist(int isAddBlacklist) {
        this.isAddBlacklist = isAddBlacklist;
    }

    public int getOnlinestate() {
        return onlinestate;
    }

    public void setOnlinestate(int onlinestate) {
        this.onlinestate = onlinestate;
    }

    public int getPhotoCnt() {
        return photoCnt;
    }

    public void setPhotoCnt(int photoCnt) {
        this.photoCnt = photoCnt;
    }

    public int getRedPackagePhotoNum() {
        return redPackagePhotoNum;
    }

    public void setRedPackagePhotoNum(int redPackagePhotoNum) {
        this.redPackagePhotoNum = redPackagePhotoNum;
    }

    public int getPhotoLookNum() {
        return photoLookNum;
    }

    public void setPhotoLookNum(int photoLookNum) {
        this.photoLookNum = photoLookNum;
    }

    public int getYourUsersBuyFuncTimes() {
        return yourUsersBuyFuncTimes;
    }

    public void setYourUsersBuyFuncTimes(int yourUsersBuyFuncTimes) {
        this.yourUsersBuyFuncTimes = yourUsersBuyFuncTimes;
    }

    public int getYourUsersBuyPhotosTimes() {
        return yourUsersBuyPhotosTimes;
    }

    public void setYourUsersBuyPhotosTimes(int yourUsersBuyPhotosTimes) {
        this.yourUsersBuyPhotosTimes = yourUsersBuyPhotosTimes;
    }

    public int getYourUsersLookOverTimes() {
        return yourUsersLookOverTimes;
    }

    public void setYourUsersLookOverTimes(int yourUsersLookOverTimes) {
        this.yourUsersLookOverTimes = yourUsersLookOverTimes;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show in this User.
     */
    public List<Long> getYourUsersLookOverIds() {
        return yourUsersLookOverIds;
    }

    public void setYourUsersLookOverIds(List<Long> yourUsersLookOverIds) {
        this.yourUsersLookOverIds = yourUsersLookOverIds;
    }

    public List<String> getMsgPhotos() {
        return msgPhotos;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setMsgPhotos(List<String> msgPhotos) {
        this.msgPhotos = msgPhotos;
    }

    public String getActivityMsg() {
        return activityMsg;
    }

    public void setActivityMsg(String activityMsg) {
        this.activityMsg = activityMsg;
    }

    public String getNumberLock() {
        return numberLock;
    }

    public void setNumberLock(String numberLock) {
        this.numberLock = numberLock;
    }

    public int getSmsVerify() {
        return smsVerify;
    }

    public void setSmsVerify(int smsVerify) {
        this.smsVerify = smsVerify;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public LoginLog getLoginLog() {
        return loginLog;
    }

    public void setLoginLog(LoginLog loginLog) {
        this.loginLog = loginLog;
    }

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    /**
     * Multi-type adapters call this for each item to pick its layout. The field initializer runs
     * on every construction, parsing included, so each User starts at 1 until setItemType changes
     * it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** The last login: when the user went offline and where. */
    public static class LoginLog implements Serializable {
        /**
         * A time in the same unit as the outer class's times; it is 0 when the reply omits it.
         */
        private long offlineTime;
        private double latitude;
        private double longitude;

        public long getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(long offlineTime) {
            this.offlineTime = offlineTime;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

    }

    /** The user's last reported position. */
    public static class Loc implements Serializable {
        /**
         * Both default to 0.0 when absent. That is also a real coordinate, so a position of 0,0
         * cannot be told apart from a missing one here.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

    }
}
