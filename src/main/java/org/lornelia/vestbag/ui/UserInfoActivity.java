/*
 * Shows a user's profile page, either another user's or the signed-in user's own, and gates what
 * the viewer may see or do behind server-side permission, purchase and membership checks.
 * initViews binds the views, paints any User passed in the intent, then loadUserInfo fetches the
 * server copy; bindProfile then resolves the chat Friend, renders the permission-dependent
 * sections through renderProfile and loads the photo grid. Chat, social-account and voice actions
 * all pass through requestChatAction and checkBuyStatus, then through the unlock and payment
 * dialogs if the action is not yet bought. A successful requestPay replays the action held in
 * actionType or reveals the album. Payment results from outside arrive through the EventBus
 * subscribers, onResume and PayResultHandler, and each feeds back into requestPay.
 */
package org.lornelia.vestbag.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.baidu.mapapi.NetworkUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.call.CallCommandEvent;
import com.sk.weichat.call.CallEvent;
import com.sk.weichat.call.Jitsi_pre;
import com.sk.weichat.db.LocaleStrings;
import com.sk.weichat.db.dao.AvatarCache;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.parser.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.MoreMenuDialog;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.single.SetRemarkActivity;
import com.sk.weichat.ui.park.DynamicActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UserDisplayUtils;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import e.a.b.c.e_2;

import app.http.HttpClientManager;
import network.http.okhttp.client.builder.PostRequestBuilder;
import network.http.okhttp.client.callback.HttpCallback;
import network.http.okhttp.client.callback.ListCallback;
import network.http.okhttp.client.result.HttpResponse;
import network.http.okhttp.client.result.ListResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.bean.ApplyLookResult;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.event.AvatarUpdatedEvent;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.MyAlbumActivity;
import org.lornelia.MIAN.ui.MyBigPhotoActivity;
import org.lornelia.MIAN.ui.MyShortVideoActivity;
import org.lornelia.MIAN.ui.PersonalAlbumActivity;
import org.lornelia.MIAN.ui.RadioDetailActivity;
import org.lornelia.MIAN.ui.ReportUserActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.CommonUnlockTipPopup;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;

import top.zibin.luban.Luban;

