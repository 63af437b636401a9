/*
 * Shows a user's profile page, either another user's or the signed-in user's own. A user passed in
 * the intent is bound at once, then the full profile is fetched from the server to fill in the
 * header, labels, certifications, a data-permission panel and a photo grid. Tapping chat, social
 * account or voice call first asks the server whether that function is already bought. If it is
 * not, the viewer's VIP or real-person status decides between free chances, a paid unlock through
 * a pay popup, or membership and authentication pages. Restricted profiles instead take a picked
 * photo, upload it and send a view request. Payment results come back through the Handler,
 * EventBus events and onResume, and all of them end in the purchase request, which finishes the
 * pending action stored in actionType and payType.
 */
package org.lornelia.tuliao.ui;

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

import com.alibaba.fastjson.parser.Feature;
import com.baidu.mapapi.NetworkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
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
import com.sk.weichat.net.ResultParser;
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

import app.http.HttpClientManager;
import com.http.okhttp.client.builder.PostRequestBuilder;
import com.http.okhttp.client.callback.HttpCallback;
import com.http.okhttp.client.callback.ListCallback;
import com.http.okhttp.client.result.HttpResponse;
import com.http.okhttp.client.result.ListResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import e.a.b.c.e_2;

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
import org.lornelia.MIAN.holders.AvatarChangedEvent;
import org.lornelia.MIAN.holders.LikeChangedEvent;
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

