/*
 * Holds client configuration as private fields, each read and written through a getter and setter
 * pair with no checks or conversion, so a value read back is whatever was last set or the field's
 * initial value. Several settings come in plain, Littlemask and Tuliao variants. Some plain
 * getters read the Littlemask field instead of their own, so the matching plain setter does not
 * change what that getter returns. Unset strings read as null and unset ints as 0, except the
 * fields given explicit starting values.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import java.util.List;

import org.lornelia.MIAN.bean.Banner;

public class ConfigBean {
    private String agreementUrl;//协议链接
    private String agreementUrlLittlemask;
    private String agreementUrlTuliao;
    private String androidAppUrl;//安卓应用下载地址
    private String androidAppUrlLittlemask;
    private String androidDisable;//安卓强制下载地址
    private String androidExplain;//安卓强制下载说明"此版本已停用，请更新至最新版本"
    /**
     * Starts as "0" so a value exists before any setter runs, but getAndroidVersion does not read
     * this field.
     */
    private String androidVersion = "0";//安卓当前最新版本号
    /**
     * Returned by both getAndroidVersion and getAndroidVersionLittlemask, so both give "0" until
     * setAndroidVersionLittlemask is called.
     */
    private String androidVersionLittlemask = "0";//安卓当前最新版本号
    private List<Banner> advert;//应用内轮播图
    private String apiUrl;//客户端
    private String appOpenAdvertPic;//app开屏广告页图片地址
    private String appOpenAdvertUrl;
    /**
     * Kept as an int and 0 until set, like the other int flags that have no initial value.
     */
    private int circleOpen;//是否开启微圈聊天场景
    private String circleUploadUrl;//发布微圈图片地址
    private String companyName;
    private String copyright;
    private String downloadAvatarUrl;//下载头像地址
    private String downloadUrl;//下载文件地址
    private int faceLoginCheck;//是否开启人脸识别登录
    /**
     * Starts at -1, so an unset value reads as -1 and differs from a zero stored through the
     * setter.
     */
    private int fileValidTime = -1;//文件有效时间
    private String ftpHost;//ftp登录IP
    private String ftpPassword;//ftp登录密码
    private String ftpUsername;//ftp登录用户名
    private String funcPrice;//注册交易密码时重设交易密码费用
    /**
     * Starts at 1, unlike most int flags here, which start at 0.
     */
    private int hideSearchByFriends = 1;
    private int iosC;
    private String iosSUrl;
    private int isOpenCluster;
    /**
     * Also starts at 1, so getIsOpenReceipt returns 1 until setIsOpenReceipt stores another value.
     */
    private int isOpenReceipt = 1;//是否开启阅读回执

    /**
     * Unlike the int flags, this switch and isOpenRegister are Strings, so they read null rather
     * than 0 when unset.
     */
    private String isOpenSMSCode; //是否开启短信验证码
    private String isOpenRegister; //是否开启手机号注册
    private String jitsiServer;//视频会议域名
    private int msgOpen;//是否开启公众号
    private String privacyUrl;//隐私政策url
    private String privacyUrlLittlemask;
    private String privacyUrlTuliao;
    private String redPackagePhotoPrice;//发个图片红包价格
    private String uploadUrl;//上传文件接口
    private String useStandardUrl;//使用规范链接
    private String useStandardUrlLittlemask;
    private String useStandardUrlTuliao;
    /**
     * Price held as a double, so it reads 0.0 until set.
     */
    private double videoPrice;//征婚视频认证费用
    private String vipAndroid;//会员保护
    private String website;//官网地址
    private String websiteTuliao;
    private String XMPPDomain;
    private String XMPPHost;
    /**
     * Both XMPP timing values are ints that read 0 until their setters run.
     */
    private int XMPPTimeout;
    private int xmppPingTime;

    /**
     * Returns the stored list reference itself, or null if it was never set.
     */
    public List<Banner> getAdvert() {
        return advert;
    }

    /**
     * The branch depends only on TextUtils.isEmpty of a literal, never on a field. The else branch
     * returns agreementUrlLittlemask, and agreementUrl is not read here.
     */
    public String getAgreementUrl() {
        if (!TextUtils.isEmpty("")){
            return "";
        }else{
            return agreementUrlLittlemask;
        }
    }

    public String getAgreementUrlLittlemask() {
        return agreementUrlLittlemask;
    }

    public String getAgreementUrlTuliao() {
        return agreementUrlTuliao;
    }

    /**
     * Reads androidAppUrlLittlemask, not androidAppUrl, so it matches getAndroidAppUrlLittlemask
     * and is not affected by setAndroidAppUrl.
     */
    public String getAndroidAppUrl() {
        return androidAppUrlLittlemask;
    }

    public String getAndroidAppUrlLittlemask() {
        return androidAppUrlLittlemask;
    }

    public String getAndroidDisable() {
        return androidDisable;
    }

    public String getAndroidExplain() {
        return androidExplain;
    }

    /**
     * Reads androidVersionLittlemask, so it returns "0" until setAndroidVersionLittlemask runs,
     * whatever setAndroidVersion stored.
     */
    public String getAndroidVersion() {
        return androidVersionLittlemask;
    }

    public String getAndroidVersionLittlemask() {
        return androidVersionLittlemask;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAppOpenAdvertPic() {
        return appOpenAdvertPic;
    }

    public String getAppOpenAdvertUrl() {
        return appOpenAdvertUrl;
    }

    /**
     * Returns the raw int flag; this class gives no meaning to non-zero values.
     */
    public int getCircleOpen() {
        return circleOpen;
    }

    public String getCircleUploadUrl() {
        return circleUploadUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getDownloadAvatarUrl() {
        return downloadAvatarUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFaceLoginCheck() {
        return faceLoginCheck;
    }

    /**
     * Returns -1 while unset because of the field's initial value.
     */
    public int getFileValidTime() {
        return fileValidTime;
    }

    public String getFtpHost() {
        return ftpHost;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public String getFtpUsername() {
        return ftpUsername;
    }

    public String getFuncPrice() {
        return funcPrice;
    }

    public int getHideSearchByFriends() {
        return hideSearchByFriends;
    }

    public int getIosC() {
        return iosC;
    }

    public String getIosSUrl() {
        return iosSUrl;
    }

    public int getIsOpenCluster() {
        return isOpenCluster;
    }

    public int getIsOpenReceipt() {
        return isOpenReceipt;
    }

    /**
     * Returns the raw string, or null if it was never set.
     */
    public String getIsOpenRegister() {
        return isOpenRegister;
    }

    public String getIsOpenSMSCode() {
        return isOpenSMSCode;
    }

    public String getJitsiServer() {
        return jitsiServer;
    }

    public int getMsgOpen() {
        return msgOpen;
    }

    /**
     * Same shape as getAgreementUrl: the branch test looks only at a literal, and the else branch
     * returns privacyUrlLittlemask without reading privacyUrl.
     */
    public String getPrivacyUrl() {
        if (!TextUtils.isEmpty("")){
            return "";
        }else{
            return privacyUrlLittlemask;
        }
    }

    public String getPrivacyUrlLittlemask() {
        return privacyUrlLittlemask;
    }

    public String getPrivacyUrlTuliao() {
        return privacyUrlTuliao;
    }

    public String getRedPackagePhotoPrice() {
        return redPackagePhotoPrice;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Follows the getAgreementUrl pattern: the else branch returns useStandardUrlLittlemask, and
     * useStandardUrl is not read.
     */
    public String getUseStandardUrl() {
        if (!TextUtils.isEmpty("")){
            return "";
        }else{
            return useStandardUrlLittlemask;
        }
    }

    public String getUseStandardUrlLittlemask() {
        return useStandardUrlLittlemask;
    }

    public String getUseStandardUrlTuliao() {
        return useStandardUrlTuliao;
    }

    public double getVideoPrice() {
        return videoPrice;
    }

    public String getVipAndroid() {
        return vipAndroid;
    }

    /**
     * Returns website directly. Unlike the URL getters above, it has no Littlemask counterpart to
     * read.
     */
    public String getWebsite() {
        return website;
    }

    public String getWebsiteTuliao() {
        return websiteTuliao;
    }

    public String getXMPPDomain() {
        return XMPPDomain;
    }

    public String getXMPPHost() {
        return XMPPHost;
    }

    public int getXMPPTimeout() {
        return XMPPTimeout;
    }

    /**
     * Returns xmppPingTime as stored, which is 0 until set.
     */
    public int getXmppPingTime() {
        return xmppPingTime;
    }

    /**
     * Keeps the given list reference, so a later change to that list shows through getAdvert.
     */
    public void setAdvert(List<Banner> advert) {
        this.advert = advert;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    /**
     * Feeds getAgreementUrlLittlemask and the else branch of getAgreementUrl.
     */
    public void setAgreementUrlLittlemask(String agreementUrlLittlemask) {
        this.agreementUrlLittlemask = agreementUrlLittlemask;
    }

    public void setAgreementUrlTuliao(String agreementUrlTuliao) {
        this.agreementUrlTuliao = agreementUrlTuliao;
    }

    public void setAndroidAppUrl(String androidAppUrl) {
        this.androidAppUrl = androidAppUrl;
    }

    /**
     * Changes the result of both getAndroidAppUrl and getAndroidAppUrlLittlemask.
     */
    public void setAndroidAppUrlLittlemask(String androidAppUrlLittlemask) {
        this.androidAppUrlLittlemask = androidAppUrlLittlemask;
    }

    public void setAndroidDisable(String androidDisable) {
        this.androidDisable = androidDisable;
    }

    public void setAndroidExplain(String androidExplain) {
        this.androidExplain = androidExplain;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * The only way to change what getAndroidVersion and getAndroidVersionLittlemask return.
     */
    public void setAndroidVersionLittlemask(String androidVersionLittlemask) {
        this.androidVersionLittlemask = androidVersionLittlemask;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppOpenAdvertPic(String appOpenAdvertPic) {
        this.appOpenAdvertPic = appOpenAdvertPic;
    }

    public void setAppOpenAdvertUrl(String appOpenAdvertUrl) {
        this.appOpenAdvertUrl = appOpenAdvertUrl;
    }

    public void setCircleOpen(int circleOpen) {
        this.circleOpen = circleOpen;
    }

    public void setCircleUploadUrl(String circleUploadUrl) {
        this.circleUploadUrl = circleUploadUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setDownloadAvatarUrl(String downloadAvatarUrl) {
        this.downloadAvatarUrl = downloadAvatarUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFaceLoginCheck(int faceLoginCheck) {
        this.faceLoginCheck = faceLoginCheck;
    }

    /**
     * Accepts any int, including -1, which matches the field's initial value.
     */
    public void setFileValidTime(int fileValidTime) {
        this.fileValidTime = fileValidTime;
    }

    public void setFtpHost(String ftpHost) {
        this.ftpHost = ftpHost;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public void setFtpUsername(String ftpUsername) {
        this.ftpUsername = ftpUsername;
    }

    public void setFuncPrice(String funcPrice) {
        this.funcPrice = funcPrice;
    }

    public void setHideSearchByFriends(int hideSearchByFriends) {
        this.hideSearchByFriends = hideSearchByFriends;
    }

    public void setIosC(int iosC) {
        this.iosC = iosC;
    }

    public void setIosSUrl(String iosSUrl) {
        this.iosSUrl = iosSUrl;
    }

    public void setIsOpenCluster(int isOpenCluster) {
        this.isOpenCluster = isOpenCluster;
    }

    public void setIsOpenReceipt(int isOpenReceipt) {
        this.isOpenReceipt = isOpenReceipt;
    }

    public void setIsOpenRegister(String isOpenRegister) {
        this.isOpenRegister = isOpenRegister;
    }

    public void setIsOpenSMSCode(String isOpenSMSCode) {
        this.isOpenSMSCode = isOpenSMSCode;
    }

    public void setJitsiServer(String jitsiServer) {
        this.jitsiServer = jitsiServer;
    }

    public void setMsgOpen(int msgOpen) {
        this.msgOpen = msgOpen;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Feeds getPrivacyUrlLittlemask and the else branch of getPrivacyUrl.
     */
    public void setPrivacyUrlLittlemask(String privacyUrlLittlemask) {
        this.privacyUrlLittlemask = privacyUrlLittlemask;
    }

    public void setPrivacyUrlTuliao(String privacyUrlTuliao) {
        this.privacyUrlTuliao = privacyUrlTuliao;
    }

    public void setRedPackagePhotoPrice(String redPackagePhotoPrice) {
        this.redPackagePhotoPrice = redPackagePhotoPrice;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setUseStandardUrl(String useStandardUrl) {
        this.useStandardUrl = useStandardUrl;
    }

    /**
     * Feeds getUseStandardUrlLittlemask and the else branch of getUseStandardUrl.
     */
    public void setUseStandardUrlLittlemask(String useStandardUrlLittlemask) {
        this.useStandardUrlLittlemask = useStandardUrlLittlemask;
    }

    public void setUseStandardUrlTuliao(String useStandardUrlTuliao) {
        this.useStandardUrlTuliao = useStandardUrlTuliao;
    }

    public void setVideoPrice(double videoPrice) {
        this.videoPrice = videoPrice;
    }

    public void setVipAndroid(String vipAndroid) {
        this.vipAndroid = vipAndroid;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWebsiteTuliao(String websiteTuliao) {
        this.websiteTuliao = websiteTuliao;
    }

    public void setXMPPDomain(String XMPPDomain) {
        this.XMPPDomain = XMPPDomain;
    }

    public void setXMPPHost(String XMPPHost) {
        this.XMPPHost = XMPPHost;
    }

    public void setXMPPTimeout(int XMPPTimeout) {
        this.XMPPTimeout = XMPPTimeout;
    }

    /**
     * Plain assignment like every setter here: there is no range or null check, so negative or
     * null values are stored as given.
     */
    public void setXmppPingTime(int xmppPingTime) {
        this.xmppPingTime = xmppPingTime;
    }
}