/**
 * The activity is the click listener for every view registered with this, the selection listener
 * for RoundCloseButtonPopupWindow, and the photo grid's item listener through c. Most state lives
 * in fields shared with asynchronous network callbacks. profileUser stays null until loadUserInfo
 * succeeds, so code that reads it either runs from a callback after that point or calls
 * ensureUserLoaded first.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, RoundCloseButtonPopupWindow.SelectListener, BaseQuickAdapter.j {
    /**
     * Request code for the picker started in showPhotoPicker. onActivityResult compares against
     * the literal 1001, so the two values must stay equal.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;
    /**
     * Cached by the first selectPhoto call, so the reflective getDeclaredMethod lookup runs once
     * per process instead of on every photo selection.
     */
    private static Annotation permissionNeedAnnotation;
    /**
     * Handed to every PayPopupWindow built in showPasswordDialog. onDestroy clears its queued
     * messages so a late payment result does not reach a finished activity.
     */
    private final Handler handler = new PayResultHandler();
    private int initialValue = 0;
    private RelativeLayout evaluationLayout;
    private RelativeLayout privateChatLayout;
    private TextView privateChatText;
    private RelativeLayout voiceLayout;
    private TextView likeText;
    private TextView heightText;
    private TextView weightText;
    private TextView wechatText;
    private LinearLayout dataPermissionLayout;
    private TextView dataPermissionText;
    private TextView albumNumsText;
    private BLTextView lockButton;
    private ImageView dataPermissionIcon;
    /**
     * Last scroll offset clamped to the range 0 to the listener's scrollDistance. The title, VIP
     * icon and toolbar fade are derived from it.
     */
    private int scrollY = 0;
    private LinearLayout heightLayout;
    private View heightDivider;
    private LinearLayout weightLayout;
    private View weightDivider;
    private LinearLayout userInfoLayout;
    private LinearLayout middleLayout;
    private RecyclerView photoList;
    private RelativeLayout wechatLayout;
    private LinearLayout realCertLayout;
    private LinearLayout goddessCertLayout;
    private LinearLayout bottomLayout;
    private TextView privateChatText2;
    private ImageView privateChatIcon, voiceCallIcon;
    private BLTextView voiceCallText;
    private View wechatDivider;
    private RelativeLayout wechatAreaLayout;
    private TextView broadcastText;
    private RelativeLayout broadcastLayout;
    private LinearLayout richerLayout;
    private TextView richerText;
    private LinearLayout startLayout;
    private TextView startText;
    private ImageView startIcon;
    private TextView nickNameText;
    private ConfirmPopupView payPopup;
    /**
     * Pending external payment stored by onPayData. While it is non-null, onResume may ask whether
     * the payment finished, and requestPay attaches its tradeNo. It is cleared after every
     * requestPay response, by onPaySuccess, and by the cancel action of the pay-result popup.
     */
    private WxPayExtData payData;
    private String selfId;
    /**
     * User passed in the intent under "user". When present, its id overrides the "userId" extra.
     * renderProfile then leaves the header painted from this copy rather than the server copy,
     * unless the user is frozen.
     */
    private User extraUser;
    private TextView titleText;
    private ImageView backIcon;
    private ImageView moreIcon;
    private Toolbar toolbar;
    private ImageView avatarImage;
    private RelativeLayout videoLayout;
    private View videoDivider;
    private NestedScrollView scrollView;
    private TextView selfText;
    private TextView residenceText;
    private MyCommentsPopupWindow evaluationPopupWindow;
    private TextView label1Text;
    private TextView defaultPhotoText;
    private TextView label2Text;
    private View introductionDivider;
    private LinearLayout introductionLayout;
    private TextView label3Text;
    private TextView introductionText;
    private TextView label4Text;
    private TextView label5Text;
    private TextView favoriteItemText;
    private TextView favoriteTypeText;
    private LinearLayout msgPhotosLayout;
    private RelativeLayout wechatRow;
    private ImageView vipIcon;
    /**
     * Purchase kind passed to requestPay as its type: 1 unlocks private chat and 2 unlocks the
     * album. It is read when the password is entered or a PayResultHandler message arrives, not
     * when the dialog opens, so a later dialog setting it changes what an earlier pending payment
     * buys.
     */
    private int payType;
    private CommonConfirmTipPop limitPopWindow;
    private CommonUnlockTipPopup authPopupWindow;
    /**
     * Chat-unlock price from app settings, sent as moneyStr for paid type 1 purchases.
     */
    private String funcPrice;
    private CommonConfirmTipPop albumUnlockDialog;
    private CommonConfirmTipPop privateChatDialog;
    private CommonConfirmTipPop viewLimitDialog;
    private RoundCloseButtonPopupWindow optionDialog;
    private PayPopupWindow passwordWindow;
    /**
     * Id of the profile being shown, from the intent. Many checks compare it with the login user's
     * id to tell the own-profile case apart.
     */
    private String targetUserId;
    /**
     * Server copy of the profile, assigned only in loadUserInfo's success path.
     */
    private User profileUser;
    /**
     * Together with avatarModifyTime, this is the input for loadAvatar. bindUserInfo sets both so
     * that onResume can reload the avatar later without a User at hand.
     */
    private String avatarUserId;
    private long avatarModifyTime;
    /**
     * Original URL of the image uploaded by UploadAvatarTask, attached to the look application.
     * sendLookApplication sends an empty string while it is unset.
     */
    private String uploadedImageUrl;
    /**
     * Gated action to run once it is allowed: 1 opens chat, 2 shows the social account popup and 5
     * starts a voice call. The default 0, or any other value, makes handleAllowedAction do
     * nothing.
     */
    private int actionType = 0;
    private MoreMenuDialog moreMenuDialog;
    /**
     * Friend record handed to ChatActivity and read by onCallSignal. It stays null until
     * bindProfile runs loadFriend.
     */
    private Friend friend;
    /**
     * Set when the avatar viewer is opened, so that onResume reloads the avatar once on return.
     */
    private boolean needsRefresh;
    private LocationManager locationManager;
    private AlbumAdapter photoAdapter2;
    /**
     * The static initializer fills this and onClickJoinPoint through initJoinPoints, so both exist
     * before any instance method runs.
     */
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * The tip text depends on how many views the viewer has left. It is fixed when the dialog is
     * first built, and later calls reuse that dialog. Example: 2 views left formats the "can still
     * see" string with 2, while 0 uses run_out_of_views_today.
     */
    @SuppressLint("StringFormatMatches")
    private void showViewLimitDialog() {
        if (viewLimitDialog == null) {
            String tipText = profileUser.getYourUsersLookOverTimes() > 0 ? String.format(getString(R.string.can_still_see_number_ladies_today),
                    profileUser.getYourUsersLookOverTimes()) : getString(R.string.run_out_of_views_today);
            viewLimitDialog = new CommonConfirmTipPop(context, tipText,
                    getString(R.string.non_member_users_can_only_view_15_women_per_day), getString(R.string.upgrade_membership));
            viewLimitDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                    startActivity(intent);
                }
            });
            // On dismiss, the window alpha is restored and the page closes unless the target id
            // already appears in the viewer's look-over id list. Long.parseLong requires
            // targetUserId to be numeric.
            viewLimitDialog.setOnDismissListener(() -> {
                viewLimitDialog.setWindowAlpha(this, 1f);
                if (!profileUser.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {
                    finish();
                }
            });
        }
        viewLimitDialog.show();
    }

    /**
     * The order matters. renderProfile and loadFriend both read profileUser, and loadPhotos'
     * callbacks dismiss the loading dialog that loadUserInfo left open on success.
     */
    private void bindProfile() {
        loadFriend();
        renderProfile();
        loadPhotos();
    }

    // Join point metadata used by the woven permission and click aspects
    private static void initJoinPoints() {
        e_2 factory = new e_2("UserInfoActivity.java", UserInfoActivity.class);
        selectPhotoJoinPoint =
                factory.b("method-execution", factory.b("2", "selectPhoto", "org.lornelia.vestbag.ui.UserInfoActivity", "",
                        "", "", "void"), 875);
        onClickJoinPoint =
                factory.b("method-execution", factory.b("1", "onClick", "org.lornelia.vestbag.ui.UserInfoActivity", "android.view.View", "view", "", "void"),
                        957);
    }

    /**
     * The confirm popup is built once and shown again on later calls. Its confirm action reads
     * payData's type at tap time and replays the purchase through requestPay with no password, so
     * isRecharge is "1" and the still-set payData supplies tradeNo. Its cancel action drops
     * payData so that onResume stops asking.
     */
    private void showPayResultPopup() {
        if (payPopup != null && payPopup.q()) {
            return;
        }
        if (payPopup == null) {
            payPopup = new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished), getString(R.string.no), getString(R.string.yes), () -> {
                        if (payData.getPayType().equals("wx_pay_chat_purchase")) {
                            requestPay(0, null, funcPrice, 1);
                        } else if (payData.getPayType().equals("wx_pay_album_purchase")) {
                            requestPay(0, null, String.valueOf(profileUser.getSettings().getPhotosPaid()), 2);
                        }
                    }, () -> payData = null, false);
        }
        payPopup.u();
    }

    /**
     * friend comes from loadFriend. A null here means bindProfile never ran, which happens when
     * checkVipThenLoad finds no membership.
     */
    private void openChat() {
        if (friend == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    private void openRemarkSettings() {
        Intent intent = new Intent(this, SetRemarkActivity.class);
        intent.putExtra("userId", targetUserId);
        startActivity(intent);
    }

    /**
     * Runs after checkBuyStatus reports the action as bought, or after a successful type 1
     * requestPay. For actionType 2 it shows the profile's social account text in the option popup,
     * with a button that opens chat. The popup is built lazily, just as in checkVipAndShowDialog.
     */
    private void handleAllowedAction() {
        int i = actionType;
        if (i != 1) {
            if (i != 2) {
                if (i == 5) {
                    startVoiceCall();
                }
            } else {
                if (optionDialog == null) {
                    optionDialog = new RoundCloseButtonPopupWindow(this, this);
                }
                optionDialog.showWithButton(17, getString(R.string.social_accounts), profileUser.getWechat(),
                        getString(R.string.send_my_social_account_to_ta), v -> {
                            openChat();
                        });
            }
        } else {
            openChat();
        }
    }

    /**
     * Data permission values drive the layout. Values 1, 5 and 6 hide the info and middle areas
     * and disable the chat, voice and social rows. Value 2 shows the locked-album panel with photo
     * counts, 1 shows an apply button, 6 hides the lock button, and 5 shows the applied state. For
     * 0, 3 and 4 the panel text is left alone, and loadPhotos hides the panel in favour of the
     * grid.
     */
    @SuppressLint("StringFormatMatches")
    private void renderProfile() {
        // The header is rebound from the server copy only when no intent user was given, or when
        // the server reports the user frozen so that the frozen layout replaces the intent data.
        if (extraUser == null || profileUser.getStatus() == -1) {
            bindUserInfo(profileUser);
        }
        // Frozen users stop here, after bindUserInfo has already hidden most of the page.
        if (profileUser.getStatus() == -1) {
            return;
        }
        // Height and weight rows stay hidden unless the value is positive. Example: height 170
        // shows "170CM".
        if (profileUser.getHeight() > 0) {
            heightLayout.setVisibility(View.VISIBLE);
            heightDivider.setVisibility(View.VISIBLE);
            String heightText = profileUser.getHeight() + "CM";
            this.heightText.setText(heightText);
        }
        if (profileUser.getWeight() > 0) {
            weightLayout.setVisibility(View.VISIBLE);
            weightDivider.setVisibility(View.VISIBLE);
            String weightText = profileUser.getWeight() + "KG";
            this.weightText.setText(weightText);
        }
        // A visible, non-empty account shows a placeholder string rather than the account itself;
        // the account text only appears later, in handleAllowedAction. A visible but empty account
        // shows wechat_null. A hidden account shows "hidden" plus a private-chat hint worded by
        // the profile's sex, where sex 0 uses "her".
        if (profileUser.getSettings().getIsWechatVisible() == 1 && !TextUtils.isEmpty(profileUser.getWechat())) {
            wechatText.setText(R.string.wechat_default);
        } else if (profileUser.getSettings().getIsWechatVisible() == 1 && TextUtils.isEmpty(profileUser.getWechat())) {
            wechatText.setText(R.string.wechat_null);
        } else {
            wechatText.setText(R.string.hidden);
            privateChatText.setVisibility(View.VISIBLE);
            privateChatText.setText(String.format(getString(R.string.private_chat),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
        }
        favoriteTypeText.setText(profileUser.getExpectation());
        favoriteItemText.setText(profileUser.getTowardsActivity());
        userInfoLayout.setVisibility(profileUser.getDataPermission() == 1 || profileUser.getDataPermission() == 5 || profileUser.getDataPermission() == 6 ? View.GONE : View.VISIBLE);
        middleLayout.setVisibility(profileUser.getDataPermission() == 1 || profileUser.getDataPermission() == 5 || profileUser.getDataPermission() == 6 ? View.GONE : View.VISIBLE);
        privateChatLayout.setEnabled(profileUser.getDataPermission() != 1 && profileUser.getDataPermission() != 5 && profileUser.getDataPermission() != 6);
        // A tint of 0 leaves the icon's pixels unchanged under the default source-atop mode. Grey
        // is applied when the permission blocks access or the profile has audio turned off.
        voiceCallIcon.setColorFilter(profileUser.getDataPermission() != 1 && profileUser.getDataPermission() != 5
                && profileUser.getDataPermission() != 6 && profileUser.getSettings().getIsOpenAudio() == 1 ? 0 : Color.parseColor("#dadbdd"));
        voiceCallText.setEnabled(profileUser.getDataPermission() != 1 && profileUser.getDataPermission() != 5 && profileUser.getDataPermission() != 6 && profileUser.getSettings().getIsOpenAudio() == 1);
        voiceLayout.setEnabled(profileUser.getDataPermission() != 1 && profileUser.getDataPermission() != 5 && profileUser.getDataPermission() != 6);
        wechatLayout.setEnabled(profileUser.getDataPermission() != 1 && profileUser.getDataPermission() != 5 && profileUser.getDataPermission() != 6);
        // The social row is shown only when the viewer looks at someone else and the viewer's own
        // sex is 1.
        wechatLayout.setVisibility(!targetUserId.equals(getLoginUser().getUserId()) && getLoginUser().getSex() == 1 ? View.VISIBLE : View.GONE);
        if (profileUser.getDataPermission() == 2) {
            dataPermissionIcon.setImageResource(R.drawable.img_locked_album);
            albumNumsText.setVisibility(View.VISIBLE);
            albumNumsText.setText(String.format(getString(R.string.number_normal_number_red_photo),
                    profileUser.getPhotoCnt(), profileUser.getRedPackagePhotoNum()));
            dataPermissionText.setText(String.format(getString(R.string.set_album_lock),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            // Arguments, in order: him or her for the profile, the album price photosPaid, and a
            // label chosen by the viewer's own sex.
            lockButton.setText(String.format(getString(R.string.unlock_album_placeholder_free),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him),
                    profileUser.getSettings().getPhotosPaid(),
                    getString(getLoginUser().getSex() == 0 ? R.string.true_man : R.string.membership)));
        } else if (profileUser.getDataPermission() == 1) {
            dataPermissionIcon.setImageResource(R.drawable.img_locked_content);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.set_limits_view_requires_permission),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            lockButton.setText(R.string.apply_for_check);
        } else if (profileUser.getDataPermission() == 6) {
            dataPermissionIcon.setImageResource(R.drawable.img_blocked);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.you_are_blocked_cannot_see_user_info),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            lockButton.setVisibility(View.GONE);
        } else if (profileUser.getDataPermission() == 5) {
            showApplySentState();
        }
        vipIcon.setVisibility(profileUser.getSex() == 1 && profileUser.getVip() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(profileUser.getIntroduction())) {
            introductionText.setText(profileUser.getIntroduction());
            introductionLayout.setVisibility(View.VISIBLE);
            introductionDivider.setVisibility(View.VISIBLE);
        }
        if (profileUser.getSex() == 0) {
            wechatDivider.setVisibility(View.VISIBLE);
            wechatAreaLayout.setVisibility(View.VISIBLE);
        }
        // All message-photo slots are hidden first, then one is shown per photo, up to the number
        // of child ImageViews. Example: 5 photos and 3 slots show the first 3 and ignore the rest.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < profileUser.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView imageView = (ImageView) msgPhotosLayout.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(this, profileUser.getMsgPhotos().get(i), null, imageView);
            }
        }
        // The broadcast row appears only when activityMsg is non-empty. Its click sends that same
        // value to RadioDetailActivity as radio_id.
        if (!TextUtils.isEmpty(profileUser.getActivityMsg())) {
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastText.setText(String.format(getString(R.string.launching_a_broadcast),
                    profileUser.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
        }
    }

    /**
     * Both permission handlers show a popup with only a confirm button. Only the forever variant
     * opens the app settings screen on confirm.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority), null, getString(R.string.confirm), null, null, true).u();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority_please_open_setting), null, getString(R.string.confirm),
                () -> AppSettingsOpener.openSettings(this), null, true).u();
    }

    /**
     * An invite chat message of type 100 is sent to the target before the call screen opens. The
     * packet id is a random UUID with its dashes removed, which gives 32 hex characters. Both user
     * ids and the target's nickname go to Jitsi_pre.
     */
    private void startVoiceCall() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(100);
        chatMessage.setContent(LocaleStrings.getString("JXSip_invite") + " " + LocaleStrings.getString("JX_VoiceChat"));
        chatMessage.setFromUserId(selfId);
        chatMessage.setFromUserName(getLoginUser().getNickName());
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.currentTime());
        coreManager.sendChatMessage(targetUserId, chatMessage);
        Intent intent = new Intent(this, Jitsi_pre.class);
        intent.putExtra("isvoice", true);
        intent.putExtra("fromuserid", selfId);
        intent.putExtra("touserid", targetUserId);
        intent.putExtra("username", profileUser.getNickName());
        startActivity(intent);
    }

    /**
     * The body does not open the picker. It wraps this call, with the activity and its join point,
     * into a ProceedingJoinPoint, then hands that to PermissionAspect.aroundRequestPermission
     * together with this method's PermissionNeed annotation. NoSuchMethodException can only come
     * from the reflective lookup, which runs on the first call.
     */
    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void selectPhoto() throws NoSuchMethodException {
        PermissionAspect aspectOf = PermissionAspect.getAspect();
        ProceedingJoinPoint linkClosureAndJoinPoint =
                new UserInfoJoinPointRunner(new Object[]{this, e_2.a(selectPhotoJoinPoint, this, this)}).linkClosureAndJoinPoint(69648);
        Annotation annotation = permissionNeedAnnotation;
        if (annotation == null) {
            annotation = UserInfoActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            permissionNeedAnnotation = annotation;
        }
        aspectOf.aroundRequestPermission(linkClosureAndJoinPoint, (PermissionNeed) annotation);
    }

    /**
     * Only the first path in "select_result" is uploaded, and showPhotoPicker caps the selection
     * at one image anyway. A successful upload continues into sendLookApplication. A missing
     * result Intent only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                new UploadAvatarTask().execute(data.getStringArrayListExtra("select_result").get(0));
            } else {
                ToastUtil.showToast(context, R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * The view is not switched on here. The activity, the view and the join point are packed into
     * a runner and passed to ClickFilterAspect.aroundClick. handleViewClick holds the per-view
     * switch and takes the activity and view as explicit parameters.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(new UserInfoViewJoinPointRunner(new Object[]{this, v, e_2.a(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * EventBus is registered before initViews starts the first requests, so that payment and photo
     * events are not missed. ImmersionBar runs after initViews because it needs the toolbar found
     * there, and the "pic" tag saved here is what the scroll listener restores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vest_bag_two_user_info);
        Objects.requireNonNull(getSupportActionBar()).t();
        EventBus.getDefault().register(this);
        initViews();
        ImmersionBar.with(this).navigationBarColor(R.color.white).titleBar(toolbar).addTag("pic").init();
    }

    /**
     * Clearing the handler and unregistering from EventBus undoes the two links made in onCreate
     * and showPasswordDialog that would otherwise keep calling into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A pending chat or album payment triggers the "finished?" popup, and other payment types are
     * ignored. needsRefresh is reset before loadAvatar so the avatar reloads once per return from
     * the viewer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (payData != null && (payData.getPayType().equals("wx_pay_chat_purchase") || payData.getPayType().equals("wx_pay_album_purchase"))) {
            showPayResultPopup();
        }
        if (needsRefresh) {
            needsRefresh = false;
            loadAvatar();
        }
    }

    /**
     * The loading dialog dismissed here was shown by UploadAvatarTask.onPreExecute. A successful
     * response whose data has positive days shows the server message and keeps the apply button;
     * only null data or zero days switches to the applied state.
     */
    private void sendLookApplication() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", targetUserId);
        params.put("image", TextUtils.isEmpty(uploadedImageUrl) ? "" : uploadedImageUrl);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().applyLookUrl).params(params).build().execute(new HttpCallback<ApplyLookResult>(ApplyLookResult.class) {
            @Override
            public void onResponse(HttpResponse<ApplyLookResult> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showToast(context, response.getResultMsg());
                } else if (response.getData() == null || response.getData().getDays() <= 0) {
                    ToastUtil.showToast(context, getString(R.string.submit_succ));
                    showApplySentState();
                } else {
                    ToastUtil.showToast(context, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Returns true when the profile is missing, after showing a toast, and false once it is
     * loaded. Every caller therefore stops on true.
     */
    private boolean ensureUserLoaded() {
        if (profileUser == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return true;
        }
        return false;
    }

    /**
     * Fetches the login user's own info, since no userId is sent, to choose the unlock offer. For
     * a viewer of sex 1, VIP gets the free-chance chat dialog, and a non-VIP with action 1, 2 or 5
     * gets option popup mode 1. For other viewers, isPeople 1 gets the chat dialog and everyone
     * else gets mode 3. actionType stays set so a later purchase can replay it.
     */
    private void checkVipAndShowDialog() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().userInfoUrl).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showToast(context, response.getResultMsg());
                } else {
                    User userResult = response.getData();
                    if (getLoginUser().getSex() == 1) {
                        if (userResult.getVip() == 1) {
                            showUnlockChatDialog();
                        } else if (actionType == 1 || actionType == 2 || actionType == 5) {
                            if (optionDialog == null) {
                                optionDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                            }
                            optionDialog.showMode(1);
                        }
                    } else if (userResult.getIsPeople() == 1) {
                        showUnlockChatDialog();
                    } else {
                        if (optionDialog == null) {
                            optionDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                        }
                        optionDialog.showMode(3);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Members get the free-chance album dialog. Other viewers get the auth dialog, whose wording
     * depends on the viewer's sex. The price string receives photosPaid and photosPaid times 100;
     * for example, 6 formats as 6 and 600.
     */
    @SuppressLint("StringFormatMatches")
    private void checkAlbumUnlockState() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().vipInfoUrl).params(params).build().execute(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onResponse(HttpResponse<VipInfo> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                } else if (response.getData().getVip() == 1) {
                    showUnlockAlbumDialog();
                } else if (getLoginUser().getSex() == 1) {
                    showAuthDialog(String.format(getString(R.string.unlock_placeholder_album), profileUser.getNickName()),
                            getString(R.string.tobe_vip_unlock_album), String.format(getString(R.string.free_unlock_s_yuan),
                                    profileUser.getSettings().getPhotosPaid(), profileUser.getSettings().getPhotosPaid() * 100));
                } else {
                    showAuthDialog(String.format(getString(R.string.unlock_placeholder_album), profileUser.getNickName()),
                            getString(R.string.authentication_now_unlock_album), String.format(getString(R.string.free_unlock_s_yuan),
                                    profileUser.getSettings().getPhotosPaid(), profileUser.getSettings().getPhotosPaid() * 100));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    private void openReportUser() {
        Intent intent = new Intent(this, ReportUserActivity.class);
        intent.putExtra("toUserId", profileUser.getUserId());
        startActivity(intent);
    }

    /**
     * Reads the intent, finds every view, registers listeners and builds the photo grid and scroll
     * fade. It must end with initLocationAndLoad, because bindUserInfo uses the views found here
     * and the locationManager set there.
     */
    private void initViews() {
        if (getIntent() != null) {
            targetUserId = getIntent().getStringExtra("userId");
            extraUser = (User) getIntent().getSerializableExtra("user");
            if (extraUser != null) {
                targetUserId = extraUser.getUserId();
            }
        }
        selfId = coreManager.getSelf().getUserId();
        funcPrice = coreManager.getAppSettings().getFuncPrice();
        this.backIcon = findViewById(R.id.iv_back_radio);
        backIcon.setOnClickListener(this);
        moreIcon = findViewById(R.id.iv_more_radio);
        moreIcon.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_name_radio);
        avatarImage = findViewById(R.id.iv_avatar_img);
        label1Text = findViewById(R.id.item_lab1_park);
        label2Text = findViewById(R.id.item_lab2_park);
        label3Text = findViewById(R.id.item_lab3_park);
        label4Text = findViewById(R.id.item_lab4_park);
        label5Text = findViewById(R.id.item_lab5_park);
        likeText = findViewById(R.id.tv_like_park);
        defaultPhotoText = findViewById(R.id.tv_photo_default_park);
        vipIcon = findViewById(R.id.iv_vip);
        selfText = findViewById(R.id.tv_self_radio);
        residenceText = findViewById(R.id.tv_city_of_residence_park);
        favoriteItemText = findViewById(R.id.tv_favorite_item_park);
        favoriteTypeText = findViewById(R.id.tv_favorite_type_park);
        evaluationLayout = findViewById(R.id.rl_evaluation_park);
        privateChatLayout = findViewById(R.id.rl_private_chat_park);
        voiceLayout = findViewById(R.id.rl_voice_park);
        wechatLayout = findViewById(R.id.rl_private_wechat_no_park);
        heightText = findViewById(R.id.tv_height_park);
        weightText = findViewById(R.id.tv_weight_park);
        wechatText = findViewById(R.id.tv_wechat_park);
        dataPermissionLayout = findViewById(R.id.ll_data_permission);
        dataPermissionText = findViewById(R.id.tv_data_permission);
        albumNumsText = findViewById(R.id.tv_album_nums);
        lockButton = findViewById(R.id.tv_lock);
        lockButton.setOnClickListener(this);
        dataPermissionIcon = findViewById(R.id.iv_data_permission);
        introductionText = findViewById(R.id.tv_personal_introduction);
        introductionDivider = findViewById(R.id.view_introduction);
        introductionLayout = findViewById(R.id.ll_introduction);
        heightLayout = findViewById(R.id.ll_height);
        heightDivider = findViewById(R.id.view_height);
        weightLayout = findViewById(R.id.ll_weight);
        weightDivider = findViewById(R.id.view_weight);
        userInfoLayout = findViewById(R.id.ll_user_info_area);
        middleLayout = findViewById(R.id.ll_middle_area);
        msgPhotosLayout = findViewById(R.id.ll_msg_photos);
        wechatRow = findViewById(R.id.rl_wechat);
        wechatRow.setOnClickListener(this);
        realCertLayout = findViewById(R.id.ll_real_certification);
        goddessCertLayout = findViewById(R.id.ll_goddess_certification);
        bottomLayout = findViewById(R.id.ll_bottom_function);
        privateChatText = findViewById(R.id.tv_private_chat);
        privateChatIcon = findViewById(R.id.iv_private_chat);
        privateChatText2 = findViewById(R.id.tv_private_chat2);
        voiceCallIcon = findViewById(R.id.iv_voice_call);
        voiceCallText = findViewById(R.id.tv_voice_call);
        wechatDivider = findViewById(R.id.view_wechat);
        wechatAreaLayout = findViewById(R.id.rl_wechat_area);
        broadcastText = findViewById(R.id.tv_broadcasting);
        broadcastLayout = findViewById(R.id.rl_broadcasting);
        broadcastLayout.setOnClickListener(this);
        richerLayout = findViewById(R.id.ll_richer);
        richerText = findViewById(R.id.tv_richer);
        startLayout = findViewById(R.id.ll_start);
        startText = findViewById(R.id.tv_start);
        startIcon = findViewById(R.id.iv_start);
        nickNameText = findViewById(R.id.tv_nick_name);
        toolbar = findViewById(R.id.tool_bar);
        // The scroll view's id is taken from a different library's R class; the page layout must
        // contain a view with that id.
        scrollView = findViewById(com.vivo.push.R.id.scrollView);
        findViewById(R.id.rl_profile).setOnClickListener(this);
        // This row has its own lambda listener, which passes the target id and the profile's sex.
        // It reads profileUser, so a tap before loadUserInfo succeeds has no profile to read.
        findViewById(R.id.rl_activity_dongtai).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DynamicActivity.class);
            intent.putExtra("userId", targetUserId);
            intent.putExtra("sex", profileUser.getSex());
            startActivity(intent);
        });
        videoDivider = findViewById(R.id.view_video);
        videoLayout = findViewById(R.id.rl_video);
        videoLayout.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("userId", targetUserId);
            bundle.putInt("sex", profileUser.getSex());
            ActivityUtils.startActivity(bundle, MyShortVideoActivity.class);
        });
        // The video row and its divider are shown only when the app setting getIosC returns 1;
        // otherwise they keep their layout default.
        if (coreManager.getAppSettings().getIosC() == 1) {
            videoDivider.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
        }
        evaluationLayout.setOnClickListener(this);
        privateChatLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        likeText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        photoList = findViewById(R.id.rv_photo_list_park);
        photoList.setVisibility(View.GONE);
        // Four-column grid with vertical scrolling turned off, so the outer NestedScrollView
        // scrolls the whole page instead of the list.
        photoList.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter is built with 8. The item handler c treats position 7 as the entry to the
        // full album whenever more than 8 photos are loaded.
        photoAdapter2 = new AlbumAdapter(8);
        photoAdapter2.a(this);
        photoList.setAdapter(photoAdapter2);
        // Fades the title bar in as the header scrolls out of view
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Listener-local copies: oldScrollY is the previous event's offset, and scrollDistance
            // is computed once from 170 when the listener is built.
            private int oldScrollY = 0;
            private final int scrollDistance = com.scwang.smartrefresh.layout.d.b_2.a(170.0F);
            // Masking with 0xFFFFFF keeps only the RGB of white, so the fade can place its own
            // alpha in the top byte.
            private final int color = ContextCompat.getColor(UserInfoActivity.this, R.color.white) & 0xFFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY_inner) {
                // The fade updates only while the previous offset is below scrollDistance. Once an
                // event reaches it, oldScrollY equals scrollDistance and the next event is
                // skipped. That skipped event stores its own offset, so scrolling back up resumes
                // the fade one event late.
                if (oldScrollY < scrollDistance) {
                    scrollY = Math.min(scrollDistance, scrollY);
                    UserInfoActivity.this.scrollY = Math.min(scrollY, scrollDistance);
                    // Example: with scrollDistance 510 and an offset of 255, alpha is 0.5. Above
                    // 0.9 the icons turn black with a dark status bar font; otherwise they stay
                    // white and the "pic" ImmersionBar setup is restored.
                    float alpha = UserInfoActivity.this.scrollY * 1f / scrollDistance;
                    titleText.setAlpha(alpha);
                    vipIcon.setAlpha(alpha);
                    if (alpha > 0.9) {
                        backIcon.setColorFilter(Color.BLACK);
                        moreIcon.setColorFilter(Color.BLACK);
                        ImmersionBar.with(UserInfoActivity.this).statusBarDarkFont(true).navigationBarColor(R.color.white).init();
                    } else {
                        backIcon.setColorFilter(Color.WHITE);
                        moreIcon.setColorFilter(Color.WHITE);
                        ImmersionBar.with(UserInfoActivity.this).getTag("pic").init();
                    }
                    // Integer math for the alpha byte: 255 * 255 / 510 gives 127, shifted into
                    // bits 24 to 31 above the white RGB. The avatar moves up by the same offset.
                    toolbar.setBackgroundColor((UserInfoActivity.this.scrollY * 255 / scrollDistance) << 24 | color);
                    avatarImage.setTranslationY(0 - UserInfoActivity.this.scrollY);
                }
                oldScrollY = scrollY;
            }
        });
        // The toolbar starts fully transparent until the first scroll event sets its alpha.
        toolbar.setBackgroundColor(0);
        initLocationAndLoad();
    }

    /**
     * locationManager must be assigned before bindUserInfo, which checks the GPS provider for the
     * distance label. The intent copy is painted at once, while the server request is still in
     * flight.
     */
    private void initLocationAndLoad() {
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        bindUserInfo(extraUser);
        loadUserInfo();
    }

    /**
     * Looks up the stored chat Friend by login id and target id. When none exists, one is created
     * from profileUser, so this must run after loadUserInfo has set it.
     */
    private void loadFriend() {
        friend = ChatMessageDao.getInstance().getFriend(getLoginUser().getUserId(), targetUserId);
        if (friend == null) {
            Log.e("mFriend", "createNewFriend is called");
            friend = ChatMessageDao.getInstance().createNewFriend(profileUser);
        }
    }

    /**
     * The loading dialog is not dismissed on success; loadPhotos or checkVipThenLoad closes it. A
     * viewer of sex 0, the profile's owner, or a viewer whose look-over id list already holds the
     * target is bound at once. Others go through the membership check.
     */
    private void loadUserInfo() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", targetUserId);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().userInfoUrl).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> response) {
                if (response.getResultCode() != 1 || response.getData() == null) {
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(context, response.getResultMsg());
                    return;
                }
                profileUser = response.getData();
                if (profileUser == null) {
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
                    return;
                }
                if (getLoginUser().getSex() == 0 || getLoginUser().getUserId().equals(targetUserId) || profileUser.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {
                    bindProfile();
                } else {
                    checkVipThenLoad();
                }
                // This check is separate from the binding choice above. A viewer of sex 1 looking
                // at someone else with 3 or fewer views left always sees the limit dialog, even
                // when the profile was bound.
                if (getLoginUser().getSex() == 1 && !getLoginUser().getUserId().equals(targetUserId) && profileUser.getYourUsersLookOverTimes() <= 3) {
                    showViewLimitDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                // Without a network connection the page closes. With a connection, the exception's
                // message is shown and the page stays with whatever the intent supplied.
                if (!NetworkUtil.isNetworkAvailable(UserInfoActivity.this)) {
                    ToastUtil.showToast(context, getString(R.string.network_unavailable));
                    finish();
                } else {
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });
    }

    /**
     * setCompoundDrawables does not size the drawable, so its bounds are set first. The idle state
     * shows an outlined star, black text and the "like" label; showLikedState mirrors this with a
     * filled star.
     */
    private void showNotLikedState() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_star_w);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        likeText.setCompoundDrawables(null, drawable, null, null);
        likeText.setTextColor(getResources().getColor(R.color.black));
        likeText.setText(R.string.park_like);
    }

    private void showLikedState() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_list_starred);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        likeText.setCompoundDrawables(null, drawable, null, null);
        likeText.setTextColor(getResources().getColor(R.color.main_color));
        likeText.setText(R.string.park_disLike);
    }

    /**
     * Own profile is refused with a toast. Otherwise actionType is set to 1 before
     * requestChatAction, so a later purchase replays opening chat.
     */
    private void onPrivateChatClicked() {
        if (!targetUserId.equals(getLoginUser().getUserId())) {
            actionType = 1;
            requestChatAction();
        } else {
            ToastUtil.showToast(context, getString(R.string.you_cannot_talk_to_yourself));
        }
    }

    /**
     * Shared by renderProfile for permission 5 and by sendLookApplication after a submit. The lock
     * button is hidden so the same application cannot be sent twice from this screen.
     */
    private void showApplySentState() {
        dataPermissionIcon.setImageResource(R.drawable.img_locked_content);
        albumNumsText.setVisibility(View.GONE);
        dataPermissionText.setText(R.string.apply_has_been_sent);
        lockButton.setVisibility(View.GONE);
    }

    /**
     * The audio check applies only to voice calls. Every action is checked through checkBuyStatus
     * with type 1 and an empty photo id, so chat, social account and voice share a single
     * purchase.
     */
    private void requestChatAction() {
        if (ensureUserLoaded()) {
            return;
        }
        if (actionType == 5 && profileUser.getSettings().getIsOpenAudio() != 1) {
            ToastUtil.showToast(context, getString(R.string.other_party_has_turned_off_the_mac_connection));
            return;
        }
        checkBuyStatus(1, "");
    }

    /**
     * Photos go into the adapter before the layout is chosen. Permissions 0, 3 and 4 show the grid
     * or the empty placeholder; any other value shows the permission panel that renderProfile
     * configured.
     */
    private void loadPhotos() {
        HashMap<String, String> params = RequestParamUtil.buildParams(getSessionInfo(), getLoginUser());
        params.put("userId", targetUserId);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().photoListUrl).params(params).build().execute(new ListCallback<MyPhoto>(MyPhoto.class) {
            @Override
            public void onResponse(ListResponse<MyPhoto> response) {
                LoadingDialog.dismiss();
                photoAdapter2.setNewData(response.getData());
                if (profileUser.getDataPermission() == 0 || profileUser.getDataPermission() == 3 || profileUser.getDataPermission() == 4) {
                    refreshPhotoVisibility();
                } else {
                    dataPermissionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    /**
     * Also called after a type 2 purchase succeeds. It hides the permission panel and shows the
     * photos already held in the adapter, with no new request.
     */
    private void refreshPhotoVisibility() {
        dataPermissionLayout.setVisibility(View.GONE);
        updatePhotoVisibility(photoAdapter2.getData());
    }

    /**
     * The cached update time is the Glide signature, so a changed modify time gives a new cache
     * key. A cached value of "0" is replaced by avatarModifyTime. The first request only reads
     * from Glide's cache; on failure it falls back to the errorUrl request, then to the default
     * drawable.
     */
    private void loadAvatar() {
        String getUrl = AvatarLoader.getAvatarUrl(avatarUserId, false);
        String errorUrl = AvatarLoader.getAvatarUrl(avatarUserId, true);
        AvatarCache.getInstance().getUpdateTime(avatarUserId, s -> {
            ObjectKey signature;
            if (TextUtils.equals(s, "0")) {
                AvatarCache.getInstance().saveUpdateTime(avatarUserId, avatarModifyTime);
                signature = new ObjectKey(avatarModifyTime);
            } else {
                signature = new ObjectKey(s);
            }
            // The cache callback is posted to the UI thread and skipped if the activity is already
            // destroyed, since Glide.with on a destroyed activity context fails.
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    Glide.with(context).load(getUrl).onlyRetrieveFromCache(true).signature(signature).error(Glide.with(context).load(errorUrl).error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.nim_avatar_default, null))).into(avatarImage);
                }
            });
        });
    }

    /**
     * Built once, with the nickname at that moment. Confirm starts photo selection, and the chosen
     * image is later uploaded and attached to the look application.
     */
    private void showUnlockViewDialog() {
        if (limitPopWindow == null) {
            limitPopWindow = new CommonConfirmTipPop(context, String.format(getString(R.string.set_limits), profileUser.getNickName()),
                    getString(R.string.view_sending_photo), getString(R.string.choose_photo));
            limitPopWindow.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm() throws NoSuchMethodException {
                    selectPhoto();
                }
            });
        }
        limitPopWindow.show();
    }

    /**
     * The three texts are worked out on every call but used only when the dialog is first created.
     * Confirm rereads the remaining free chances at tap time. With chances left, requestPay runs
     * with no amount and no password; with none, the paid flow opens at the photosPaid price.
     */
    @SuppressLint("StringFormatMatches")
    private void showUnlockAlbumDialog() {
        String contentText = profileUser.getYourUsersBuyPhotosTimes() > 0 ? String.format(getString(R.string.have_s_free_opportunities_today),
                profileUser.getYourUsersBuyPhotosTimes()) : null;
        String titleText = profileUser.getYourUsersBuyPhotosTimes() > 0 ? String.format(getString(R.string.whether_to_use_1_chance_to_unlock_s_album),
                profileUser.getNickName()) : getString(R.string.run_out_of_unlocking_albums_today);
        String confirmText = getString(profileUser.getYourUsersBuyPhotosTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);
        if (albumUnlockDialog == null) {
            albumUnlockDialog = new CommonConfirmTipPop(this, titleText, contentText, confirmText);
            albumUnlockDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm() {
                    payType = 2;
                    if (profileUser.getYourUsersBuyPhotosTimes() <= 0) {
                        showPasswordDialog("wx_pay_album_purchase", String.valueOf(profileUser.getSettings().getPhotosPaid()));
                    } else {
                        requestPay(0, null, null, payType);
                    }
                }
            });
        }
        albumUnlockDialog.show();
    }

    /**
     * Same pattern as the album dialog, with free chat chances. The paid path uses funcPrice and
     * the "wx_pay_chat_purchase" type string.
     */
    @SuppressLint("StringFormatMatches")
    private void showUnlockChatDialog() {
        String contentText = profileUser.getYourUsersBuyFuncTimes() > 0 ? String.format(getString(R.string.have_s_free_opportunities_today),
                profileUser.getYourUsersBuyFuncTimes()) : null;
        String titleText = profileUser.getYourUsersBuyFuncTimes() > 0 ? String.format(getString(R.string.whether_to_use_one_chance_to_unlock_s_private_chat),
                profileUser.getNickName()) : getString(R.string.run_out_of_unlocking_private_chats_today);
        String confirmText = getString(profileUser.getYourUsersBuyFuncTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);
        if (privateChatDialog == null) {
            privateChatDialog = new CommonConfirmTipPop(this, titleText, contentText, confirmText);
            privateChatDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm() {
                    payType = 1;
                    if (profileUser.getYourUsersBuyFuncTimes() <= 0) {
                        showPasswordDialog("wx_pay_chat_purchase", funcPrice);
                    } else {
                        requestPay(0, null, null, payType);
                    }
                }
            });
        }
        privateChatDialog.show();
    }

    /**
     * The popup is built once, with a flag for whether the profile is the viewer's own. It is
     * refreshed with the current evaluation, dims the window to half alpha and is centred on the
     * decor view.
     */
    private void showEvaluationDialog() {
        if (ensureUserLoaded()) {
            return;
        }
        if (evaluationPopupWindow == null) {
            evaluationPopupWindow = new MyCommentsPopupWindow(this, profileUser, profileUser.getUserId().equals(getLoginUser().getUserId()) ? true : false);
            evaluationPopupWindow.setActionListener(new MyCommentsPopupWindow.EvaluationActionListener() {
                @Override
                public void onSubmit(HashMap<String, String> params) {
                    submitEvaluation(params);
                }

                @Override
                public void onReport() {
                    openReportUser();
                }
            });
        }
        evaluationPopupWindow.showEvaluation(profileUser.getEvaluation());
        evaluationPopupWindow.setWindowAlpha(this, 0.5f);
        evaluationPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Built once, so title and content are fixed by the first call. Type 1 sends a viewer of sex 1
     * to the membership centre and anyone else to authentication; in that branch the sex is not 1,
     * so the ternary resolves to FemaleAuthenticationIndexActivity. Type 2 opens the paid album
     * flow.
     */
    private void showAuthDialog(String title, String content, String confirmText) {
        if (authPopupWindow == null) {
            authPopupWindow = new CommonUnlockTipPopup(context, title, content, confirmText);
            authPopupWindow.setOnParkSelectListener(type -> {
                if (type == 1) {
                    Intent intent = new Intent();
                    if (getLoginUser().getSex() == 1) {
                        intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                    } else {
                        intent.setClass(UserInfoActivity.this, this.getLoginUser().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                    }
                    startActivity(intent);
                } else if (type == 2) {
                    payType = 2;
                    showPasswordDialog("wx_pay_album_purchase", String.valueOf(profileUser.getSettings().getPhotosPaid()));
                }
            });
        }
        authPopupWindow.show();
    }

    /**
     * 1 adds the profile to the blacklist and any other value removes it. On success the local
     * flag and the menu label both flip. moreMenuDialog must already exist, which holds because
     * only its own menu item calls this.
     */
    private void setBlacklist(int black) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", profileUser.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        if (black == 1) {
            url = coreManager.getConfig().addBlacklistUrl;
        } else {
            url = coreManager.getConfig().removeBlacklistUrl;
        }
        HttpClientManager.newRequestHelper().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, getString(black == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                    profileUser.setIsAddBlacklist(black);
                    moreMenuDialog.setBlacklistText(getString(black == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                    moreMenuDialog.dismiss();
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    /**
     * 1 likes the profile and any other value cancels the like. On success the local flag and the
     * button state update, and the user id with the new value is posted on EventBus as a
     * LikeChangedEvent.
     */
    private void setLike(int like) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", profileUser.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        if (like == 1) {
            url = coreManager.getConfig().addLikeUrl;
        } else {
            url = coreManager.getConfig().cancelLikeUrl;
        }
        HttpClientManager.newRequestHelper().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, getString(like == 1 ? R.string.add_like_succ : R.string.cancled_like));
                    profileUser.setIsLiked(like);
                    if (like == 1) {
                        showLikedState();
                    } else {
                        showNotLikedState();
                    }
                    EventBus.getDefault().post(new LikeChangedEvent(profileUser.getUserId(), like));
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    /**
     * Tag types 0 to 5 each add one trait key with value "1". Any other type still posts the
     * request, with no trait key.
     */
    private void sendCharacterTag(int tagType) {
        LoadingDialog.show(this);
        HashMap<String, String> params = RequestParamUtil.buildParams(getSessionInfo(), getLoginUser());
        params.put("toUserId", targetUserId);
        switch (tagType) {
            case 0:
                params.put("courtesy", "1");
                break;
            case 1:
                params.put("funny", "1");
                break;
            case 2:
                params.put("liberality", "1");
                break;
            case 3:
                params.put("straightforward", "1");
                break;
            case 4:
                params.put("cool", "1");
                break;
            case 5:
                params.put("unfriendly", "1");
                break;
            default:
                break;
        }
        // This request posts to evaluateUrl with the trait flag added.
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().evaluateUrl).params(params).build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(HttpResponse<String> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, getString(R.string.thank_you_for_your_contribution_to_the_mask_dance));
                } else {
                    ToastUtil.showErrorData(UserInfoActivity.this);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    /**
     * Only members get the profile bound. For a non-member only the loading dialog closes, and the
     * page keeps just the intent data painted by initLocationAndLoad.
     */
    public void checkVipThenLoad() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().vipInfoUrl).params(params).build().execute(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onResponse(HttpResponse<VipInfo> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                } else if (response.getData().getVip() == 1) {
                    bindProfile();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    /**
     * A new verify dialog is built per call. The entered password goes to requestPay with the
     * current payType, and the title says buy_album only when payType is 2.
     */
    private void showPayDialog(int payChannel, String amount) {
        PayPasswordVerifyDialog payPasswordVerifyDialog = new PayPasswordVerifyDialog(this);
        payPasswordVerifyDialog.setPasswordListener(password -> requestPay(payChannel, password, amount, payType));
        payPasswordVerifyDialog.setActionTitle(getString(payType == 2 ? R.string.buy_album : R.string.pay_check));
        payPasswordVerifyDialog.setAmount(amount);
        payPasswordVerifyDialog.show();
    }

    /**
     * An empty list shows the placeholder text instead of the grid.
     */
    private void updatePhotoVisibility(List<MyPhoto> photos) {
        if (photos.size() > 0) {
            photoList.setVisibility(View.VISIBLE);
            defaultPhotoText.setVisibility(View.GONE);
        } else {
            photoList.setVisibility(View.GONE);
            defaultPhotoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The preference key is per user, "isPayPasswordSet" followed by the user id. When no password
     * is set, the setup screen opens instead of the payment, and the user has to start the
     * purchase again afterwards.
     */
    private void checkPayPasswordThenPay(int payChannel, String amount) {
        if (!PreferenceUtil.getBoolean(context, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        } else {
            showPayDialog(payChannel, amount);
        }
    }

    /**
     * Called with the intent copy first and possibly with the server copy later, so every field it
     * sets must be set from scratch. A null user does nothing. A frozen user gets a reduced layout
     * and returns before the avatar or labels load.
     */
    private void bindUserInfo(User data) {
        if (data == null) {
            return;
        }
        if (data.getStatus() == -1) {
            titleText.setText(getString(R.string.frozen));
            nickNameText.setText(getString(R.string.frozen));
            avatarImage.setEnabled(false);
            avatarImage.setImageResource(R.drawable.nim_avatar_default);
            dataPermissionIcon.setImageResource(R.drawable.img_frozen_user);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(R.string.user_frozen);
            bottomLayout.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            likeText.setVisibility(View.GONE);
            label1Text.setVisibility(View.GONE);
            label2Text.setVisibility(View.GONE);
            label3Text.setVisibility(View.GONE);
            label4Text.setVisibility(View.GONE);
            label5Text.setVisibility(View.GONE);
            realCertLayout.setVisibility(View.GONE);
            goddessCertLayout.setVisibility(View.GONE);
            richerLayout.setVisibility(View.GONE);
            startLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.GONE);
            return;
        }
        avatarUserId = data.getUserId();
        avatarModifyTime = data.getModifyTime();
        loadAvatar();
        titleText.setText(data.getNickName());
        nickNameText.setText(data.getNickName());
        Log.e("cityID", "" + data.getCityId());
        setTextOrHide(LocaleStrings.getAreaName(data.getCityId()), residenceText);
        setTextOrHide(data.getCityName(), label1Text);
        setTextOrHide(UserDisplayUtils.getBasicInfo(this, data), label2Text);
        setTextOrHide(data.getOccupation(), label3Text);
        // With the GPS provider off, the distance label reads "unknown" instead of whatever
        // UserDisplayUtils.getDistance returns.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            label4Text.setVisibility(View.VISIBLE);
            label4Text.setText(getString(R.string.unknown));
        } else {
            setTextOrHide(UserDisplayUtils.getDistance(data), label4Text);
        }
        setTextOrHide(UserDisplayUtils.getLoginTimeText(this, data), label5Text);
        // The login-time label is marked selected only when the profile allows showing the last
        // login time and reports online state 1.
        label5Text.setSelected(data.getSettings() != null && data.getSettings().getShowLastLoginTime() == 1 && data.getOnlinestate() == 1);
        if (data.getIsGoddess() == 1) {
            goddessCertLayout.setVisibility(View.VISIBLE);
        } else {
            goddessCertLayout.setVisibility(View.GONE);
        }
        if (data.getIsPeople() == 1) {
            realCertLayout.setVisibility(View.VISIBLE);
            selfText.setText(String.format(getString(R.string.face_recognition_authenticity), data.getSex() == 1 ? getString(R.string.him) : getString(R.string.her)));
        } else {
            realCertLayout.setVisibility(View.GONE);
        }
        if (data.getRicher() == 1) {
            richerLayout.setVisibility(View.VISIBLE);
        } else {
            richerLayout.setVisibility(View.GONE);
        }
        // Star 1 picks gentleman or lady by the profile's sex, star 2 picks debutante, and any
        // other value hides the badge.
        if (data.getStar() == 1 || data.getStar() == 2) {
            startLayout.setVisibility(View.VISIBLE);
            if (data.getStar() == 1) {
                if (data.getSex() == 1) {
                    startIcon.setImageResource(R.drawable.shenshi);
                    startText.setText(getString(R.string.label_gentleman));
                } else {
                    startIcon.setImageResource(R.drawable.shunv);
                    startText.setText(getString(R.string.label_lady));
                }
            } else {
                startIcon.setImageResource(R.drawable.mingyuan);
                startText.setText(getString(R.string.label_debutante));
            }
        } else {
            startLayout.setVisibility(View.GONE);
        }
        if (data.getIsLiked() == 1) {
            showLikedState();
        } else {
            showNotLikedState();
        }
        // Visibility is only ever switched on here, so on the viewer's own profile the like button
        // keeps its layout default.
        if (!TextUtils.equals(avatarUserId, getLoginUser().getUserId())) {
            likeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 3 would also send a photo id, but this class only calls it with type 1. The data is a
     * JSON string; a parse failure leaves isBuy null, which counts as not bought and leads on to
     * the unlock offers.
     */
    private void checkBuyStatus(int type, String photoId) {
        LoadingDialog.show(this);
        HashMap params = RequestParamUtil.buildParams(getSessionInfo(), getLoginUser());
        params.put("type", type + "");
        params.put("toUserId", targetUserId);
        if (type == 3) {
            params.put("photoId", photoId);
        }
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().checkBuyUrl).params(params).build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(HttpResponse<String> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showErrorData(UserInfoActivity.this);
                    return;
                }
                String isBuy = null;
                try {
                    isBuy = new JSONObject(response.getData()).optString("isBuy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(isBuy)) {
                    handleAllowedAction();
                } else {
                    checkVipAndShowDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    /**
     * Left empty; the status bar is driven by ImmersionBar in onCreate and in the scroll listener.
     */
    @Override
    protected void initStatusBar() {
    }

    /**
     * With more than 8 photos, the eighth cell (position 7) opens the full album. Otherwise, on
     * the viewer's own profile or with no target id, MyBigPhotoActivity opens; everyone else gets
     * PersonalAlbumActivity. Both receive the tapped position and the adapter's list, which the
     * cast requires to be an ArrayList.
     */
    @Override
    public void c(BaseQuickAdapter adapter, View view, int i) {
        if (photoAdapter2.getData().size() > 8 && i == 7) {
            Intent intent = new Intent(this, MyAlbumActivity.class);
            Log.e("mUserId", profileUser.getUserId());
            intent.putExtra("userId", profileUser.getUserId());
            intent.putExtra("sex", profileUser.getSex());
            startActivity(intent);
        } else if (TextUtils.isEmpty(targetUserId) || targetUserId.equals(coreManager.getSelf().getUserId())) {
            Intent intent = new Intent(this, MyBigPhotoActivity.class);
            intent.putExtra("position", i);
            intent.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) photoAdapter2.getData());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PersonalAlbumActivity.class);
            intent.putExtra("position", i);
            intent.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) photoAdapter2.getData());
            startActivity(intent);
        }
    }

    /**
     * Empty or null text hides the view entirely rather than showing a blank label.
     */
    private void setTextOrHide(String value, TextView targetView) {
        if (TextUtils.isEmpty(value)) {
            targetView.setVisibility(View.GONE);
        } else {
            targetView.setVisibility(View.VISIBLE);
            targetView.setText(value);
        }
    }

    /**
     * MULTI select mode, but capped at one image with the camera hidden. The result comes back to
     * onActivityResult under REQUEST_CODE_PHOTO.
     */
    static final void showPhotoPicker(UserInfoActivity _this, JoinPoint joinPoint) {
        PhotoPickerIntent intent = new PhotoPickerIntent(_this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        _this.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /**
     * Static, so every field and method is reached through _this.
     */
    static final void handleViewClick(UserInfoActivity _this, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_avatar_img:
            case R.id.rl_profile:
                // Prefers the intent user. When the cached avatar time differs from modifyTime, it
                // saves the new time, posts AvatarUpdatedEvent and redraws the avatar. The viewer
                // opens either way, and needsRefresh makes onResume reload the avatar afterwards.
                User targetUser = _this.extraUser == null ? _this.profileUser : _this.extraUser;
                AvatarCache.getInstance().getUpdateTime(targetUser.getUserId(), s -> {
                    _this.runOnUiThread(() -> {
                        if (!s.equals(String.valueOf(targetUser.getModifyTime()))) {
                            AvatarCache.getInstance().saveUpdateTime(targetUser.getUserId(), targetUser.getModifyTime());
                            EventBus.getDefault().post(new AvatarUpdatedEvent());
                            if (!_this.isDestroyed()) {
                                AvatarLoader.getInstance().displayAvatar(_this, targetUser.getUserId(), _this.avatarImage, false, true);
                            }
                        }
                    });
                });
                _this.needsRefresh = true;
                Intent intent = new Intent(_this.context, BrowseBigImageActivity.class);
                intent.putExtra("userId", targetUser.getUserId());
                _this.startActivity(intent);
                break;
            case R.id.iv_back_radio:
                _this.finish();
                break;
            case R.id.iv_more_radio:
                // The menu opens only for a loaded, non-frozen profile. It is built once, with a
                // label from the blacklist flag at that moment; setBlacklist updates the label
                // afterwards.
                if (!_this.ensureUserLoaded() && _this.profileUser.getStatus() != -1) {
                    if (_this.moreMenuDialog == null) {
                        _this.moreMenuDialog = new MoreMenuDialog(_this, _this);
                        _this.moreMenuDialog.setBlacklistText(_this.getString(_this.profileUser.getIsAddBlacklist() == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                    }
                    _this.moreMenuDialog.show();
                    break;
                } else {
                    return;
                }
            case R.id.rl_activity_dongtai:
                _this.startActivity(new Intent(_this.getApplicationContext(), DynamicActivity.class));
                break;
            case R.id.rl_broadcasting:
                Intent intent1 = new Intent(_this.context, RadioDetailActivity.class);
                intent1.putExtra("radio_id", _this.profileUser.getActivityMsg());
                _this.startActivity(intent1);
                break;
            case R.id.rl_evaluation_park:
                _this.showEvaluationDialog();
                break;
            case R.id.rl_private_chat_park:
                _this.onPrivateChatClicked();
                break;
            case R.id.rl_private_wechat_no_park:
            case R.id.rl_wechat:
                // With the account visible, the social action (2) goes through the purchase check.
                // Otherwise the tap behaves like the private chat row.
                if (_this.profileUser.getSettings().getIsWechatVisible() == 1) {
                    _this.actionType = 2;
                    _this.requestChatAction();
                } else {
                    _this.onPrivateChatClicked();
                }
                break;
            case R.id.rl_voice_park:
                if (!_this.targetUserId.equals(_this.getLoginUser().getUserId())) {
                    _this.actionType = 5;
                    _this.requestChatAction();
                    break;
                } else {
                    ToastUtil.showToast(_this.context, _this.getString(R.string.you_cannot_call_yourself));
                    break;
                }
            // The menu closes before the request; setBlacklist inverts the current flag.
            case R.id.tv_add_black_list_pop:
                if (!_this.profileUser.getUserId().equals(_this.getLoginUser().getUserId())) {
                    _this.moreMenuDialog.dismiss();
                    if (_this.profileUser.getIsAddBlacklist() == 1) {
                        _this.setBlacklist(0);
                    } else {
                        _this.setBlacklist(1);
                    }
                } else {
                    ToastUtil.showToast(_this.context, _this.getString(R.string.cannot_shield_yourself));
                }
                break;
            case R.id.tv_like_park:
                if (_this.ensureUserLoaded()) {
                    return;
                }
                if (_this.profileUser.getIsLiked() == 1) {
                    _this.setLike(0);
                } else {
                    _this.setLike(1);
                }
                break;
            // Only permissions 1 and 2 react: 1 starts the look application and 2 starts the album
            // unlock. Other values do nothing.
            case R.id.tv_lock:
                if (_this.profileUser.getDataPermission() == 1) {
                    _this.showUnlockViewDialog();
                    break;
                } else if (_this.profileUser.getDataPermission() == 2) {
                    _this.checkAlbumUnlockState();
                    break;
                }
                break;
            case R.id.tv_remark_pop:
                if (!_this.profileUser.getUserId().equals(_this.getLoginUser().getUserId())) {
                    _this.moreMenuDialog.dismiss();
                    _this.openRemarkSettings();
                } else {
                    ToastUtil.showToast(_this.context, _this.getString(R.string.cannot_remark_yourself));
                }
                break;
            case R.id.tv_report_pop:
                if (!_this.profileUser.getUserId().equals(_this.getLoginUser().getUserId())) {
                    _this.moreMenuDialog.dismiss();
                    _this.openReportUser();
                } else {
                    ToastUtil.showToast(_this.context, _this.getString(R.string.cannot_report_yourself));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the access token and copies every popup entry on top of it. On success it marks
     * the evaluation done locally, redraws the popup with it and closes it.
     */
    private void submitEvaluation(HashMap<String, String> evaluation) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        for (Map.Entry<String, String> entry : evaluation.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().evaluateUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(context, getString(R.string.evaluation_success));
                    profileUser.getEvaluation().setIsEva(1);
                    evaluationPopupWindow.showEvaluation(profileUser.getEvaluation());
                    evaluationPopupWindow.dismiss();
                } else {
                    ToastUtil.showToast(context, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Subscribed on the main thread so the adapter and the RecyclerView are only touched from the
     * UI thread; the whole list is redrawn afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhotoEvent(RemovePhotoEvent event) {
        photoAdapter2.g(event.getPosition());
        photoAdapter2.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhotoEvent(UpdatePhotoEvent event) {
        photoAdapter2.c(event.getPosition(), event.getMyPhoto());
    }

    /**
     * A new window is built per call. The String payType parameter names the purchase for the
     * window and shadows the int field, which the callers set just before. The wallet option
     * passes channel 0 and the other option channel 1.
     */
    private void showPasswordDialog(String payType, String amount) {
        passwordWindow = new PayPopupWindow(UserInfoActivity.this, 0, payType, amount, coreManager, handler);
        passwordWindow.setOnPayListener(new PayPopupWindow.OnPayListener() {
            @Override
            public void onWalletPay() {
                checkPayPasswordThenPay(0, amount);
            }

            @Override
            public void onMaskPay() {
                checkPayPasswordThenPay(1, amount);
            }
        });
        passwordWindow.show();
    }

    /**
     * Channel 0 is the tag selection: a type other than -1 posts that trait, and the popup closes
     * in both cases. Any other channel reacts only to type 103, which opens the paid chat unlock.
     */
    @Override
    public void onSelected(int channel, int type) {
        if (channel == 0) {
            if (type != -1) {
                sendCharacterTag(type);
            }
            optionDialog.dismiss();
        } else if (type == 103) {
            payType = 1;
            showPasswordDialog("wx_pay_chat_purchase", funcPrice);
        }
    }

    /**
     * moneyStr is sent only for a non-empty amount, which is how free-chance calls with a null
     * amount differ. isRecharge is "1" when no password is given, and typeB carries the channel.
     */
    private void requestPay(int payChannel, String password, String amount, int type) {
        HashMap<String, String> params = RequestParamUtil.buildParams(getSessionInfo(), getLoginUser());
        if (!TextUtils.isEmpty(amount)) {
            params.put("moneyStr", amount);
        }
        params.put("type", "" + type);
        params.put("toUserId", targetUserId);
        params.put("isRecharge", TextUtils.isEmpty(password) ? "1" : "0");
        params.put("typeB", String.valueOf(payChannel));
        if (payData != null) {
            params.put("tradeNo", payData.getTradeNo());
        }
        // params is still mutated after being handed to the builder, so "time" must reach the same
        // map that the builder sends.
        PostRequestBuilder builder = HttpClientManager.newRequestBuilder().url(coreManager.getConfig().payUrl).params(params);
        if (!TextUtils.isEmpty(password)) {
            // Password payments carry a signature over time, amount, user, token and password
            String time = String.valueOf(TimeUtils.currentTime());
            params.put("time", time);
            builder.sign(SignUtils.digest(SignUtils.digest(time + amount) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken + SignUtils.digest(password)));
        }
        builder.build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(HttpResponse<String> response) {
                LoadingDialog.dismiss();
                // payData is cleared on every response, success or not, so a pending external
                // payment is only replayed once.
                payData = null;
                if (response.getResultCode() == 1) {
                    if (type == 1) {
                        handleAllowedAction();
                    } else if (type == 2) {
                        refreshPhotoVisibility();
                    }
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                payData = null;
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    /**
     * Only stores the event. onResume decides later whether to ask about it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayData(WxPayExtData wxPayExtData) {
        payData = wxPayExtData;
    }

    /**
     * Only errCode 0 replays the purchase. payData is cleared before requestPay, so this request
     * carries no tradeNo.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(WxPaySuccEvent event) {
        payData = null;
        if (event.getType().equals("wx_pay_chat_purchase") && event.getErrCode() == 0) {
            requestPay(0, null, funcPrice, 1);
        } else if (event.getType().equals("wx_pay_album_purchase") && event.getErrCode() == 0) {
            requestPay(0, null, String.valueOf(profileUser.getSettings().getPhotosPaid()), 2);
        }
    }

    /**
     * On command type 102, posts a CallEvent built from friend, which is only set once bindProfile
     * has run.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallSignal(CallCommandEvent event) {
        if (event.type == 102) {
            EventBus.getDefault().post(new CallEvent(200, friend.getUserId(), true, friend));
        }
    }

    /**
     * Reacts only to what 17, whose obj must be a Map of strings for PayResult. Status "9000"
     * replays the purchase with the amount from the message's Bundle and the current payType
     * field.
     */
    @SuppressLint("HandlerLeak")
    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // "9000" means paid, "6001" means cancelled by the user
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_success));
                    Bundle data = msg.getData();
                    if (data != null) {
                        String amount = data.getString("amount");
                        requestPay(0, null, amount, payType);
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.showToast(context, getString(R.string.pay_cancel));
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_error));
                }
            }
        }
    }

    /**
     * Returns 1 when not logged in, which opens the login history screen. It returns 2 on any
     * upload or parse failure and 3 on success, which continues into sendLookApplication.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadAvatarTask extends AsyncTask<String, Integer, Integer> {
        private UploadAvatarTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> param = new HashMap<>();
            param.put("access_token", coreManager.getSelfStatus().accessToken);
            param.put("userId", "" + coreManager.getSelf().getUserId());
            param.put("validTime", "-1");
            List<String> images = new ArrayList<>();
            String compressedPath = null;
            try {
                // If compression throws, compressedPath stays null and that null is what goes into
                // the upload list.
                compressedPath = Luban.with(context).a(100).a(params[0]).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            images.add(compressedPath);
            String requestResult = new FileUploader().upload(coreManager.getConfig().uploadUrl, param, images);
            if (TextUtils.isEmpty(requestResult)) {
                return 2;
            }
            UploadFileResult fileResult = JSON.parseObject(requestResult, new TypeReference<UploadFileResult>() {
            }.getType(), new Feature[0]);
            if (ResultParser.defaultParser(context, fileResult, true)) {
                // A partial upload counts as failure. For example, 0 successes out of 1 total
                // returns 2.
                if (fileResult.getSuccess() != fileResult.getTotal()) {
                    return 2;
                }
                if (fileResult.getData() != null) {
                    UploadFileResult.Data imageData = fileResult.getData();
                    if (imageData.getImages() != null && imageData.getImages().size() > 0 && !imageData.getImages().isEmpty()) {
                        Log.e("mImageData", imageData.getImages().get(0).getOriginalUrl());
                        uploadedImageUrl = imageData.getImages().get(0).getOriginalUrl();
                    }
                    // Success is reported even when the image list is empty. uploadedImageUrl then
                    // keeps its earlier value, and sendLookApplication sends an empty string if it
                    // was never set.
                    return 3;
                }
                return 2;
            }
            return 2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show((Activity) context);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Codes 1 and 2 dismiss the loading dialog here. Code 3 leaves it open for
            // sendLookApplication's callbacks to dismiss.
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(context, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.upload_failed));
            } else {
                sendLookApplication();
            }
        }
    }
}
