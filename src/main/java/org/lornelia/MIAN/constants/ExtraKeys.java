/*
 * Holds a flat set of constants, mostly string keys plus a few int values such as a default limit
 * and mode and state levels. Interface fields are implicitly public static final, so any class can
 * read them directly or by implementing the interface. Values are compile-time constants that Java
 * inlines into referencing classes, so changing one means recompiling its users.
 */
package org.lornelia.MIAN.constants;

public interface ExtraKeys {

    String USER = "user";
    String USER_ID = "userId";
    String CIRCLE_ID = "circle_id";
    String CIRCLE = "circle";
    String IS_TAG = "is_tag";
    String RADIO_ID = "radio_id";
    String MSG_ID = "msg_id";
    String SEX = "sex";//性别
    String POSITION = "position";
    String PHOTO_LIST = "photoList";
    /**
     * This is an int among string keys and is used as a number, not as a key.
     */
    int DEFAULT_LIMIT = 8;

    /**
     * These codes are strings, so compare them with equals, not as numbers.
     */
    String CODE_NEG_825 = "-825";
    String CODE_NEG_285 = "-285";
    String CODE_NEG_988 = "-988";

    String MASK_WITHDRAW = "mask_withdraw";

    String IS_AGREED = "is_agreed";
    String IS_VIDEO = "is_video";

    String SDK_TYPE = "sdk_type";
    String WE_CHAT_BIND = "we_chat_bind";

    String IS_STAR_PRAISE_TIP = "is_star_praise_tip";
    String AREA_CODE = "area_code";
    String IS_SKIP_CHECK_OLD_PWD = "is_skip_check_old_pwd";

    String TOPIC = "topic";
    String IS_OPEN_TEEN_MODE = "is_open_teen_mode";
    String DATE_TIP_OPEN_TEEN_MODE = "date_tip_open_teen_mode";
    /**
     * Unlike most values this one is upper case, and string keys match case-sensitively.
     */
    String IS_VERIFY_OLD_PHONE_KEY = "IS_VERIFY_OLD_PHONE";

    String OPEN_TYPE = "open_type";
    String IS_REFRESH = "is_refresh";

    String IS_ACTIVITY = "is_Activity";
    String TULIAO_TAG = "tuliao";


    String IS_REFRESH_ENABLE = "is_RreshEnable";

    String VESTBAG = "vestbag";
    String CATEGORY = "category";
    String LITTLE_MASK = "littlemask";
    /**
     * MODE_ and STATE_ constants share the values 1 to 3, so an int alone cannot tell which group
     * it came from.
     */
    int MODE_ZERO = 0;
    int MODE_ONE = 1;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    String MESSAGE_ID = "messageId";
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    int STATE_THREE = 3;
    String TO_USER_ID = "toUserId";

    String WX_PAY_VIP = "wx_pay_vip";
    String WX_PAY_RADIO_PURCHASE = "wx_pay_radio_purchase";
    String WX_PAY_CIRCLE_PURCHASE = "wx_pay_circle_purchase";
    String WX_PAY_RED_PACKET_PURCHASE = "wx_pay_red_packet_purchase";
    String WX_PAY_CHAT_PURCHASE = "wx_pay_chat_purchase";
    String WX_PAY_ALBUM_PURCHASE = "wx_pay_album_purchase";
    String WX_PAY_VIDEO_PURCHASE = "wx_pay_video_purchase";
    String WX_PAY_VIDEO_REWARD = "wx_pay_video_reward";
    String WX_PAY_RECHARGE_MASK_CURRENCY = "wx_pay_recharge_mask_currency";

    String RADIO = "radio";

    String PHOTO_URL ="photo_url";
    String PHOTO_PATH ="photo_path";
    String VIDEO_PATH ="video_path";
    String VIDEO_URL ="video_url";
    String VIDEO_COVER_URL ="video_cover_url";
    String PHOTO_TYPE ="photo_type";

    String IS_SELF = "isSelf";
}