/**
 * Acts as its own click listener, action-sheet selection listener and photo-grid item listener.
 * View ids, sheet group and item indices, and grid positions therefore all arrive at methods of
 * this class rather than at separate callback objects.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, RoundCloseButtonPopupWindow.SelectListener, BaseQuickAdapter.j {

    /**
     * Join-point static part for onClick. It is set once by initJoinPoints from the static
     * initializer and handed to ClickFilterAspect on every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Receives pay results posted by PayPopupWindow, which gets this handler in
     * requestPurchase(String, String). onDestroy empties its queue so no result is handled after
     * the activity has gone.
     */
    private final Handler handler = new UserInfoActivity.PayResultHandler();
    private ImageView backImage;
    private TextView defaultPhotoText;
    private ImageView moreImage;
    private TextView nickNameText;
    private ImageView avatarImage;
    private RecyclerView photoRecycler;
    private RoundCloseButtonPopupWindow actionSheet;
    private MyCommentsPopupWindow evaluationPopup;
    /**
     * Id of the profile being shown, taken from the "userId" extra or from the "user" extra's id.
     * It is parsed with Long.parseLong when checking look-over ids, so it must hold a numeric id.
     */
    private String targetUserId;
    private String myUserId;
    private String funcPrice;
    /**
     * Set when the avatar opens the big-image screen; onResume clears it and reloads the avatar
     * exactly once on return.
     */
    private boolean needReloadAvatar;
    private TextView likeText;
    private TextView label1Text;
    private TextView label2Text;
    private TextView label3Text;
    private TextView label4Text;
    private TextView label5Text;
    private TextView selfText;
    private TextView cityText;
    private ImageView vipImage;
    private RelativeLayout privateChatLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout wechatAreaLayout;
    private RelativeLayout evaluationLayout;
    private TextView heightText;
    private TextView weightText;
    private View weightDivider;
    private TextView wechatText;
    private LinearLayout dataPermissionLayout;
    private TextView permissionText;
    private TextView albumNumsText;
    private BLTextView lockButton;
    private ImageView permissionImage;
    private TextView introText;
    private View introDivider;
    private View heightDivider;
    private LinearLayout introLayout;
    private LinearLayout heightLayout;
    private LinearLayout weightLayout;
    private LinearLayout userInfoAreaLayout;
    private LinearLayout middleAreaLayout;
    private View broadcastingDivider;
    private LinearLayout msgPhotosLayout;
    private RelativeLayout broadcastLayout;
    private LinearLayout realCertLayout;
    private LinearLayout goddessCertLayout;
    private LinearLayout richerLayout;
    private LinearLayout starLayout;
    private LinearLayout bottomLayout;
    private TextView privateChatText;
    private ImageView socialImage;
    private BLTextView socialButton;
    private ImageView voiceImage;
    private BLTextView voiceButton;
    private TextView broadcastText;
    private TextView starText;
    private ImageView starImage;
    private TextView titleText;
    private TextView favoriteText;
    private TextView favoriteTypeText;
    private MoreMenuDialog moreMenu;
    /**
     * Id and modify time of the last user bound by bindUserInfo. loadAvatar reads both, so they
     * must be assigned before it runs.
     */
    private String ownerId;
    private long modifyTime;
    private ConfirmPopupView payConfirmPopup;
    /**
     * Purchase kind sent as "type" by the purchase request: 1 for private chat, 2 for the album.
     * It is set before a pay flow starts and read back later by the pay handler, the pay-password
     * dialog and the result callbacks.
     */
    private int payType;
    /**
     * First original URL returned by the last successful photo upload; submitLookRequest sends it,
     * or an empty string while it is still null.
     */
    private String uploadedImageUrl;
    private Toolbar toolbar;
    private final int baseOffset = 0;
    /**
     * Clamped scroll distance, from baseOffset up to the scroll listener's h, that drives the
     * header fade and the avatar shift.
     */
    private int scrollOffset = baseOffset;
    private CommonUnlockTipPopup authHintDialog;
    private CommonConfirmTipPop setLimitDialog;
    private CommonConfirmTipPop albumPurchaseDialog;
    private CommonConfirmTipPop chatUnlockDialog;
    private CommonConfirmTipPop lookLimitDialog;

    private LocationManager locationManager;

    /**
     * Latest WeChat pay data received over EventBus. While it is set, onResume asks whether
     * payment finished, and the purchase request adds its trade number. It is cleared by every
     * purchase response, by the popup's "no" button and by onPaySuccess.
     */
    private WxPayExtData payExtData;
    private static final int PHOTO_REQUEST_CODE = 1001;
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    private static Annotation selectPhotoAnnotation;

    /**
     * Server copy of the profile, assigned by loadUserInfo; it stays null until that request
     * succeeds, which isUserMissing guards against.
     */
    private User userProfile;
    /**
     * The "user" extra, bound immediately so the header shows before the network answers; it may
     * be null.
     */
    private User intentUser;
    private Friend friend;
    /**
     * Pending function: 1 private chat, 2 social account, 5 voice call. continueAfterCheck and
     * checkPurchaseStatus read it after their async checks return, so it must be set before the
     * check starts.
     */
    private int actionType;

    static {
        // Runs once when the class loads, so the join-point parts exist before any click or photo
        // request.
        initJoinPoints();
    }

    @SuppressLint("StringFormatMatches")
    private void showLookLimitDialog() {
        if (lookLimitDialog == null) {
            // Example: 2 looks left gives the "can still see" text formatted with 2; 0 or less
            // gives the run-out text.
            String contentText = (userProfile.getYourUsersLookOverTimes() > 0) ? String.format(getString(R.string.can_still_see_number_ladies_today), userProfile.getYourUsersLookOverTimes()) : getString(R.string.run_out_of_views_today);

            lookLimitDialog = new CommonConfirmTipPop(context, contentText, getString(R.string.non_member_users_can_only_view_15_women_per_day), getString(R.string.upgrade_membership));

            lookLimitDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onClose() {

                }
            });

            // Dismissing the dialog restores the window alpha. It also closes the page unless
            // targetUserId is already among the viewer's look-over ids, so a viewer seeing this
            // user for the first time leaves the profile after the notice.
            lookLimitDialog.setOnDismissListener(() -> {
                lookLimitDialog.setWindowAlpha(this, 1.0f);
                if (!userProfile.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {
                    finish();
                }
            });
        }
        lookLimitDialog.show();
    }

    /**
     * The order matters. ensureFriend runs first so that friend exists for openChat and call
     * events; bindProfile needs userProfile; loadPhotos dismisses the loading dialog shown by
     * loadUserInfo.
     */
    private void refreshProfile() {
        ensureFriend();
        bindProfile();
        loadPhotos();
    }

    private void showPayResultPopup() {
        // The popup is built once and reused. Nothing is shown when it already exists and q()
        // reports true.
        if (payConfirmPopup != null && payConfirmPopup.q()) {
            return;
        }
        if (payConfirmPopup == null) {
            payConfirmPopup = new com.lxj.xpopup.b_2.b_3(this).a(getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished), getString(R.string.no),
                    getString(R.string.yes), () -> {
                        // "Yes" retries the purchase without a password, so isRecharge is "1". The
                        // pay type stored in payExtData picks the call: chat at funcPrice with
                        // type 1, or album at photosPaid with type 2. "No" drops payExtData so
                        // onResume stops asking.
                        if (payExtData.getPayType().equals("wx_pay_chat_purchase")) {
                            requestPurchase(0, null, funcPrice, 1);
                        } else if (payExtData.getPayType().equals("wx_pay_album_purchase")) {
                            requestPurchase(0, null, String.valueOf(userProfile.getSettings().getPhotosPaid()), 2);
                        }
                    }, () -> {
                        payExtData = null;
                    }, false);
        }

        payConfirmPopup.u();
    }

    private void openChat() {
        // friend is filled by ensureFriend; before the profile loads it is null and only a toast
        // appears.
        if (friend == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
        } else {
            Intent intent = new Intent();
            intent.setClass(UserInfoActivity.this, ChatActivity.class);
            intent.putExtra("friend", friend);
            startActivity(intent);
        }
    }

    private static void initJoinPoints() {
        // Builds the static join-point parts for selectPhoto and onClick from their signatures,
        // with names, parameter types and return type. They are created once per class load and
        // reused by every call.
        e_2 factory = new e_2("UserInfoActivity.java",
                UserInfoActivity.class);
        selectPhotoJoinPoint = factory.b("method-execution",
                factory.b("2", "selectPhoto",
                        "org.lornelia.tuliao.ui.UserInfoActivity", "", "",
                        "", "void"), 875);
        onClickJoinPoint = factory.b("method-execution",
                factory.b("1", "onClick",
                        "org.lornelia.tuliao.ui.UserInfoActivity", "android.view.View", "view",
                        "", "void"), 957);
    }

    private void openRemark() {
        Intent intent = new Intent(UserInfoActivity.this, SetRemarkActivity.class);
        intent.putExtra("userId", targetUserId);
        startActivity(intent);
    }

    @SuppressLint("StringFormatMatches")
    private void bindProfile() {
        // The header was already bound from intentUser in initLocationAndLoad. It is rebound from
        // the server copy only when there was no intent user, or when the server reports status
        // -1, which switches to the frozen layout.
        if (intentUser == null || userProfile.getStatus() == -1) {
            bindUserInfo(userProfile);
        }

        // A frozen profile keeps only the frozen layout set by bindUserInfo; none of the details
        // below are applied.
        if (userProfile.getStatus() == -1) {
            return;
        }

        // Height and weight rows, with their dividers, become visible only for positive values.
        // Example: height 170 shows "170CM" and weight 0 leaves the weight row as laid out.
        if (userProfile.getHeight() > 0) {
            heightLayout.setVisibility(View.VISIBLE);
            heightDivider.setVisibility(View.VISIBLE);

            String heightStr = userProfile.getHeight() + "CM";
            heightText.setText(heightStr);
        }

        if (userProfile.getWeight() > 0) {
            weightLayout.setVisibility(View.VISIBLE);
            weightDivider.setVisibility(View.VISIBLE);
            String weightStr = userProfile.getWeight() + "KG";
            weightText.setText(weightStr);
        }

        // There are three cases. Visible flag 1 with a WeChat id shows the default text rather
        // than the id itself. Visible flag 1 with no id shows the empty text. Any other flag shows
        // "hidden" plus the private-chat hint, where "her" is picked for sex 0 and "him"
        // otherwise.
        if ((userProfile.getSettings().getIsWechatVisible() == 1)
                && !TextUtils.isEmpty(userProfile.getWechat())) {
            wechatText.setText(R.string.wechat_default);
        } else {
            if ((userProfile.getSettings().getIsWechatVisible() == 1)
                    && TextUtils.isEmpty(userProfile.getWechat())) {
                wechatText.setText(R.string.wechat_null);
            } else {
                wechatText.setText(R.string.hidden);
                privateChatText.setVisibility(View.VISIBLE);
                privateChatText.setText(String.format(getString(R.string.private_chat),
                        (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him)));
            }
        }

        favoriteTypeText.setText(userProfile.getExpectation());
        favoriteText.setText(userProfile.getTowardsActivity());

        // Data permissions 1, 5 and 6 block the profile: the info areas hide, and the chat, voice,
        // social and WeChat controls disable, with icons tinted #dadbdd. The voice button also
        // needs isOpenAudio 1. Example: permission 0 with audio off leaves chat enabled but greys
        // and disables the voice button.
        userInfoAreaLayout.setVisibility((!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6)) ? View.VISIBLE : View.GONE);
        middleAreaLayout.setVisibility((!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6)) ? View.VISIBLE : View.GONE);
        privateChatLayout.setEnabled(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6));
        voiceImage.setColorFilter(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6) && (userProfile.getSettings().getIsOpenAudio() == 1) ? Color.TRANSPARENT : Color.parseColor("#dadbdd"));
        voiceButton.setEnabled(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6) && (userProfile.getSettings().getIsOpenAudio() == 1));
        voiceLayout.setEnabled(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6));
        socialImage.setColorFilter(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6) ? Color.TRANSPARENT : Color.parseColor("#dadbdd"));
        socialButton.setEnabled(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6));
        wechatLayout.setEnabled(!(userProfile.getDataPermission() == 1) && !(userProfile.getDataPermission() == 5) && !(userProfile.getDataPermission() == 6));
        // The WeChat row shows only when the viewer is looking at someone else and the viewer's
        // own sex is 1.
        wechatLayout.setVisibility(!targetUserId.equals(getLoginUser().getUserId()) && (getLoginUser().getSex() == 1) ? View.VISIBLE : View.GONE);

        // Panel content depends on the permission. Value 2 shows the locked-album art, the normal
        // and red-packet photo counts, and an unlock label with photosPaid. Value 1 asks the
        // viewer to apply, 6 shows the blocked notice without a button, and 5 shows the applied
        // state. Other values leave the panel untouched; loadPhotos decides whether it is visible
        // at all.
        if (userProfile.getDataPermission() == 2) {
            permissionImage.setImageResource(R.drawable.img_locked_album);
            albumNumsText.setVisibility(View.VISIBLE);
            albumNumsText.setText(String.format(getString(R.string.number_normal_number_red_photo),
                    userProfile.getPhotoCnt(),
                    userProfile.getRedPackagePhotoNum()));
            permissionText.setText(String.format(getString(R.string.set_album_lock), (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him)));
            lockButton.setText(String.format(getString(R.string.unlock_album_placeholder_free),
                    (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him),
                    userProfile.getSettings().getPhotosPaid(),
                    (getLoginUser().getSex() == 0) ? getString(R.string.true_man) : getString(R.string.membership)));
        } else if (userProfile.getDataPermission() == 1) {
            permissionImage.setImageResource(R.drawable.img_locked_content);
            albumNumsText.setVisibility(View.GONE);
            permissionText.setText(String.format(getString(R.string.set_limits_view_requires_permission),
                    (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him),
                    (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him)));
            lockButton.setText(R.string.apply_for_check);
        } else if (userProfile.getDataPermission() == 6) {
            permissionImage.setImageResource(R.drawable.img_blocked);
            albumNumsText.setVisibility(View.GONE);
            permissionText.setText(String.format(getString(R.string.you_are_blocked_cannot_see_user_info),
                    (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him)));
            lockButton.setVisibility(View.GONE);
        } else if (userProfile.getDataPermission() == 5) {
            showApplySent();
        }

        // The VIP badge shows only for sex 1 together with vip 1.
        vipImage.setVisibility(((userProfile.getSex() == 1 && userProfile.getVip() == 1) ? View.VISIBLE : View.GONE));

        if (!TextUtils.isEmpty(userProfile.getIntroduction())) {
            introText.setText(userProfile.getIntroduction());
            introLayout.setVisibility(View.VISIBLE);
            introDivider.setVisibility(View.VISIBLE);
        }

        if (userProfile.getSex() == 0) {
            broadcastingDivider.setVisibility(View.VISIBLE);
            wechatAreaLayout.setVisibility(View.VISIBLE);
        }

        // Every message-photo slot is hidden first so a rebind never leaves stale images. Then one
        // slot is filled per photo URL, and URLs beyond the child count are skipped. Example: 5
        // URLs and 3 slots show 3 images.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < userProfile.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView img = (ImageView) msgPhotosLayout.getChildAt(i);
                img.setVisibility(View.VISIBLE);
                ImageLoader2.load(this, userProfile.getMsgPhotos().get(i), null, img);
            }
        }

        // The broadcast row starts hidden and opens only when there is an activity message; its
        // click handler passes that message as the radio id.
        if (!TextUtils.isEmpty(userProfile.getActivityMsg())) {
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastText.setText(String.format(getString(R.string.launching_a_broadcast), (userProfile.getSex() == 0) ? getString(R.string.her) : getString(R.string.him)));
        }
    }

    /**
     * Runs the function stored in actionType once the server says it is bought, or after a type-1
     * purchase succeeds. Value 1 opens chat, 2 shows the social-account sheet whose button also
     * opens chat, and 5 starts a voice call; any other value does nothing.
     */
    private void continueAfterCheck() {
        switch (actionType) {
            case 1: {
                openChat();
                break;
            }
            case 2:
                if (actionSheet == null) {
                    actionSheet = new RoundCloseButtonPopupWindow(this, this);
                }

                actionSheet.showAccount(17, getString(R.string.social_accounts), userProfile.getWechat(), getString(R.string.send_my_social_account_to_ta), view -> openChat());

                break;
            case 5: {
                startVoiceCall();
                break;
            }
        }
    }

    /**
     * Marked for the denied case of the storage permission that selectPhoto needs. It shows a
     * notice and nothing else, so the apply flow stops there.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(this).a(
                getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority),
                null,
                getString(R.string.confirm),
                null,
                null,
                true).u();
    }

    /**
     * Same notice for a permanent denial, except that confirming opens this app's system settings
     * so the user can grant storage access by hand.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(this).a(
                getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority_please_open_setting),
                null,
                getString(R.string.confirm),
                () -> AppSettingsOpener.open(UserInfoActivity.this),
                null,
                true).u();
    }

    /**
     * Sends an invite chat message of type 100 to the target before opening the call screen in
     * voice mode with both user ids and the target's nickname. The packet id is a random UUID with
     * its dashes removed, giving 32 hex characters.
     */
    private void startVoiceCall() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(100);
        chatMessage.setContent(LocaleStrings.getString("JXSip_invite") + " " + LocaleStrings.getString("JX_VoiceChat"));
        chatMessage.setFromUserId(myUserId);
        chatMessage.setFromUserName(getLoginUser().getNickName());
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.getCurrentTime());
        AppSession2.sendChatMessage(targetUserId, chatMessage);

        // 跳转到拨打界面
        Intent intent = new Intent(this, Jitsi_pre.class);
        intent.putExtra("isvoice", true);
        intent.putExtra("fromuserid", myUserId);
        intent.putExtra("touserid", targetUserId);
        intent.putExtra("username", userProfile.getNickName());

        startActivity(intent);
    }

    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void selectPhoto() throws NoSuchMethodException {
        JoinPoint joinPoint = e_2.a(selectPhotoJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] closureArgs = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
        Annotation annotation = selectPhotoAnnotation;
        if (annotation == null) {
            annotation = UserInfoActivity.class.getDeclaredMethod("selectPhoto")
                    .getAnnotation(PermissionNeed.class);
            selectPhotoAnnotation = annotation;
        }
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                new UserInfoActivity.ImageUploadTask().execute(data.getStringArrayListExtra("select_result").get(0));
            } else {
                ToastUtil.showToast(context, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        JoinPoint joinPoint = e_2.a(onClickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] closureArgs = {this, view, joinPoint};
        aspect.aroundClick(new AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus is registered before initViews starts the profile request, so pay and photo
        // events are not missed. The ImmersionBar setup is tagged "pic" so the scroll listener can
        // restore it by that tag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vest_bag_one_user_info);
        Objects.requireNonNull(getSupportActionBar()).t();
        EventBus.getDefault().register(this);
        initViews();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(toolbar)
                .addTag("pic")
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payExtData != null
                && (payExtData.getPayType().equals("wx_pay_chat_purchase")
                || payExtData.getPayType().equals("wx_pay_album_purchase"))) {
            showPayResultPopup();
        }
        if (needReloadAvatar) {
            needReloadAvatar = false;
            loadAvatar();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Sends the view request with the uploaded image URL, or an empty image when there is none. A
     * code-1 answer with days above 0 only shows the server message; any other code-1 answer
     * switches the panel to the applied state. It dismisses the loading dialog that
     * ImageUploadTask opened.
     */
    private void submitLookRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        params.put("toUserId", targetUserId);
        params.put("image", (TextUtils.isEmpty(uploadedImageUrl)) ? "" : uploadedImageUrl);
        HttpClientManager.get().url(AppSession2.getConfig().applyLookUrl).params(params).build().execute(new HttpCallback<ApplyLookResult>(ApplyLookResult.class) {
            @Override
            public void onSuccess(HttpResponse<ApplyLookResult> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    if (objectHttpResponse.getData() != null && objectHttpResponse.getData().getDays() > 0) {
                        ToastUtil.showToast(context, objectHttpResponse.getMessage());
                    } else {
                        ToastUtil.showToast(context, getString(R.string.submit_succ));
                        showApplySent();
                    }
                } else {
                    ToastUtil.showToast(context, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Returns true and shows a toast while userProfile is still null, meaning the server profile
     * has not arrived yet; callers return early on true.
     */
    private boolean isUserMissing() {
        if (userProfile == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return true;
        }
        return false;
    }

    /**
     * Runs when the function is not bought yet. It fetches the viewer's own user info, sending
     * only the token, and picks the offer. For sex 1, a VIP gets the free-chance dialog and a
     * non-VIP gets tip 1 for actions 1, 2 and 5. For everyone else, real-person status 1 gets the
     * dialog and anything else gets tip 3.
     */
    private void checkPurchaseStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.get().url(AppSession2.getConfig().userInfoUrl).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onSuccess(HttpResponse<User> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    User profile = objectHttpResponse.getData();
                    if (getLoginUser().getSex() == 1) {
                        if (profile.getVip() == 1) {
                            showChatUnlockDialog();
                        } else {
                            switch (actionType) {
                                case 1: {
                                    if (actionSheet == null) {
                                        actionSheet = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                    }
                                    actionSheet.showTip(1);
                                    break;
                                }
                                case 2: {
                                    if (actionSheet == null) {
                                        actionSheet = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                    }
                                    actionSheet.showTip(1);
                                    break;
                                }
                                case 5: {
                                    if (actionSheet == null) {
                                        actionSheet = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                    }
                                    actionSheet.showTip(1);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (profile.getIsPeople() == 1) {
                            showChatUnlockDialog();
                        } else {
                            if (actionSheet == null) {
                                actionSheet = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                            }
                            actionSheet.showTip(3);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showUnlockAlbumDialog() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.get().url(AppSession2.getConfig().vipInfoUrl).params(params).build().execute(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onSuccess(HttpResponse<VipInfo> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    if (objectHttpResponse.getData().getVip() == 1) {
                        showAlbumUnlockDialog();
                    } else {
                        if (getLoginUser().getSex() == 1) {
                            showVipDialog(String.format(getString(R.string.unlock_placeholder_album), userProfile.getNickName())
                                    , getString(R.string.tobe_vip_unlock_album)
                                    , String.format(getString(R.string.free_unlock_s_yuan), userProfile.getSettings().getPhotosPaid(), (userProfile.getSettings().getPhotosPaid() * 100)));
                        } else {
                            showVipDialog(String.format(getString(R.string.unlock_placeholder_album), userProfile.getNickName())
                                    , getString(R.string.authentication_now_unlock_album)
                                    , String.format(getString(R.string.free_unlock_s_yuan), userProfile.getSettings().getPhotosPaid(), (userProfile.getSettings().getPhotosPaid() * 100)));
                        }
                    }
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    /**
     * Opens the report screen for the server profile's user id, so it needs userProfile to be
     * loaded.
     */
    private void openReport() {
        Intent intent = new Intent(UserInfoActivity.this, ReportUserActivity.class);
        intent.putExtra("toUserId", userProfile.getUserId());
        startActivity(intent);
    }

    private void initViews() {
        // When both extras are present, the "user" extra wins: its id replaces the plain "userId"
        // value.
        if (getIntent() != null) {
            targetUserId = getIntent().getStringExtra("userId");
            User user = (User) getIntent().getSerializableExtra("user");
            intentUser = user;
            if (user != null) {
                targetUserId = user.getUserId();
            }
        }

        myUserId = AppSession2.getSelf().getUserId();
        // funcPrice is the chat unlock price, used for the WeChat chat purchase and for retries
        // after payment.
        funcPrice = AppSession2.getAppSettings().getFuncPrice();
        backImage = findViewById(R.id.iv_back_radio);
        backImage.setOnClickListener(this);
        moreImage = findViewById(R.id.iv_more_radio);
        moreImage.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_name_radio);
        avatarImage = findViewById(R.id.iv_avatar_img);
        label1Text = findViewById(R.id.item_lab1_park);
        label2Text = findViewById(R.id.item_lab2_park);
        label3Text = findViewById(R.id.item_lab3_park);
        label4Text = findViewById(R.id.item_lab4_park);
        label5Text = findViewById(R.id.item_lab5_park);
        likeText = findViewById(R.id.tv_like_park);
        defaultPhotoText = findViewById(R.id.tv_photo_default_park);
        vipImage = findViewById(R.id.iv_vip);
        selfText = findViewById(R.id.tv_self_radio);
        cityText = findViewById(R.id.tv_city_of_residence_park);
        favoriteText = findViewById(R.id.tv_favorite_item_park);
        favoriteTypeText = findViewById(R.id.tv_favorite_type_park);
        evaluationLayout = findViewById(R.id.rl_evaluation_park);
        privateChatLayout = findViewById(R.id.rl_private_chat_park);
        voiceLayout = findViewById(R.id.rl_voice_park);
        wechatLayout = findViewById(R.id.rl_private_wechat_no_park);
        heightText = findViewById(R.id.tv_height_park);
        weightText = findViewById(R.id.tv_weight_park);
        wechatText = findViewById(R.id.tv_wechat_park);
        dataPermissionLayout = findViewById(R.id.ll_data_permission);
        permissionText = findViewById(R.id.tv_data_permission);
        albumNumsText = findViewById(R.id.tv_album_nums);
        lockButton = findViewById(R.id.tv_lock);
        lockButton.setOnClickListener(this);
        permissionImage = findViewById(R.id.iv_data_permission);
        introText = findViewById(R.id.tv_personal_introduction);
        introDivider = findViewById(R.id.view_introduction);
        introLayout = findViewById(R.id.ll_introduction);
        heightLayout = findViewById(R.id.ll_height);
        heightDivider = findViewById(R.id.view_height);
        weightLayout = findViewById(R.id.ll_weight);
        weightDivider = findViewById(R.id.view_weight);
        userInfoAreaLayout = findViewById(R.id.ll_user_info_area);
        middleAreaLayout = findViewById(R.id.ll_middle_area);
        msgPhotosLayout = findViewById(R.id.ll_msg_photos);
        RelativeLayout wechatRowLayout = findViewById(R.id.rl_wechat);
        wechatRowLayout.setOnClickListener(this);

        realCertLayout = findViewById(R.id.ll_real_certification);
        goddessCertLayout = findViewById(R.id.ll_goddess_certification);
        bottomLayout = findViewById(R.id.ll_bottom_function);
        privateChatText = findViewById(R.id.tv_private_chat);
        socialImage = findViewById(R.id.iv_social_account);
        socialButton = findViewById(R.id.tv_social_account);
        voiceImage = findViewById(R.id.iv_voice_call);
        voiceButton = findViewById(R.id.tv_voice_call);
        broadcastingDivider = findViewById(R.id.view_wechat);
        wechatAreaLayout = findViewById(R.id.rl_wechat_area);
        broadcastText = findViewById(R.id.tv_broadcasting);
        broadcastLayout = findViewById(R.id.rl_broadcasting);
        broadcastLayout.setOnClickListener(this);

        richerLayout = findViewById(R.id.ll_richer);
        starLayout = findViewById(R.id.ll_start);
        starText = findViewById(R.id.tv_start);
        starImage = findViewById(R.id.iv_start);
        nickNameText = findViewById(R.id.tv_nick_name);
        toolbar = findViewById(R.id.tool_bar);
        NestedScrollView scrollView = findViewById(com.vivo.push.R.id.scrollView);
        View profileLayout = findViewById(R.id.rl_profile);
        profileLayout.setOnClickListener(this);
        View activityDongtaiLayout = findViewById(R.id.rl_activity_dongtai);
        // The moments row opens the target's dynamic list with the target's sex; it reads
        // userProfile, so it depends on the server profile having loaded.
        activityDongtaiLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DynamicActivity.class);
            intent.putExtra("userId", targetUserId);
            intent.putExtra("sex", userProfile.getSex());
            startActivity(intent);
        });
        View videoLayout = findViewById(R.id.view_video);
        RelativeLayout videoRl = findViewById(R.id.rl_video);
        videoRl.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("userId", targetUserId);
            bundle.putInt("sex", userProfile.getSex());
            com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, MyShortVideoActivity.class);
        });
        // The video row and its divider stay hidden unless getIosC() returns 1.
        if (AppSession2.getAppSettings().getIosC() == 1) {
            videoLayout.setVisibility(View.VISIBLE);
            videoRl.setVisibility(View.VISIBLE);
        }
        evaluationLayout.setOnClickListener(this);
        privateChatLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        likeText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        photoRecycler = findViewById(R.id.rv_photo_list_park);
        photoRecycler.setVisibility(View.GONE);
        // A four-column grid with vertical scrolling switched off, so the grid lays out all its
        // rows and the NestedScrollView does the scrolling.
        GridLayoutManager manager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        photoRecycler.setLayoutManager(manager);
        photoAdapter = new AlbumAdapter(8);
        photoAdapter.a(this);
        photoRecycler.setAdapter(photoAdapter);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;

            // h is the fade distance. color keeps the white RGB value with its alpha byte cleared,
            // so the scroll alpha can be ORed into the top byte.
            private final int h = com.scwang.smartrefresh.layout.d.b_2.a(170.0F);
            private final int color = ContextCompat.getColor(UserInfoActivity.this, R.color.white) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Updates run only while the previous position was below h. Beyond that point the
                // header keeps its final state until an event with a smaller scrollY brings
                // lastScrollY back under h, and the next event after that resumes the fade.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    scrollOffset = (baseOffset + Math.min(scrollY, h));

                    // Example with scrollY 85 and h 170: alpha is 0.5, the icons stay white and
                    // the "pic" bar is restored, and the toolbar alpha byte is 85 × 255 / 170 =
                    // 127. Above 0.9 the icons turn black and the status bar switches to dark
                    // text.
                    float alpha = scrollOffset * 1.0f / h;
                    titleText.setAlpha(alpha);
                    vipImage.setAlpha(alpha);
                    if (alpha > 0.9) {
                        backImage.setColorFilter(0xff000000);
                        moreImage.setColorFilter(0xff000000);
                        ImmersionBar.with(UserInfoActivity.this).statusBarDarkFont(true).navigationBarColor(R.color.white).init();
                    } else {
                        backImage.setColorFilter(0xffffffff);
                        moreImage.setColorFilter(0xffffffff);
                        ImmersionBar.with(UserInfoActivity.this).getTag("pic").init();
                    }
                    // 背景渐变
                    toolbar.setBackgroundColor(scrollOffset * 255 / h << 24 | color);

                    // The avatar moves up by the clamped offset, so it stops moving once the
                    // scroll passes h.
                    avatarImage.setTranslationY(baseOffset - scrollOffset);
                }
                lastScrollY = scrollY;
            }
        });

        // The toolbar starts fully transparent to match a zero scroll offset before any scroll
        // event arrives.
        toolbar.setBackgroundColor(0x0);
        // Called last because bindUserInfo needs every view found above and the location manager.
        initLocationAndLoad();
    }

    private AlbumAdapter photoAdapter;

    private void initLocationAndLoad() {
        // locationManager must be set before bindUserInfo, which checks the GPS provider. A null
        // intentUser makes bindUserInfo return at once.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bindUserInfo(intentUser);
        loadUserInfo();
    }

    private void ensureFriend() {
        // Looks up the chat contact for the signed-in user and target in the local store. If there
        // is none, one is created from userProfile, so it must run after the profile loads.
        friend = ChatMessageDao.getInstance().getFriend(getLoginUser().getUserId(), targetUserId);
        if (friend == null) {
            Log.d("mFriend", "createNewFriend is called");
            friend = ChatMessageDao.getInstance().createNewFriend(userProfile);
        }
    }

    private void loadUserInfo() {
        // The loading dialog stays up until loadPhotos or checkVipStatus answers, or until an
        // error ends this request.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        params.put("userId", targetUserId);
        HttpClientManager.post().url(AppSession2.getConfig().userInfoUrl).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onSuccess(HttpResponse<User> response) {
                if (response.getCode() == 1 && response.getData() != null) {
                    userProfile = response.getData();
                    if (userProfile == null) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
                        return;
                    }
                    // Viewers whose sex is not 0, looking at someone else they have not looked at
                    // before, see details only if checkVipStatus finds them VIP. Everyone else
                    // goes straight to refreshProfile.
                    if (getLoginUser().getSex() != 0 && !getLoginUser().getUserId().equals(targetUserId)
                            && !userProfile.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {
                        checkVipStatus();
                    } else {
                        refreshProfile();
                    }

                    // For sex-1 viewers on another profile with 3 or fewer looks left, the
                    // look-limit dialog also appears. With 2 left it shows the remaining count,
                    // and dismissing it closes the page unless this user was already seen.
                    if (getLoginUser().getSex() == 1 && !getLoginUser().getUserId().equals(targetUserId) && userProfile.getYourUsersLookOverTimes() <= 3) {
                        showLookLimitDialog();
                    }
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(context, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                // A failure while offline closes the page. Otherwise the exception message is
                // shown and the page stays open with whatever intentUser bound.
                if (!NetworkUtil.isNetworkAvailable(UserInfoActivity.this)) {
                    ToastUtil.showToast(context, getString(R.string.network_unavailable));
                    finish();
                } else {
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });
    }

    private void showLiked() {
        // Bounds must be set by hand because setCompoundDrawables does not size the drawable
        // itself.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_list_starred);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        likeText.setCompoundDrawables(null, drawable, null, null);
        likeText.setTextColor(getResources().getColor(R.color.main_color));
        likeText.setText(R.string.park_disLike);
    }

    private void showNotLiked() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_star_w);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        likeText.setCompoundDrawables(null, drawable, null, null);
        likeText.setTextColor(getResources().getColor(R.color.black));
        likeText.setText(R.string.park_like);
    }

    /**
     * Records chat as the pending action before the purchase check. Viewing one's own profile only
     * shows a toast.
     */
    private void startPrivateChat() {
        if (!targetUserId.equals(getLoginUser().getUserId())) {
            actionType = 1;
            requestUnlockChat();
        } else {
            ToastUtil.showToast(context, getString(R.string.you_cannot_talk_to_yourself));
        }
    }

    /**
     * Applied state of the permission panel, shared by permission 5 in bindProfile and a
     * successful submitLookRequest. The lock button is hidden so no second request is sent.
     */
    private void showApplySent() {
        permissionImage.setImageResource(R.drawable.img_locked_content);
        albumNumsText.setVisibility(View.GONE);
        permissionText.setText(R.string.apply_has_been_sent);
        lockButton.setVisibility(View.GONE);
    }

    /**
     * All three functions pass through the purchase check with type 1 and no photo id. Voice calls
     * stop early when the other user has audio turned off.
     */
    private void requestUnlockChat() {
        if (isUserMissing()) {
            return;
        }
        if ((actionType == 5) && (userProfile.getSettings().getIsOpenAudio() != 1)) {
            ToastUtil.showToast(context, getString(R.string.other_party_has_turned_off_the_mac_connection));
            return;
        }
        requestPurchaseCheck(1, "");
    }

    private void loadPhotos() {
        // The callback reads userProfile's data permission, so this must run after the server
        // profile is set. Permissions 0, 3 and 4 reveal the grid; any other value shows the
        // permission panel instead.
        HashMap<String, String> params = RequestParamUtil.buildParams(getRequestContext(), getLoginUser());
        params.put("userId", targetUserId);
        HttpClientManager.get().url(AppSession2.getConfig().photoListUrl).params(params).build().execute(new ListCallback<MyPhoto>(MyPhoto.class) {
            @Override
            public void onSuccess(ListResponse<MyPhoto> objectHttpResponse) {
                LoadingDialog.dismiss();
                photoAdapter.setNewData(objectHttpResponse.getData());
                if (userProfile.getDataPermission() == 0
                        || userProfile.getDataPermission() == 3
                        || userProfile.getDataPermission() == 4) {
                    hidePermissionAndUpdatePhotos();
                } else {
                    dataPermissionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    private void hidePermissionAndUpdatePhotos() {
        // Hides the permission panel and lets the photo count choose between the grid and the
        // empty-album text.
        dataPermissionLayout.setVisibility(View.GONE);
        updatePhotoVisibility(photoAdapter.getData());
    }

    private void loadAvatar() {
        // A stored update time of "0" means no time has been saved yet, so modifyTime is saved and
        // used; any other stored value is used as it is. Glide's signature turns a changed time
        // into a different cache entry. The full image is read from cache only; if that fails the
        // thumbnail URL loads, and failing that the default avatar.
        String url = AvatarLoader.getAvatarUrl(ownerId, false);
        String thumbUrl = AvatarLoader.getAvatarUrl(ownerId, true);
        AvatarCache.getInstance().getUpdateTime(ownerId, time -> {
            ObjectKey key;
            if (TextUtils.equals(time, "0")) {
                AvatarCache.getInstance().saveUpdateTime(ownerId, modifyTime);
                key = new ObjectKey(modifyTime);
            } else {
                key = new ObjectKey(time);
            }

            // The result is applied on the UI thread and dropped once the activity is destroyed,
            // since Glide refuses loads for a destroyed activity.
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                Glide.with(context)
                        .load(url)
                        .onlyRetrieveFromCache(true)
                        .signature(key)
                        .error(Glide.with(context).load(thumbUrl).error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.nim_avatar_default, null)))
                        .into(avatarImage);
            });
        });
    }

    private void showSetLimitDialog() {
        // Confirming starts the apply chain: selectPhoto, then the picker, onActivityResult,
        // ImageUploadTask and finally submitLookRequest. The dialog text keeps the nickname from
        // its first build.
        if (setLimitDialog == null) {
            setLimitDialog = new CommonConfirmTipPop(context, String.format(getString(R.string.set_limits), userProfile.getNickName()), getString(R.string.view_sending_photo), getString(R.string.choose_photo));

            setLimitDialog.setListener(
                    new CommonConfirmTipPop.CommonConfirmListener() {
                        @Override
                        public void onConfirm() throws NoSuchMethodException {
                            selectPhoto();
                        }

                        @Override
                        public void onClose() {

                        }
                    }
            );
        }

        setLimitDialog.show();
    }

    static final void launchPhotoPicker(UserInfoActivity activity, JoinPoint joinPoint) {
        // Static and given the activity as a parameter. It opens the picker in multi mode capped
        // at one image, with the camera off, and the result comes back to onActivityResult under
        // PHOTO_REQUEST_CODE.
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxCount(1);
        activity.startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    @SuppressLint("StringFormatMatches")
    private void showAlbumUnlockDialog() {
        // Example: with 2 free chances left, the description reads "2 free opportunities" and the
        // button offers one chance; with 0, there is no description and the button reads free
        // unlock. The dialog is built once, so later calls reuse the texts from the first build.
        String description = (userProfile.getYourUsersBuyPhotosTimes() > 0) ? String.format(getString(R.string.have_s_free_opportunities_today), userProfile.getYourUsersBuyPhotosTimes()) : null;

        String message = (userProfile.getYourUsersBuyPhotosTimes() > 0) ? String.format(getString(R.string.whether_to_use_1_chance_to_unlock_s_album), userProfile.getNickName()) : getString(R.string.run_out_of_unlocking_albums_today);

        String buttonText = (userProfile.getYourUsersBuyPhotosTimes() > 0) ? getString(R.string.use_1_chance) : getString(R.string.free_unlock);

        if (albumPurchaseDialog == null) {
            albumPurchaseDialog = new CommonConfirmTipPop(this, message, description, buttonText);

            albumPurchaseDialog.setListener(
                    new CommonConfirmTipPop.CommonConfirmListener() {
                        @Override
                        public void onConfirm() {
                            payType = 2;
                            // With no chance left, confirming opens the WeChat pay popup for
                            // photosPaid. Otherwise it buys directly with no amount and no
                            // password, spending a free chance.
                            if (userProfile.getYourUsersBuyPhotosTimes() <= 0) {
                                requestPurchase("wx_pay_album_purchase", String.valueOf(userProfile.getSettings().getPhotosPaid()));
                            } else {
                                requestPurchase(0, null, null, payType);
                            }
                        }

                        @Override
                        public void onClose() {

                        }
                    });

        }
        albumPurchaseDialog.show();
    }

    @SuppressLint("StringFormatMatches")
    private void showChatUnlockDialog() {
        // Same pattern as the album dialog but counted with the function buy times, priced at
        // funcPrice, and sent as purchase type 1; texts are also fixed at the first build.
        String description = (userProfile.getYourUsersBuyFuncTimes() > 0) ? String.format(getString(R.string.have_s_free_opportunities_today), userProfile.getYourUsersBuyFuncTimes()) : null;

        String message = (userProfile.getYourUsersBuyFuncTimes() > 0) ? String.format(getString(R.string.whether_to_use_one_chance_to_unlock_s_private_chat), userProfile.getNickName()) : getString(R.string.run_out_of_unlocking_private_chats_today);

        String buttonText = (userProfile.getYourUsersBuyFuncTimes() > 0) ? getString(R.string.use_1_chance) : getString(R.string.free_unlock);

        if (chatUnlockDialog == null) {
            chatUnlockDialog = new CommonConfirmTipPop(this, message, description, buttonText);

            chatUnlockDialog.setListener(
                    new CommonConfirmTipPop.CommonConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // payType must be set before either branch, since the pay popup,
                            // handler and password dialog read it later.
                            payType = 1;
                            if (userProfile.getYourUsersBuyFuncTimes() <= 0) {
                                requestPurchase("wx_pay_chat_purchase", funcPrice);
                            } else {
                                requestPurchase(0, null, null, payType);
                            }
                        }

                        @Override
                        public void onClose() {

                        }
                    });
        }

        chatUnlockDialog.show();
    }

    private void showEvaluation() {
        if (isUserMissing()) {
            return;
        }
        if (evaluationPopup == null) {
            // The popup is created once with the loaded profile and a flag saying whether the
            // viewer is looking at their own profile. Submitting goes to submitEvaluation and
            // reporting opens the report screen.
            evaluationPopup = new MyCommentsPopupWindow(this, userProfile, userProfile.getUserId().equals(getLoginUser().getUserId()));
            evaluationPopup.setActionListener(new MyCommentsPopupWindow.EvaluationActionListener() {
                @Override
                public void onSubmit(HashMap<String, String> paramsMap) {
                    submitEvaluation(paramsMap);
                }

                @Override
                public void onReport() {
                    openReport();
                }
            });
        }

        evaluationPopup.showEvaluation(userProfile.getEvaluation());
        // Dims the window to half alpha while the popup is open.
        evaluationPopup.setWindowAlpha(this, 0.5f);
        evaluationPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void showVipDialog(String title, String description, String buttonTitle) {
        // Built once, so title, description and button text stay those of the first call. Part 1
        // sends sex-1 viewers to membership and everyone else to authentication. Part 2 buys the
        // album through WeChat pay at photosPaid.
        if (authHintDialog == null) {
            authHintDialog = new CommonUnlockTipPopup(context, title, description, buttonTitle);

            authHintDialog.setOnParkSelectListener(part -> {
                switch (part) {
                    case 1: {
                        Intent intent = new Intent();
                        if (getLoginUser().getSex() == 1) {
                            intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                        } else {
                            intent.setClass(UserInfoActivity.this, (getLoginUser().getSex() == 1) ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                        }
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        payType = 2;
                        requestPurchase("wx_pay_album_purchase", String.valueOf(userProfile.getSettings().getPhotosPaid()));
                        break;
                    }
                }
            });
        }
        authHintDialog.show();
    }

    // 更新黑名单
    private void updateBlacklist(int action) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", userProfile.getUserId());
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        // Action 1 adds to the blacklist and any other value removes. On success the local flag
        // and the menu text flip, so the next tap does the opposite.
        if (action == 1) {
            url = AppSession2.getConfig().addBlacklistUrl;
        } else {
            url = AppSession2.getConfig().removeBlacklistUrl;
        }
        ((HttpClientManager) null).get().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {

            @Override
            public void onSuccess(HttpResponse<Void> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, (action == 1) ? getString(R.string.join_blacklist_successfully) : getString(R.string.remove_from_blacklist));
                    userProfile.setIsAddBlacklist(action);
                    moreMenu.setBlacklistText((action == 1) ? getString(R.string.remove_black_list) : getString(R.string.add_black_list_each_other));
                    moreMenu.dismiss();
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    // 喜欢
    private void updateLike(int action) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", userProfile.getUserId());
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        // Action 1 likes and any other value cancels. On success the local flag and the star icon
        // are updated, and LikeChangedEvent carries the user id and new state to other
        // subscribers.
        if (action == 1) {
            url = AppSession2.getConfig().addLikeUrl;
        } else {
            url = AppSession2.getConfig().cancelLikeUrl;
        }
        ((HttpClientManager) null).get().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, (action == 1) ? getString(R.string.add_like_succ) : getString(R.string.cancled_like));
                    userProfile.setIsLiked(action);
                    if (action == 1) {
                        showLiked();
                    } else {
                        showNotLiked();
                    }
                    EventBus.getDefault().post(new LikeChangedEvent(userProfile.getUserId(), action));
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    private void sendEvaluationTag(int tag) {
        LoadingDialog.show(this);
        HashMap<String, String> params = RequestParamUtil.buildParams(getRequestContext(), getLoginUser());
        params.put("toUserId", targetUserId);
        // Maps the sheet's item index to a single flag set to "1": 0 courtesy, 1 funny, 2
        // liberality, 3 straightforward, 4 cool, 5 unfriendly. Other indices send only toUserId.
        switch (tag) {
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
        }

        HttpClientManager.get().url(AppSession2.getConfig().evaluationUrl).params(params).build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    ToastUtil.showToast(UserInfoActivity.this, getString(R.string.thank_you_for_your_contribution_to_the_mask_dance));
                } else {
                    ToastUtil.showErrorData(UserInfoActivity.this);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    /**
     * Used when the viewer has not looked at this user yet. Only a VIP answer calls
     * refreshProfile, so non-VIPs keep only the header bound earlier; the loading dialog from
     * loadUserInfo is dismissed in every case.
     */
    public void checkVipStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        HttpClientManager.get().url(AppSession2.getConfig().vipInfoUrl).params(params).build().execute(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onSuccess(HttpResponse<VipInfo> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    if (objectHttpResponse.getData().getVip() == 1) {
                        refreshProfile();
                    }
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    private void showPayDialog(int payType, String amountStr) {
        // The payType parameter is the pay channel, 0 for wallet and 1 from onMaskPay, and is sent
        // as typeB. this.payType is the purchase kind and also picks the dialog title. Entering a
        // password selects the signed, non-recharge path of the purchase request.
        PayPasswordVerifyDialog payDialog = new PayPasswordVerifyDialog(this);
        payDialog.setPasswordListener(password -> {
            requestPurchase(payType, password, amountStr, this.payType);
        });
        payDialog.setActionTitle(getString((this.payType == 2) ? R.string.buy_album : R.string.pay_check));
        payDialog.setAmount(amountStr);
        payDialog.show();
    }

    private void updatePhotoVisibility(List<MyPhoto> list) {
        // An empty list shows the default text instead of the grid; for example, a successful
        // album purchase with no photos still shows that text.
        if (list.size() > 0) {
            photoRecycler.setVisibility(View.VISIBLE);
            defaultPhotoText.setVisibility(View.GONE);
        } else {
            photoRecycler.setVisibility(View.GONE);
            defaultPhotoText.setVisibility(View.VISIBLE);
        }
    }

    private void checkPayPasswordThenPay(int payType, String amountStr) {
        // The preference key is "isPayPasswordSet" followed by the user's id; for example, user 42
        // reads "isPayPasswordSet42". When it is unset, the page for setting a pay password opens
        // and the purchase is not resumed afterwards.
        if (PreferenceUtil.getBoolean(context, "isPayPasswordSet" + AppSession2.getSelf().getUserId(), false)) {
            showPayDialog(payType, amountStr);
        } else {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        }
    }

    private void bindUserInfo(User user) {
        // A null user, such as an absent intent user, binds nothing. Status -1 switches to the
        // frozen layout: it disables the avatar, hides the labels, badges, bottom actions, like
        // and evaluation, and returns.
        if (user == null) {
            return;
        }

        if (user.getStatus() == -1) {
            titleText.setText(getString(R.string.frozen));
            nickNameText.setText(getString(R.string.frozen));
            avatarImage.setEnabled(false);
            avatarImage.setImageResource(R.drawable.nim_avatar_default);

            permissionImage.setImageResource(R.drawable.img_frozen_user);
            albumNumsText.setVisibility(View.GONE);
            permissionText.setText(R.string.user_frozen);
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
            starLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.GONE);
            return;
        }

        // ownerId and modifyTime are assigned before loadAvatar, which reads them.
        ownerId = user.getUserId();
        modifyTime = user.getModifyTime();
        loadAvatar();

        titleText.setText(user.getNickName());
        nickNameText.setText(user.getNickName());
        Log.d("cityID", "" + user.getCityId());
        setTextOrHide(LocaleStrings.getCityName(user.getCityId()), cityText);
        setTextOrHide(user.getCityName(), label1Text);
        setTextOrHide(UserDisplayUtils.getInfoText(this, user), label2Text);
        setTextOrHide(user.getOccupation(), label3Text);

        // With the GPS provider off, the distance label shows "unknown" instead of a computed
        // distance.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            label4Text.setVisibility(View.VISIBLE);
            label4Text.setText(getString(R.string.unknown));
        } else {
            setTextOrHide(UserDisplayUtils.getDistance(user), label4Text);
        }

        setTextOrHide(UserDisplayUtils.getOnlineText(this, user), label5Text);
        // The online label is marked selected only when settings exist, showLastLoginTime is 1 and
        // onlinestate is 1.
        label5Text.setSelected(user.getSettings() != null && user.getSettings().getShowLastLoginTime() == 1 && user.getOnlinestate() == 1);

        if (user.getIsGoddess() == 1) {
            goddessCertLayout.setVisibility(View.VISIBLE);
        } else {
            goddessCertLayout.setVisibility(View.GONE);
        }
        if (user.getIsPeople() == 1) {
            realCertLayout.setVisibility(View.VISIBLE);
            selfText.setText(String.format(getString(R.string.face_recognition_authenticity), user.getSex() == 1 ? getString(R.string.him) : getString(R.string.her)));
        } else {
            realCertLayout.setVisibility(View.GONE);
        }
        if (user.getRicher() == 1) {
            richerLayout.setVisibility(View.VISIBLE);
        } else {
            richerLayout.setVisibility(View.GONE);
        }

        // Star 1 shows the gentleman badge for sex 1 and the lady badge otherwise; star 2 shows
        // the debutante badge; any other value hides the row.
        if (user.getStar() == 1 || user.getStar() == 2) {
            starLayout.setVisibility(View.VISIBLE);
            if (user.getStar() == 1) {
                if (user.getSex() == 1) {
                    starImage.setImageResource(R.drawable.shenshi);
                    starText.setText(getString(R.string.label_gentleman));
                } else {
                    starImage.setImageResource(R.drawable.shunv);
                    starText.setText(getString(R.string.label_lady));
                }
            } else {
                starImage.setImageResource(R.drawable.mingyuan);
                starText.setText(getString(R.string.label_debutante));
            }
        } else {
            starLayout.setVisibility(View.GONE);
        }
        if (user.getIsLiked() == 1) {
            showLiked();
        } else {
            showNotLiked();
        }
        // The like button is made visible only for other users' profiles; it is not hidden here
        // for one's own profile.
        if (!TextUtils.equals(ownerId, getLoginUser().getUserId())) {
            likeText.setVisibility(View.VISIBLE);
        }
    }

    private void requestPurchaseCheck(int actionType, String picId) {
        // Sends the check type and the target; photoId is added only for type 3. The data is a
        // JSON string. An isBuy of "1" resumes the pending action, while any other value, or data
        // that fails to parse, leaves isBuy non-"1" and goes to checkPurchaseStatus.
        LoadingDialog.show(this);
        HashMap<String, String> params = RequestParamUtil.buildParams(getRequestContext(), getLoginUser());
        params.put("type", "" + actionType);
        params.put("toUserId", targetUserId);
        if (actionType == 3) {
            params.put("photoId", picId);
        }

        HttpClientManager.get().url(AppSession2.getConfig().checkPurchaseUrl).params(params).build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    String isBuy = null;
                    try {
                        JSONObject jsonObject = new JSONObject(objectHttpResponse.getData());
                        isBuy = jsonObject.optString("isBuy");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("1".equals(isBuy)) {
                        continueAfterCheck();
                    } else {
                        checkPurchaseStatus();
                    }
                } else {
                    ToastUtil.showErrorData(UserInfoActivity.this);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showNetError(UserInfoActivity.this);
            }
        });
    }

    @Override
    public void c(BaseQuickAdapter adapter, View view, int position) {
        if (photoAdapter.getData().size() > 8 && position == 7) {
            Intent intent = new Intent(this, MyAlbumActivity.class);
            Log.d("mUserId", userProfile.getUserId());
            intent.putExtra("userId", userProfile.getUserId());
            intent.putExtra("sex", userProfile.getSex());
            startActivity(intent);
        } else if (!TextUtils.isEmpty(targetUserId) && !targetUserId.equals(AppSession2.getSelf().getUserId())) {
            Intent intent = new Intent(this, PersonalAlbumActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList) photoAdapter.getData());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList) photoAdapter.getData());
            startActivity(intent);
        }

    }

    private void setTextOrHide(String text, TextView view) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Holds the per-view actions. Because it is static, every field is reached through the
     * activity parameter.
     */
    static final void handleClick(UserInfoActivity activity, View view, JoinPoint joinPoint) {

        switch (view.getId()) {
            case R.id.iv_avatar_img:
            case R.id.rl_profile: {
                // Prefers the intent user so the avatar is usable before the server profile
                // arrives.
                User user = (activity.intentUser == null) ? activity.userProfile : activity.intentUser;
                User finalUser = user;
                AvatarCache.getInstance().getUpdateTime(user.getUserId(), timeKey -> {
                    activity.runOnUiThread(() -> {
                        // When the cached time differs from the user's modify time, the new time
                        // is saved, AvatarChangedEvent is posted and the avatar is redrawn. The
                        // destroyed check runs after the event so other subscribers still hear
                        // about the change.
                        if (!timeKey.equals(String.valueOf(finalUser.getModifyTime()))) {
                            AvatarCache.getInstance().saveUpdateTime(finalUser.getUserId(), finalUser.getModifyTime());
                            EventBus.getDefault().post(new AvatarChangedEvent());
                            if (activity.isDestroyed()) {
                                return;
                            }
                            AvatarLoader.getInstance().displayAvatar(activity, finalUser.getUserId(), activity.avatarImage, false, true);
                        }
                    });
                });
                // Setting the flag makes onResume reload the avatar when the big-image screen
                // closes.
                activity.needReloadAvatar = true;
                Intent intent = new Intent(activity.context, BrowseBigImageActivity.class);
                intent.putExtra("userId", user.getUserId());
                activity.startActivity(intent);
                break;
            }
            case R.id.iv_back_radio: {
                activity.finish();
                break;
            }
            case R.id.iv_more_radio: {
                // The menu is not offered before the profile loads or for a frozen profile.
                if (activity.isUserMissing() || activity.userProfile.getStatus() == -1) {
                    return;
                }
                if (activity.moreMenu == null) {
                    activity.moreMenu = new MoreMenuDialog(activity, activity);
                    // The blacklist text is set only when the menu is created; updateBlacklist
                    // keeps it current after that.
                    activity.moreMenu.setBlacklistText(activity.getString((activity.userProfile.getIsAddBlacklist() == 1) ? R.string.remove_black_list : R.string.add_black_list_each_other));
                }
                activity.moreMenu.showMenu();
                break;
            }
            case R.id.rl_activity_dongtai: {
                Intent intent = new Intent(activity.getApplicationContext(), DynamicActivity.class);
                activity.startActivity(intent);
                break;

            }
            case R.id.rl_broadcasting: {
                Intent intent = new Intent(activity.context, RadioDetailActivity.class);
                intent.putExtra("radio_id", activity.userProfile.getActivityMsg());
                activity.startActivity(intent);
                break;
            }
            case R.id.rl_evaluation_park: {
                activity.showEvaluation();
                break;
            }
            case R.id.rl_private_chat_park: {
                activity.startPrivateChat();
                break;
            }
            case R.id.rl_private_wechat_no_park:
            case R.id.rl_wechat: {
                // With visible flag 1 the WeChat rows run the social-account flow as action 2;
                // otherwise they fall back to the private-chat flow.
                if (activity.userProfile.getSettings().getIsWechatVisible() == 1) {
                    activity.actionType = 2;
                    activity.requestUnlockChat();
                } else {
                    activity.startPrivateChat();
                }
                break;
            }
            case R.id.rl_voice_park: {
                if (!activity.targetUserId.equals(activity.getLoginUser().getUserId())) {
                    activity.actionType = 5;
                    activity.requestUnlockChat();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.you_cannot_call_yourself));
                }
                break;
            }
            case R.id.tv_add_black_list_pop: {
                if (!activity.userProfile.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.moreMenu.dismiss();
                    if (activity.userProfile.getIsAddBlacklist() == 1) {
                        activity.updateBlacklist(0);
                    } else {
                        activity.updateBlacklist(1);
                    }
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_shield_yourself));
                }
                break;
            }
            case R.id.tv_like_park: {
                if (activity.isUserMissing()) {
                    return;
                }
                if (activity.userProfile.getIsLiked() == 1) {
                    activity.updateLike(0);
                } else {
                    activity.updateLike(1);
                }
                break;
            }
            case R.id.tv_lock: {
                // Permission 1 starts the apply-with-photo flow and 2 starts the album unlock;
                // other values do nothing.
                if (activity.userProfile.getDataPermission() == 1) {
                    activity.showSetLimitDialog();
                } else if (activity.userProfile.getDataPermission() == 2) {
                    activity.showUnlockAlbumDialog();
                }
                break;
            }
            case R.id.tv_remark_pop: {
                // Remark and report are refused for one's own profile; otherwise the menu is
                // closed before the next screen opens.
                if (!activity.userProfile.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.moreMenu.dismiss();
                    activity.openRemark();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_remark_yourself));
                }
                break;
            }
            case R.id.tv_report_pop: {
                if (!activity.userProfile.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.moreMenu.dismiss();
                    activity.openReport();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_report_yourself));
                }
                break;
            }
            default:
                break;
        }
    }

    private void submitEvaluation(HashMap<String, String> paramsMap) {
        // The token is put first and the popup's entries after it, so a popup key with the same
        // name would replace the token.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AppSession2.getSelfStatus().accessToken);
        for (HashMap.Entry<String, String> obj : paramsMap.entrySet()) {
            params.put(obj.getKey(), obj.getValue());
        }

        LoadingDialog.show((Activity) context);
        HttpClientManager.get().url(AppSession2.getConfig().evaluationUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> objectHttpResponse) {
                LoadingDialog.dismiss();
                if (objectHttpResponse.getCode() == 1) {
                    ToastUtil.showToast(context, getString(R.string.evaluation_success));
                    // Marking the evaluation as done and refreshing the popup before dismissing
                    // means reopening it shows the submitted state without another fetch.
                    userProfile.getEvaluation().setIsEva(1);
                    evaluationPopup.showEvaluation(userProfile.getEvaluation());
                    evaluationPopup.dismiss();
                } else {
                    ToastUtil.showToast(context, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(context);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        // Passes the event's position to the adapter and then redraws the whole grid.
        photoAdapter.g(event.getPosition());
        photoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        // Passes the event's position and photo to the adapter so an edit made on another screen
        // appears in this grid.
        photoAdapter.c(event.getPosition(), event.getMyPhoto());
    }

    private void requestPurchase(String type, String money) {
        // The pay type string, either "wx_pay_chat_purchase" or "wx_pay_album_purchase", and the
        // amount go to the popup along with this handler. Wallet pay continues with channel 0 and
        // the other option with channel 1, both after the pay-password check.
        PayPopupWindow window = new PayPopupWindow(UserInfoActivity.this, 0, type, money, AppSession2, handler);
        window.setOnPayListener(new PayPopupWindow.OnPayListener() {
            @Override
            public void onWalletPay() {
                checkPayPasswordThenPay(0, money);
            }

            @Override
            public void onMaskPay() {
                checkPayPasswordThenPay(1, money);
            }
        });
        window.show();
    }

    @SuppressLint("HandlerLeak")
    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    // The message carries a result map. On success the "amount" from the message
                    // data resumes the purchase with the current payType; a missing bundle shows
                    // the success toast without sending the purchase. Status "6001" shows the
                    // cancel toast, and any other status shows the error toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_success));

                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String moneyStr = bundle.getString("amount");
                            requestPurchase(0, null, moneyStr, payType);
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(context, getString(R.string.pay_cancel));
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_error));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onSelected(int groupIndex, int itemIndex) {
        if (groupIndex == 0) {
            if (itemIndex != -1) {
                sendEvaluationTag(itemIndex);
            }
            actionSheet.dismiss();
        } else {
            if (itemIndex == 103) {
                payType = 1;
                requestPurchase("wx_pay_chat_purchase", funcPrice);
            }
        }
    }

    /**
     * actionType is sent as typeB and type as "type". Without a password, isRecharge is "1" and no
     * signature is added; this path is used after WeChat or handler payments and for free chances.
     * With a password, isRecharge is "0" and the request is signed. moneyStr is left out when it
     * is empty.
     */
    private void requestPurchase(int actionType, String password, String moneyStr, int type) {
        HashMap<String, String> params = RequestParamUtil.buildParams(getRequestContext(), getLoginUser());
        if (!TextUtils.isEmpty(moneyStr)) {
            params.put("moneyStr", moneyStr);
        }
        params.put("type", "" + type);
        params.put("toUserId", targetUserId);
        params.put("isRecharge", (!TextUtils.isEmpty(password)) ? "0" : "1");
        params.put("typeB", String.valueOf(actionType));

        // The trade number ties the purchase to the WeChat order that is waiting for confirmation.
        if (payExtData != null) {
            params.put("tradeNo", payExtData.getTradeNo());
        }

        PostRequestBuilder builder = ((HttpClientManager) null)
                .post()
                .url(AppSession2.getConfig().purchaseUrl)
                .params(params);

        if (!TextUtils.isEmpty(password)) {
            // The current time is put in the params, and the signature is digest(digest(time +
            // money) + user id + token + digest(password)). For example, time 1000 and money 5
            // feed the inner digest with "10005".
            String time = String.valueOf(TimeUtils.getCurrentTime());
            params.put("time", time);
            String token = SignUtils.digest(SignUtils.digest(time + moneyStr) + AppSession2.getSelf().getUserId() + AppSession2.getSelfStatus().accessToken + SignUtils.digest(password));
            builder.sign(token);
        }

        builder.build().execute(new HttpCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> objectHttpResponse) {
                LoadingDialog.dismiss();
                // payExtData is cleared on every answer, so onResume stops asking and later
                // purchases do not reuse the trade number.
                payExtData = null;
                if (objectHttpResponse.getCode() == 1) {
                    // Type 1 finishes the pending chat, social or voice action; type 2 reveals the
                    // album.
                    if (type == 1) {
                        continueAfterCheck();
                    } else if (type == 2) {
                        hidePermissionAndUpdatePhotos();
                    }
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, objectHttpResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                payExtData = null;
                Log.e("", "onResponse: " + e.toString());
                ToastUtil.showErrorData(UserInfoActivity.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayExtData(WxPayExtData data) {
        // Storing the data is all this does; onResume and the purchase request act on it later.
        payExtData = data;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(WxPaySuccEvent data) {
        payExtData = null;
        // Only errCode 0 resumes a purchase, at funcPrice for chat or photosPaid for the album.
        // Any other code just drops the pending pay data.
        if (data.getType().equals("wx_pay_chat_purchase") && data.getErrCode() == 0) {
            requestPurchase(0, null, funcPrice, 1);
        } else if (data.getType().equals("wx_pay_album_purchase") && data.getErrCode() == 0) {
            requestPurchase(0, null, String.valueOf(userProfile.getSettings().getPhotosPaid()), 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallCommand(CallCommandEvent event) {

        // Command type 102 is answered with a CallEvent of type 200 built from friend, which
        // ensureFriend fills once the profile has loaded.
        if (event.type == 102) {
            EventBus.getDefault().post(new CallEvent(200, friend.getUserId(), true, friend));
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class ImageUploadTask extends AsyncTask<String, Integer, Integer> {
        static final int NETWORK = 1;
        static final int UPLOAD_FAIL = 2;
        static final int SUCCEED = 3;

        @Override
        protected Integer doInBackground(String... params) {
            // Offline returns NETWORK, and onPostExecute then opens the login history screen.
            if (!NetworkHelper.isConnected()) {
                return NETWORK;
            }

            Map<String, String> params2 = new HashMap<>();
            params2.put("access_token", AppSession2.getSelfStatus().accessToken);
            params2.put("userId", "" + AppSession2.getSelf().getUserId());
            params2.put("validTime", "-1");
            List<String> files = new ArrayList<>();
            String imagePath = null;
            try {
                // The compressed file's path is what gets uploaded; a compression IOException is
                // only printed.
                imagePath = top.zibin.luban.d_2.d(context).a(100).a(params[0]).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            files.add(imagePath);
            String responseStr = new FileUploader().upload(AppSession2.getConfig().uploadUrl, params2, files);
            if (TextUtils.isEmpty(responseStr)) {
                return UPLOAD_FAIL;
            }

            UploadFileResult result = (UploadFileResult) com.alibaba.fastjson.a_2.a(responseStr,
                    new com.alibaba.fastjson.h<UploadFileResult>() {
                    }.a(), new Feature[0]);
            // Both a passing parse result and equal success and total counts are required, so a
            // partial upload counts as failed. Only the first image's original URL is kept.
            // SUCCEED is returned even when there are no images, which leaves uploadedImageUrl
            // unchanged for submitLookRequest.
            if (ResultParser.defaultParser(context, result, true)) {
                if (result.getSuccess() != result.getTotal()) {
                    return UPLOAD_FAIL;
                }
                if (result.getData() != null) {
                    UploadFileResult.Data data = result.getData();
                    if (data.getImages() != null && data.getImages().size() > 0 && !data.getImages().isEmpty()) {
                        Log.d("mImageData", data.getImages().get(0).getOriginalUrl());
                        uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
                    }
                    return SUCCEED;
                } else {
                    return UPLOAD_FAIL;
                }
            } else {
                return UPLOAD_FAIL;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is dismissed in onPostExecute on failure, or by
            // submitLookRequest's callback on success.
            LoadingDialog.show((Activity) context);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == NETWORK) {
                LoadingDialog.dismiss();
                startActivity(new Intent(context, LoginHistoryActivity.class));
            } else if (integer == UPLOAD_FAIL) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.upload_failed));
            } else {
                submitLookRequest();
            }
        }
    }
}
