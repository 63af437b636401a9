/*
 * Shows another member's profile page and gates private chat, the social account reveal, voice
 * calls and album viewing behind server-side purchase checks and payments. onCreate registers with
 * EventBus and runs initViews, which binds any User passed in the intent and then calls
 * loadUserFromServer; the fetched User then drives bindUserDetails, the local friend lookup and
 * the album grid. A gated tap sets actionType, and requestPurchaseCheck asks the server whether
 * that action is already bought: if so handleLockedAction carries it out, otherwise
 * checkUnlockEligibility picks an unlock dialog or a membership or authentication prompt. Payments
 * run through showPaymentDialog and submitPayment, where purchaseType (1 chat, 2 album) decides
 * what a successful payment unlocks, and results come back through EventBus wx pay events,
 * onResume while wxPayData is still set, or MessageHandler. A photo picked for a view request is
 * compressed and uploaded by PhotoUploadTask before submitLookApply sends it.
 */
package org.lornelia.MIAN.ui;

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

import androidx.core.content.res.ResourcesCompat;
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
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.AvatarCache;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow;
import com.sk.weichat.ui.dialog.MoreMenuDialog;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.single.SetRemarkActivity;
import com.sk.weichat.ui.park.DynamicActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UserDisplayUtils;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.event.AvatarChangedEvent;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.CommonUnlockTipPopup;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;

import top.zibin.luban.Luban;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.ApplyLookResult;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;

/**
 * State here is filled in by asynchronous callbacks: user stays null until loadUserFromServer
 * succeeds, which is why several click paths call isUserMissing before reading it, and the dialogs
 * below are created lazily and then reused.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, RoundCloseButtonPopupWindow.SelectListener, BaseQuickAdapter.j {

    private RelativeLayout privateChatLayout, voiceCallLayout, wechatLayout;
    private ImageView avatarImage, vipImage, dataPermissionImage, privateChatImage, socialAccountImage, voiceCallImage,
            startImage;
    private TextView titleText, cityText, label1Text, label2Text, label3Text, label4Text, label5Text, privateChatText,
            broadcastText, introText, favoriteTypeText, favoriteItemText, likeText, selfText,
            dataPermissionText, albumNumsText, heightText, weightText, wechatText;
    /**
     * Server copy of the viewed profile, replaced only in loadUserFromServer; local edits such as
     * setIsLiked, setIsAddBlacklist and the evaluation flag are made on this object after a
     * successful request.
     */
    private User user;
    /**
     * userId is the viewed user, taken from the intent's userId extra and overridden by
     * initialUser's id when a User was passed; chatPrice comes from the client config and is the
     * amount sent for a paid chat unlock; myUserId is the login user's id used as the sender of
     * call invitations.
     */
    private String userId, chatPrice, myUserId;
    /**
     * Local chat record for the viewed user, set by loadOrCreateFriend; openChat refuses to start
     * while it is null, and onCallEvent reads it.
     */
    private Friend friend;
    private BLTextView lockText, voiceCallText, privateChat2Text, socialAccountText;
    private RoundCloseButtonPopupWindow socialAccountDialog;
    private LocationManager locationManager;
    private TextView defaultPhotoText;
    private CommonUnlockTipPopup payChoiceDialog;
    /**
     * Set by onWxPayData and cleared after every submitPayment result, by the cancel button of the
     * wx confirm popup and at the start of onWxPaySuccEvent; while set, onResume asks whether the
     * payment finished and submitPayment forwards its tradeNo.
     */
    private WxPayExtData wxPayData;
    private ConfirmPopupView wxPayConfirmPopup;
    private MyCommentsPopupWindow evaluationPopup;
    private RelativeLayout broadcastLayout, wechatAreaLayout;
    private View wechatView;
    private LinearLayout dataPermissionLayout;
    private RecyclerView photoList;
    private AlbumAdapter photoAdapter;
    /**
     * Each of these dialogs is built on first use and kept, so the text passed in at construction
     * reflects the user data at that first moment and later calls reuse it as built.
     */
    private CommonConfirmTipPop setLimitsDialog, albumUnlockDialog, lookLimitDialog, chatUnlockDialog;
    /**
     * actionType records which gated action was tapped (1 private chat, 2 social account, 5 voice
     * call) and is read later by handleLockedAction; purchaseType tells submitPayment and the
     * password dialog what is being bought (1 chat, 2 album).
     */
    private int actionType, purchaseType;
    private TextView startText;
    private LinearLayout realCertLayout, richerLayout, startLayout, goddessCertLayout, bottomFunctionLayout,
            userInfoAreaLayout, middleAreaLayout, heightLayout, weightLayout, msgPhotosLayout, introLayout;
    private View introView, heightView, weightView;
    private MoreMenuDialog moreMenuPopup;
    /**
     * User passed in the intent under the extra key user, or null; bound first so the header shows
     * before the server reply, and preferred over user when opening the avatar.
     */
    private User initialUser;
    /**
     * Passed to every PayPopupWindow so payment results can be posted back to this page; its
     * pending messages are dropped in onDestroy.
     */
    private final Handler messageHandler = new MessageHandler();
    /**
     * Request code matched in onActivityResult to recognise the photo picker's result.
     */
    private static final int photoPickRequestCode = 1001;
    /**
     * Written by PhotoUploadTask on its background thread and read by submitLookApply after
     * onPostExecute; when still empty, submitLookApply sends an empty image value.
     */
    private String uploadedImageUrl;

    /**
     * Delivered on the main thread so the adapter can be changed and the grid redrawn directly
     * from the event's position.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhotoEvent(RemovePhotoEvent event) {
        photoAdapter.g(event.getPosition());
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Main-thread delivery for the same reason as onRemovePhotoEvent; the event's position and
     * photo are handed straight to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhotoEvent(UpdatePhotoEvent event) {
        photoAdapter.c(event.getPosition(), event.getMyPhoto());
    }

    /**
     * Fetches the viewed user's album with signed request parameters and fills the grid; its
     * callbacks also dismiss the loading dialog opened by loadUserFromServer, because
     * refreshProfileViews ends with this request.
     */
    private void loadAlbumPhotos() {
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("userId", userId);

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build()
                .enqueue(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onSuccess(ListResponse<MyPhoto> listResponse) {
                        LoadingDialog.dismiss();
                        List<MyPhoto> photos = listResponse.getList();
                        photoAdapter.setNewData(photos);

                        // Data permission values 0, 3 and 4 open the album, so the lock panel is
                        // hidden and the grid or the empty-photo text shows by photo count; any
                        // other value keeps the lock panel visible with the text bindUserDetails
                        // chose, and the grid stays hidden as initViews left it.
                        if (user.getDataPermission() == 0 || user.getDataPermission() == 3 || user.getDataPermission() == 4) {
                            refreshAlbumVisibility();
                        } else {
                            dataPermissionLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        Log.e("", "onResponse: " + e.toString());
                        ToastUtil.showRequestError(UserInfoActivity.this);
                    }
                });
    }

    /**
     * Also used after a paid album unlock (submitPayment with type 2) to reveal photos already
     * loaded into the adapter without fetching them again.
     */
    private void refreshAlbumVisibility() {
        dataPermissionLayout.setVisibility(View.GONE);
        updatePhotoVisibility(photoAdapter.getData());
    }

    /**
     * Used for data permission 1; confirming opens the photo picker, which leads through
     * onActivityResult and PhotoUploadTask to submitLookApply, so the view request carries the
     * chosen photo.
     */
    private void showSetLimitsDialog() {
        if (setLimitsDialog == null) {
            setLimitsDialog = new CommonConfirmTipPop(context,
                    String.format(getString(R.string.set_limits), user.getNickName()),
                    getString(R.string.view_sending_photo), getString(R.string.choose_photo));
            setLimitsDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    selectPhoto();
                }

                @Override
                public void onClose() {

                }
            });
        }
        setLimitsDialog.show();
    }

    @SuppressLint("StringFormatMatches")
    private void showAlbumUnlockDialog() {
        // With 3 free album unlocks left, the dialog asks to spend one, the tip reads 3 and the
        // button offers one chance; with 0 left, the text says the day's quota is used up, there
        // is no tip and the button offers the paid unlock.
        String tipContent = null;
        String contentText = user.getYourUsersBuyPhotosTimes() > 0
                ? String.format(getString(R.string.whether_to_use_1_chance_to_unlock_s_album), user.getNickName())
                : getString(R.string.run_out_of_unlocking_albums_today);
        String actionText = getString(user.getYourUsersBuyPhotosTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);

        if (user.getYourUsersBuyPhotosTimes() > 0) {
            tipContent = String.format(getString(R.string.have_s_free_opportunities_today), user.getYourUsersBuyPhotosTimes());
        }

        // The strings above only reach the dialog when it is first built; a later call shows the
        // existing dialog unchanged.
        if (albumUnlockDialog == null) {
            albumUnlockDialog = new CommonConfirmTipPop(this, contentText, tipContent, actionText);
            albumUnlockDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    // purchaseType must be 2 before any payment path starts, because the password
                    // dialog title, MessageHandler and submitPayment's success branch all read it.
                    purchaseType = 2;
                    if (user.getYourUsersBuyPhotosTimes() <= 0) {
                        // No free chance left, so the album price from the user's settings goes to
                        // the payment popup; otherwise submitPayment runs at once with typeB 0, no
                        // password and no amount, which sends isRecharge 1 and no moneyStr.
                        showPaymentDialog("wx_pay_album_purchase", String.valueOf(user.getSettings().getPhotosPaid()));
                    } else {
                        submitPayment(0, null, null, purchaseType);
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
        albumUnlockDialog.show();
    }

    @SuppressLint("StringFormatMatches")
    private void showChatUnlockDialog() {
        // Mirrors showAlbumUnlockDialog but counts the free private-chat unlocks; the same
        // build-once rule applies to the texts.
        String tipContent = null;
        String contentText = user.getYourUsersBuyFuncTimes() > 0
                ? String.format(getString(R.string.whether_to_use_one_chance_to_unlock_s_private_chat), user.getNickName())
                : getString(R.string.run_out_of_unlocking_private_chats_today);
        String actionText = getString(user.getYourUsersBuyFuncTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);

        if (user.getYourUsersBuyFuncTimes() > 0) {
            tipContent = String.format(getString(R.string.have_s_free_opportunities_today), user.getYourUsersBuyFuncTimes());
        }

        if (chatUnlockDialog == null) {
            chatUnlockDialog = new CommonConfirmTipPop(this, contentText, tipContent, actionText);
            chatUnlockDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    // Marks the purchase as a chat unlock so a successful payment ends in
                    // handleLockedAction with the current actionType.
                    purchaseType = 1;
                    if (user.getYourUsersBuyFuncTimes() <= 0) {
                        // Without a free chance the configured chatPrice is charged through the
                        // payment popup.
                        showPaymentDialog("wx_pay_chat_purchase", chatPrice);
                    } else {
                        submitPayment(0, null, null, purchaseType);
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
        chatUnlockDialog.show();
    }

    /**
     * The third constructor argument tells the popup whether the viewed profile is the login
     * user's own; the popup is built once and reused, while its evaluation data is refreshed on
     * every open.
     */
    private void showEvaluationPopup() {
        if (isUserMissing()) {
            return;
        }

        if (evaluationPopup == null) {
            evaluationPopup = new MyCommentsPopupWindow(this, user, user.getUserId().equals(getLoginUser().getUserId()));
            evaluationPopup.setActionListener(new MyCommentsPopupWindow.EvaluationActionListener() {
                @Override
                public void onSubmit(HashMap<String, String> commentData) {
                    submitEvaluation(commentData);
                }

                @Override
                public void onReport() {
                    openReportPage();
                }
            });
        }

        evaluationPopup.showEvaluation(user.getEvaluation());
        // The window behind the popup is dimmed to half alpha before the popup is placed in the
        // centre of the decor view.
        evaluationPopup.setWindowAlpha(this, 0.5f);
        evaluationPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @SuppressLint("StringFormatMatches")
    private void showLookLimitDialog() {
        // The remaining-views count is read only when the dialog is first built; for 2 views left
        // it formats that number into the text, for 0 it shows the used-up message.
        if (lookLimitDialog == null) {
            String tipContent = user.getYourUsersLookOverTimes() > 0
                    ? String.format(getString(R.string.can_still_see_number_ladies_today), user.getYourUsersLookOverTimes())
                    : getString(R.string.run_out_of_views_today);

            lookLimitDialog = new CommonConfirmTipPop(context, tipContent,
                    getString(R.string.non_member_users_can_only_view_15_women_per_day),
                    getString(R.string.upgrade_membership));

            lookLimitDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent upgradeIntent = new Intent();
                    upgradeIntent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                    startActivity(upgradeIntent);
                }

                @Override
                public void onClose() {

                }
            });

            // On dismiss the window alpha goes back to 1.0, and the page closes unless the viewed
            // id is already in today's looked-over list; for a list of [12, 34], userId 34 stays
            // open while userId 56 finishes.
            lookLimitDialog.setOnDismissListener(() -> {
                lookLimitDialog.setWindowAlpha(this, 1.0f);
                if (!user.getYourUsersLookOverIds().contains(Long.parseLong(userId))) {
                    finish();
                }
            });
        }

        lookLimitDialog.show();
    }

    /**
     * The friend record is loaded first so openChat and onCallEvent have it, then the details are
     * bound, then the album request runs and dismisses the loading dialog when it returns.
     */
    private void refreshProfileViews() {
        loadOrCreateFriend();
        bindUserDetails();
        loadAlbumPhotos();
    }

    private void showWxPayConfirm() {
        // An existing popup may end the call early here; otherwise the popup is built once and
        // shown.
        if (wxPayConfirmPopup != null && wxPayConfirmPopup.q()) {
            return;
        }

        if (wxPayConfirmPopup == null) {
            wxPayConfirmPopup = new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished), getString(R.string.no), getString(R.string.yes),
                    () -> {
                        // Confirming resubmits the purchase named by wxPayData's type, chat with
                        // chatPrice and type 1 or album with the photo price and type 2, and
                        // submitPayment then forwards wxPayData's tradeNo.
                        if (wxPayData.getPayType().equals("wx_pay_chat_purchase")) {
                            submitPayment(0, null, chatPrice, 1);
                        } else if (wxPayData.getPayType().equals("wx_pay_album_purchase")) {
                            submitPayment(0, null, String.valueOf(user.getSettings().getPhotosPaid()), 2);
                        }
                    }, () -> wxPayData = null, false);
        }

        wxPayConfirmPopup.u();
    }

    /**
     * Needs the friend record from loadOrCreateFriend; before the profile has loaded it only shows
     * the empty-profile toast.
     */
    private void openChat() {
        if (friend == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return;
        }
        Intent chatIntent = new Intent();
        chatIntent.setClass(this, ChatActivity.class);
        chatIntent.putExtra("friend", friend);
        startActivity(chatIntent);
    }

    /**
     * Opens the remark page keyed only by the viewed userId.
     */
    private void openRemarkPage() {
        Intent remarkIntent = new Intent(this, SetRemarkActivity.class);
        remarkIntent.putExtra("userId", userId);
        startActivity(remarkIntent);
    }

    @SuppressLint("StringFormatMatches")
    private void bindUserDetails() {
        // When an intent User exists bindUser already ran for it in initLocationAndData, so the
        // server copy is bound only when no intent User came or when the server reports the
        // account frozen (status -1), which swaps the header to the frozen layout.
        if (initialUser == null || user.getStatus() == -1) {
            bindUser(user);
        }
        // A frozen profile stops here, leaving every detail row and the lock panel as bindUser's
        // frozen branch set them.
        if (user.getStatus() == -1) {
            return;
        }

        // Height and weight rows appear only for positive values, for example 170 becomes "170CM";
        // this method never hides them again.
        if (user.getHeight() > 0) {
            heightLayout.setVisibility(View.VISIBLE);
            heightView.setVisibility(View.VISIBLE);
            String height = user.getHeight() + "CM";
            heightText.setText(height);
        }
        if (user.getWeight() > 0) {
            weightLayout.setVisibility(View.VISIBLE);
            weightView.setVisibility(View.VISIBLE);
            String weight = user.getWeight() + "KG";
            weightText.setText(weight);
        }

        // Visible with a value shows the default social-account text, visible without a value
        // shows the empty text, and a hidden setting shows the hidden text plus the private-chat
        // hint with her or him chosen by sex 0.
        if (user.getSettings().getIsWechatVisible() == 1 && !TextUtils.isEmpty(user.getWechat())) {
            wechatText.setText(R.string.wechat_default);
        } else if (user.getSettings().getIsWechatVisible() == 1 && TextUtils.isEmpty(user.getWechat())) {
            wechatText.setText(R.string.wechat_null);
        } else {
            wechatText.setText(R.string.hidden);
            privateChatText.setVisibility(View.VISIBLE);
            privateChatText.setText(String.format(getString(R.string.private_chat),
                    user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
        }

        favoriteTypeText.setText(user.getExpectation());
        favoriteItemText.setText(user.getTowardsActivity());

        // 资料权限为 1、5、6 时隐藏资料并禁用私聊、语音和社交账号
        boolean accessible = user.getDataPermission() != 1 && user.getDataPermission() != 5
                && user.getDataPermission() != 6;
        // With no access the info and middle areas disappear and the chat, voice and social
        // account controls are disabled and greyed with the same colour filter, while a filter of
        // 0 clears the tint when access is allowed.
        userInfoAreaLayout.setVisibility(accessible ? View.VISIBLE : View.GONE);
        middleAreaLayout.setVisibility(accessible ? View.VISIBLE : View.GONE);
        privateChatLayout.setEnabled(accessible);
        privateChatImage.setColorFilter(accessible ? 0 : Color.parseColor("#dadbdd"));
        privateChat2Text.setEnabled(accessible);
        // Voice needs both access and the other side's open-audio setting; the voice layout itself
        // stays enabled whenever there is access, so a tap still reaches startChatRequest, which
        // shows the audio-off toast.
        boolean voiceAvailable = accessible && user.getSettings().getIsOpenAudio() == 1;
        voiceCallImage.setColorFilter(voiceAvailable ? 0 : Color.parseColor("#dadbdd"));
        voiceCallText.setEnabled(voiceAvailable);
        voiceCallLayout.setEnabled(accessible);
        socialAccountImage.setColorFilter(accessible ? 0 : Color.parseColor("#dadbdd"));
        socialAccountText.setEnabled(accessible);
        wechatLayout.setEnabled(accessible);
        // The social account row is shown only when the viewer is looking at someone else and the
        // viewer's own sex value is 1.
        wechatLayout.setVisibility(!userId.equals(getLoginUser().getUserId()) && getLoginUser().getSex() == 1
                ? View.VISIBLE : View.GONE);

        String pronoun = user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him);
        // The lock panel text follows the data permission: 2 shows the album lock with normal and
        // red photo counts and the album price, 1 asks to apply for viewing, 6 shows the blocked
        // message without the button, and 5 shows the already-sent state.
        if (user.getDataPermission() == 2) {
            dataPermissionImage.setImageResource(R.drawable.img_locked_album);
            albumNumsText.setVisibility(View.VISIBLE);
            albumNumsText.setText(String.format(getString(R.string.number_normal_number_red_photo),
                    user.getPhotoCnt(), user.getRedPackagePhotoNum()));
            dataPermissionText.setText(String.format(getString(R.string.set_album_lock), pronoun));
            // The last placeholder names the route to a free unlock, chosen by the viewer's sex: 0
            // picks the true_man string, anything else picks membership.
            lockText.setText(String.format(getString(R.string.unlock_album_placeholder_free), pronoun,
                    user.getSettings().getPhotosPaid(),
                    getString(getLoginUser().getSex() == 0 ? R.string.true_man : R.string.membership)));
        } else if (user.getDataPermission() == 1) {
            dataPermissionImage.setImageResource(R.drawable.img_locked_content);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.set_limits_view_requires_permission),
                    pronoun, pronoun));
            lockText.setText(R.string.apply_for_check);
        } else if (user.getDataPermission() == 6) {
            dataPermissionImage.setImageResource(R.drawable.img_blocked);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.you_are_blocked_cannot_see_user_info),
                    pronoun));
            lockText.setVisibility(View.GONE);
        } else if (user.getDataPermission() == 5) {
            showApplySent();
        }

        // The VIP badge is shown only for sex 1 profiles whose vip flag is 1.
        vipImage.setVisibility(user.getSex() == 1 && user.getVip() == 1 ? View.VISIBLE : View.GONE);

        // Like height and weight, the introduction rows only switch to visible here and are never
        // hidden when the text is empty.
        if (!TextUtils.isEmpty(user.getIntroduction())) {
            introText.setText(user.getIntroduction());
            introLayout.setVisibility(View.VISIBLE);
            introView.setVisibility(View.VISIBLE);
        }

        if (user.getSex() == 0) {
            wechatView.setVisibility(View.VISIBLE);
            wechatAreaLayout.setVisibility(View.VISIBLE);
        }

        // Every photo slot is hidden first so a rebind never leaves stale images; only as many
        // message photos as there are slots are shown, so 5 photos with 3 slots display the first
        // 3.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < user.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView photoView = (ImageView) msgPhotosLayout.getChildAt(i);
                photoView.setVisibility(View.VISIBLE);
                ImageLoader2.load(this, user.getMsgPhotos().get(i), null, photoView);
            }
        }

        // The broadcast row appears only when the profile carries an activity message, whose value
        // is later sent as radio_id when the row is tapped.
        if (!TextUtils.isEmpty(user.getActivityMsg())) {
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastText.setText(String.format(getString(R.string.launching_a_broadcast), pronoun));
        }
    }

    /**
     * Called through the permission annotation when storage access is refused; it only explains
     * why the photo cannot be picked.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority), null, getString(R.string.confirm),
                null, null, true).u();
    }

    /**
     * For a permanent refusal the confirm button opens the app's settings page so the permission
     * can be granted there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority_please_open_setting), null,
                getString(R.string.confirm), () -> AppSettingsOpener.open(this), null, true).u();
    }

    /**
     * Runs only once the write-storage permission is granted; the picker is in multi mode but
     * capped at one photo and without the camera, so onActivityResult reads just the first path.
     */
    @PermissionNeed(permissions = android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void selectPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxCount(1);
        startActivityForResult(intent, photoPickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the photo request code that returned RESULT_OK are handled; a success
        // without data shows the album-failed toast instead of uploading.
        if (requestCode == photoPickRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // The first picked path starts the compress-and-upload task, whose success leads
                // to submitLookApply.
                new PhotoUploadTask().execute(
                        data.getStringArrayListExtra("select_result").get(0));
            } else {
                ToastUtil.showToast(context, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // One listener serves the page's views and the more-menu items; cases that read user guard
        // it with isUserMissing or depend on the profile being loaded.
        switch (v.getId()) {
            case R.id.tv_like_park:
                if (isUserMissing()) {
                    return;
                }

                // Toggles from the stored flag: a liked profile sends state 0 to cancel, any other
                // value sends 1 to like.
                if (user.getIsLiked() == 1) {
                    setLikeState(0);
                } else {
                    setLikeState(1);
                }
                break;
            case R.id.rl_evaluation_park:
                showEvaluationPopup();
                break;
            case R.id.rl_private_wechat_no_park:
            case R.id.rl_wechat:
                // When the social account is visible the tap asks for it with actionType 2;
                // otherwise it behaves like the private-chat button.
                if (user.getSettings().getIsWechatVisible() == 1) {
                    actionType = 2;
                    startChatRequest();
                } else {
                    onPrivateChatClick();
                }
                break;
            case R.id.rl_private_chat_park:
                onPrivateChatClick();
                break;
            case R.id.iv_back_radio:
                finish();
                break;
            case R.id.iv_more_radio:
                // The more menu is withheld while the profile is missing or frozen.
                if (isUserMissing() || user.getStatus() == -1) {
                    return;
                }

                if (moreMenuPopup == null) {
                    moreMenuPopup = new MoreMenuDialog(this, this);
                    // The blacklist label is set only when the menu is created; setBlacklistState
                    // rewrites it after each successful change.
                    moreMenuPopup.setBlacklistText(getString(user.getIsAddBlacklist() == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                }
                moreMenuPopup.show();
                break;
            case R.id.tv_add_black_list_pop:
                if (user.getUserId().equals(getLoginUser().getUserId())) {
                    ToastUtil.showToast(context, getString(R.string.cannot_shield_yourself));
                } else {
                    moreMenuPopup.dismiss();
                    // The menu is dismissed before the request, and the stored flag picks the
                    // direction: 1 removes from the blacklist, anything else adds.
                    if (user.getIsAddBlacklist() == 1) {
                        setBlacklistState(0);
                    } else {
                        setBlacklistState(1);
                    }
                }
                break;
            case R.id.tv_report_pop:
                if (user.getUserId().equals(getLoginUser().getUserId())) {
                    ToastUtil.showToast(context, getString(R.string.cannot_report_yourself));
                } else {
                    moreMenuPopup.dismiss();
                    openReportPage();
                }
                break;
            case R.id.tv_remark_pop:
                if (user.getUserId().equals(getLoginUser().getUserId())) {
                    ToastUtil.showToast(context, getString(R.string.cannot_remark_yourself));
                } else {
                    moreMenuPopup.dismiss();
                    openRemarkPage();
                }
                break;
            case R.id.rl_voice_park:
                // Voice calls use actionType 5, which startChatRequest checks against the other
                // side's audio setting before asking the server.
                if (!userId.equals(getLoginUser().getUserId())) {
                    actionType = 5;
                    startChatRequest();
                } else {
                    ToastUtil.showToast(context, getString(R.string.you_cannot_call_yourself));
                }
                break;
            case R.id.iv_avatar_img:
                // The intent User is preferred so the avatar check and the big-image page use the
                // same id as the header.
                User currentUser = initialUser != null ? initialUser : user;
                // 头像地址可能发生了变化
                AvatarCache.getInstance().queryModifyTime(currentUser.getUserId(), value -> this.runOnUiThread(() -> {
                    // When the cached modify time differs from the user's, the new time is stored,
                    // AvatarChangedEvent is posted and the avatar is redrawn unless the page is
                    // already destroyed; the big-image page below opens without waiting for this
                    // check.
                    if (!TextUtils.equals(value, String.valueOf(currentUser.getModifyTime()))) {
                        AvatarCache.getInstance().saveModifyTime(currentUser.getUserId(), currentUser.getModifyTime());
                        EventBus.getDefault().post(new AvatarChangedEvent());
                        if (!isDestroyed()) {
                            AvatarLoader.getInstance().displayAvatar(UserInfoActivity.this, currentUser.getUserId(), avatarImage, false, true);
                        }
                    }
                }));

                Intent intent = new Intent(context, BrowseBigImageActivity.class);
                intent.putExtra("userId", currentUser.getUserId());
                startActivity(intent);
                break;
            case R.id.tv_lock:
                // The lock button acts by permission: 1 opens the view-request dialog, 2 checks
                // whether the album can be unlocked, and any other value does nothing.
                if (user.getDataPermission() == 1) {
                    showSetLimitsDialog();
                } else if (user.getDataPermission() == 2) {
                    checkAlbumUnlock();
                }
                break;
            case R.id.rl_activity_dongtai:
                startActivity(new Intent(getApplicationContext(), DynamicActivity.class));
                break;
            case R.id.rl_broadcasting:
                Intent rIntent = new Intent(context, RadioDetailActivity.class);
                rIntent.putExtra("radio_id", user.getActivityMsg());
                startActivity(rIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // EventBus registration here is paired with the unregister in onDestroy, and initViews
        // starts the profile load.
        Objects.requireNonNull(getSupportActionBar()).t();
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending payment results are dropped so MessageHandler cannot call submitPayment after
        // the page is gone.
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending wx payment of the chat or album type, still recorded when the page comes back,
        // triggers the question whether that payment finished.
        if (wxPayData != null && (wxPayData.getPayType().equals("wx_pay_chat_purchase") || wxPayData.getPayType().equals("wx_pay_album_purchase"))) {
            showWxPayConfirm();
        }
    }

    /**
     * Sends the view request with the uploaded photo's URL, or an empty image value when no URL
     * was stored.
     */
    private void submitLookApply() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        params.put("image", TextUtils.isEmpty(uploadedImageUrl) ? "" : uploadedImageUrl);

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().applyLookUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<ApplyLookResult>(ApplyLookResult.class) {
                    @Override
                    public void onSuccess(HttpResponse<ApplyLookResult> response) {
                        LoadingDialog.dismiss();
                        // A code-1 reply whose data has positive days shows the server's message
                        // and leaves the panel as it was; any other code-1 reply counts as sent
                        // and switches the panel to the sent state.
                        if (response.getCode() == 1) {
                            if (response.getData() != null && response.getData().getDays() > 0) {
                                ToastUtil.showToast(context, response.getMessage());
                            } else {
                                ToastUtil.showToast(context, getString(R.string.submit_succ));
                                showApplySent();
                            }
                        } else {
                            ToastUtil.showToast(context, response.getMessage());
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
     * 判空处理
     */
    private boolean isUserMissing() {
        // Returns true and shows the empty-profile toast while the server profile has not arrived,
        // so callers can return at once.
        if (user == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return true;
        }
        return false;
    }

    /**
     * Fetches the login user's own info, as only the access token is sent, to decide which unlock
     * route to offer after the server said the action is not yet bought.
     */
    private void checkUnlockEligibility() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            User currentUser = response.getData();

                            // For a sex 1 viewer VIP leads to the chat unlock dialog, while a
                            // non-VIP tapping chat, social account or voice gets the round dialog
                            // in mode 1; any other viewer gets the chat unlock dialog when
                            // verified and mode 3 when not.
                            if (getLoginUser().getSex() == 1) {
                                // 如果是男性
                                if (currentUser.getVip() == 1) {
                                    // 如果 VIP
                                    showChatUnlockDialog();
                                } else {
                                    // 如果不是 VIP
                                    if (actionType == 1 || actionType == 2 || actionType == 5) {
                                        // The round dialog is created once and shared with
                                        // onSelected and handleLockedAction, which reuse the same
                                        // instance.
                                        if (socialAccountDialog == null) {
                                            socialAccountDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                        }
                                        socialAccountDialog.showMode(1);
                                    }
                                }
                            } else {
                                // 如果是女性
                                if (currentUser.getIsPeople() == 1) {
                                    // 如果认证了
                                    showChatUnlockDialog();
                                } else {
                                    // 如果未认证
                                    if (socialAccountDialog == null) {
                                        socialAccountDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                    }
                                    socialAccountDialog.showMode(3);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, response.getMessage());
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
    private void checkAlbumUnlock() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onSuccess(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            if (response.getData().getVip() == 1) {
                                showAlbumUnlockDialog();
                            } else {
                                // 如果不是 VIP
                                if (getLoginUser().getSex() == 1) {
                                    // The button text gets the album price twice, once as is and
                                    // once times 100, so a price of 5 formats as 5 and 500; the
                                    // middle line differs by the viewer's sex value.
                                    showPayChoiceDialog(String.format(getString(R.string.unlock_placeholder_album),
                                            user.getNickName()), getString(R.string.tobe_vip_unlock_album),
                                            String.format(getString(R.string.free_unlock_s_yuan),
                                                    user.getSettings().getPhotosPaid(),
                                                    user.getSettings().getPhotosPaid() * 100));
                                } else {
                                    showPayChoiceDialog(String.format(getString(R.string.unlock_placeholder_album),
                                            user.getNickName()), getString(R.string.authentication_now_unlock_album),
                                            String.format(getString(R.string.free_unlock_s_yuan),
                                                    user.getSettings().getPhotosPaid(),
                                                    user.getSettings().getPhotosPaid() * 100));
                                }
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getMessage());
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
     * Opens the report page for the loaded profile, so it needs user to be set.
     */
    private void openReportPage() {
        Intent reportIntent = new Intent(this, ReportUserActivity.class);
        reportIntent.putExtra("toUserId", user.getUserId());
        startActivity(reportIntent);
    }

    private void initViews() {
        if (getIntent() != null) {
            // userId comes from the intent, but a passed User wins, so both paths end with the id
            // of the profile to load.
            userId = getIntent().getStringExtra("userId");

            initialUser = (User) getIntent().getSerializableExtra("user");
            if(initialUser != null){
                userId = initialUser.getUserId();
            }
        }

        myUserId = coreManager.getSelf().getUserId();
        // Read once at start; later chat payments reuse this value.
        chatPrice = coreManager.getClientConfig().getFuncPrice();

        ImageView ivBackRadio = findViewById(R.id.iv_back_radio);
        ivBackRadio.setOnClickListener(this);

        ImageView splmoreRadio = findViewById(R.id.iv_more_radio);
        splmoreRadio.setOnClickListener(this);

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
        favoriteItemText = findViewById(R.id.tv_favorite_item_park);
        favoriteTypeText = findViewById(R.id.tv_favorite_type_park);
        RelativeLayout evaluationLayout = findViewById(R.id.rl_evaluation_park);
        privateChatLayout = findViewById(R.id.rl_private_chat_park);
        voiceCallLayout = findViewById(R.id.rl_voice_park);
        wechatLayout = findViewById(R.id.rl_private_wechat_no_park);

        heightText = findViewById(R.id.tv_height_park);
        weightText = findViewById(R.id.tv_weight_park);
        wechatText = findViewById(R.id.tv_wechat_park);

        dataPermissionLayout = findViewById(R.id.ll_data_permission);
        dataPermissionText = findViewById(R.id.tv_data_permission);
        albumNumsText = findViewById(R.id.tv_album_nums);
        lockText = findViewById(R.id.tv_lock);
        lockText.setOnClickListener(this);
        dataPermissionImage = findViewById(R.id.iv_data_permission);
        introText = findViewById(R.id.tv_personal_introduction);
        introView = findViewById(R.id.view_introduction);
        introLayout = findViewById(R.id.ll_introduction);
        heightLayout = findViewById(R.id.ll_height);
        heightView = findViewById(R.id.view_height);
        weightLayout = findViewById(R.id.ll_weight);
        weightView = findViewById(R.id.view_weight);
        userInfoAreaLayout = findViewById(R.id.ll_user_info_area);
        middleAreaLayout = findViewById(R.id.ll_middle_area);
        msgPhotosLayout = findViewById(R.id.ll_msg_photos);
        RelativeLayout wechatEntryLayout = findViewById(R.id.rl_wechat);
        wechatEntryLayout.setOnClickListener(this);

        realCertLayout = findViewById(R.id.ll_real_certification);
        goddessCertLayout = findViewById(R.id.ll_goddess_certification);
        bottomFunctionLayout = findViewById(R.id.ll_bottom_function);
        privateChatText = findViewById(R.id.tv_private_chat);
        privateChatImage = findViewById(R.id.iv_private_chat);
        privateChat2Text = findViewById(R.id.tv_private_chat2);
        socialAccountImage = findViewById(R.id.iv_social_account);
        socialAccountText = findViewById(R.id.tv_social_account);
        voiceCallImage = findViewById(R.id.iv_voice_call);
        voiceCallText = findViewById(R.id.tv_voice_call);
        wechatView = findViewById(R.id.view_wechat);
        wechatAreaLayout = findViewById(R.id.rl_wechat_area);
        broadcastText = findViewById(R.id.tv_broadcasting);
        broadcastLayout = findViewById(R.id.rl_broadcasting);
        broadcastLayout.setOnClickListener(this);

        richerLayout = findViewById(R.id.ll_richer);
        startLayout = findViewById(R.id.ll_start);
        startText = findViewById(R.id.tv_start);
        startImage = findViewById(R.id.iv_start);

        RelativeLayout lay_dongtai = findViewById(R.id.rl_activity_dongtai);
        // Opens the moments page with the viewed user's id and sex, read from user when the row is
        // tapped.
        lay_dongtai.setOnClickListener(v -> {
            Intent mIntent = new Intent(getApplicationContext(), DynamicActivity.class);
            mIntent.putExtra("userId", userId);
            mIntent.putExtra("sex", user.getSex());
            startActivity(mIntent);
        });

        View view_video = findViewById(R.id.view_video);
        RelativeLayout rl_video = findViewById(R.id.rl_video);
        // The short-video page gets the same id and sex through a Bundle.
        rl_video.setOnClickListener(v -> {
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", userId);
            mBundle.putInt("sex", user.getSex());
            ActivityUtils.startActivity(mBundle, MyShortVideoActivity.class);
        });
        // The video entry and its divider show only when the client config's iosC value is 1.
        if (coreManager.getClientConfig().getIosC() == 1) {
            view_video.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.VISIBLE);
        }

        evaluationLayout.setOnClickListener(this);
        privateChatLayout.setOnClickListener(this);
        voiceCallLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        likeText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        photoList = findViewById(R.id.rv_photo_list_park);
        // The grid starts hidden; loadAlbumPhotos and updatePhotoVisibility decide later whether
        // it or the empty-photo text shows.
        this.photoList.setVisibility(View.GONE);
        // Four columns with vertical scrolling turned off on the grid itself.
        photoList.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        photoAdapter = new AlbumAdapter(8);
        // The adapter receives this page, which implements the adapter's callback interface and
        // handles taps in c.
        photoAdapter.a(this);
        photoList.setAdapter(photoAdapter);

        initLocationAndData();
    }

    /**
     * The location manager has to exist before bindUser runs, since bindUser asks it whether GPS
     * is enabled.
     */
    private void initLocationAndData() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Binds the intent User first, which returns at once when none was passed, and then starts
        // the server request.
        bindUser(initialUser);
        loadUserFromServer();
    }

    private void loadOrCreateFriend() {
        // The local record is keyed by the login user's id and the viewed id; when none exists one
        // is created from the freshly loaded user.
        friend = ChatMessageDao.getInstance().getFriend(getLoginUser().getUserId(), userId);
        if (friend == null) {
            Log.d("mFriend", "createNewFriend is called");
            friend = ChatMessageDao.getInstance().createFriend(user);
        }
    }

    /**
     * Loads the viewed profile; the loading dialog shown here is dismissed by whichever path
     * finishes the page load, or directly on an error.
     */
    private void loadUserFromServer() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        // A non-1 code or missing data shows the server's message and leaves the
                        // page with whatever the intent User bound.
                        if (response.getCode() != 1 || response.getData() == null) {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(context, response.getMessage());
                            return;
                        }

                        user = response.getData();
                        if (user == null) {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
                            return;
                        }

                        // Viewers with sex 0, the owner and anyone who already looked at this
                        // profile today get the full profile; others go through refreshIfVip,
                        // which fills it only for a VIP viewer.
                        if (getLoginUser().getSex() == 0 || getLoginUser().getUserId().equals(userId) || user.getYourUsersLookOverIds().contains(Long.parseLong(userId))) {
                            refreshProfileViews();
                        } else {
                            refreshIfVip();
                        }
                        // A sex 1 viewer on another profile with 3 or fewer views left today gets
                        // the look-limit dialog, so 3 shows it and 4 does not; dismissing it
                        // closes the page unless this profile was already looked at.
                        if (getLoginUser().getSex() == 1 && !getLoginUser().getUserId().equals(userId)) {
                            if (user.getYourUsersLookOverTimes() <= 3) {
                                showLookLimitDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // Without a network the page shows the unavailable toast and closes; with
                        // a network the exception message is shown and the page stays.
                        if (!NetworkUtil.isNetworkAvailable(UserInfoActivity.this)) {
                            ToastUtil.showToast(context, getString(R.string.network_unavailable));
                            finish();
                        } else {
                            ToastUtil.showToast(context, e.getMessage());
                        }
                    }
                });
    }

    private void showUnlikedIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_list_ststar);
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        likeText.setCompoundDrawables(drawable, null, null, null);
        likeText.setText(R.string.park_like);
    }

    /**
     * Same drawing rule as showUnlikedIcon, with the starred icon and the dislike label.
     */
    private void showLikedIcon() {
        Drawable likedDrawable = getResources().getDrawable(R.drawable.ic_list_starred);
        likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getMinimumHeight());
        likeText.setCompoundDrawables(likedDrawable, null, null, null);
        likeText.setText(R.string.park_disLike);
    }

    private void onPrivateChatClick() {
        // Chatting with yourself is refused before any purchase check; otherwise the private-chat
        // action (1) goes to the server check.
        if (!userId.equals(getLoginUser().getUserId())) {
            actionType = 1;
            startChatRequest();
        } else {
            ToastUtil.showToast(context, getString(R.string.you_cannot_talk_to_yourself));
        }
    }

    /**
     * Marks the lock panel as request-sent and removes the button, used both for permission 5 and
     * after a successful view request.
     */
    private void showApplySent() {
        dataPermissionImage.setImageResource(R.drawable.img_locked_content);
        albumNumsText.setVisibility(View.GONE);
        dataPermissionText.setText(R.string.apply_has_been_sent);
        lockText.setVisibility(View.GONE);
    }

    private void startChatRequest() {
        // Shared entry for chat, social account and voice; actionType must be set before the call
        // because the server check's result is routed by it.
        if (isUserMissing()) {
            return;
        }

        // A voice tap ends here when the other side has audio switched off.
        if (actionType == 5 && user.getSettings().getIsOpenAudio() != 1) {
            // 对方关闭了语音功能
            ToastUtil.showToast(context, getString(R.string.other_party_has_turned_off_the_mac_connection));
            return;
        }

        // The server check is sent with type 1 and no photo id for every action routed through
        // here.
        requestPurchaseCheck(1, "");
    }

    /**
     * state 1 adds to the blacklist, 0 removes; the local flag and menu text change only after a
     * code-1 reply, so a failed request leaves them as they were.
     */
    private void setBlacklistState(int state) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(this);
        String url = state == 1 ? coreManager.getConfig().addBlacklistUrl : coreManager.getConfig().removeBlacklistUrl;
        HttpClientManager.newRequestHelper()
                .url(url)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(state == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                            user.setIsAddBlacklist(state);
                            moreMenuPopup.setBlacklistText(getString(state == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                            moreMenuPopup.dismiss();
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getMessage());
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
     * state 1 likes and 0 cancels; on success the flag, icon and label follow the new state, and
     * LikeChangedEvent carries the user id and state on EventBus.
     */
    private void setLikeState(int state) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(this);
        String url = state == 1 ? coreManager.getConfig().addLikeUrl : coreManager.getConfig().cancelLikeUrl;
        HttpClientManager.newRequestHelper()
                .url(url)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(state == 1 ? R.string.add_like_succ : R.string.cancled_like));
                            user.setIsLiked(state);

                            if (state == 1) {
                                showLikedIcon();
                            } else {
                                showUnlikedIcon();
                            }

                            EventBus.getDefault().post(new LikeChangedEvent(user.getUserId(), state));
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getMessage());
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
     * Sends one evaluation flag chosen by type 0 to 5, for example 2 sends liberality=1; any other
     * type sends the request with no flag.
     */
    private void sendContribution(int type) {
        LoadingDialog.show(this);

        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("toUserId", userId);

        switch (type) {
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

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().evaluateUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(R.string.thank_you_for_your_contribution_to_the_mask_dance));
                        } else {
                            ToastUtil.showRequestError(UserInfoActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        Log.e("", "onResponse: " + e.toString());
                        ToastUtil.showRequestError(UserInfoActivity.this);
                    }
                });
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
                .navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    /**
     * Asks for the login user's VIP state; only a VIP viewer gets refreshProfileViews, otherwise
     * the page keeps what bindUser showed from the intent and just closes the loading dialog.
     */
    public void refreshIfVip() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onSuccess(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            if (response.getData().getVip() == 1) {
                                refreshProfileViews();
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getMessage());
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
     * Built once, so the title, content and button text stay those of the first call; choice 1
     * sends a sex 1 viewer to the membership page and others to an authentication page, choice 2
     * pays for the album.
     */
    private void showPayChoiceDialog(String title, String content, String buttonText) {
        if (payChoiceDialog == null) {
            payChoiceDialog = new CommonUnlockTipPopup(context, title, content, buttonText);
            payChoiceDialog.setOnChoiceListener(choice -> {
                if (choice == 1) {
                    Intent intent = new Intent();
                    if (getLoginUser().getSex() == 1) {
                        intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                    } else {
                        intent.setClass(UserInfoActivity.this, getLoginUser().getSex() == 1 ?
                                MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                    }
                    startActivity(intent);
                } else if (choice == 2) {
                    // Marks the album purchase before payment, since the password dialog and
                    // submitPayment read purchaseType.
                    purchaseType = 2;
                    showPaymentDialog("wx_pay_album_purchase", String.valueOf(user.getSettings().getPhotosPaid()));
                }
            });
        }
        payChoiceDialog.show();
    }

    private void showPayPasswordDialog(int type, String amount) {
        // A new password dialog is made each time; the entered password goes to submitPayment with
        // the typeB and amount given here and the current purchaseType.
        PayPasswordVerifyDialog passwordDialog = new PayPasswordVerifyDialog(this);
        passwordDialog.setPasswordListener(password -> submitPayment(type, password, amount, purchaseType));
        passwordDialog.setActionTitle(getString(purchaseType == 2 ? R.string.buy_album : R.string.pay_check));
        passwordDialog.setAmount(amount);
        passwordDialog.show();
    }

    private void checkPayPasswordThenPay(int type, String amount) {
        // The password flag is stored per login user id; when it is not set the password page
        // opens instead and this payment goes no further.
        boolean isPasswordSet = PreferenceUtil.getBoolean(context,
                "isPayPasswordSet" + coreManager.getSelf().getUserId(), false);
        if (!isPasswordSet) {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        } else {
            showPayPasswordDialog(type, amount);
        }
    }

    /**
     * An empty list shows the placeholder text in place of the grid.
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

    @Override
    public void c(BaseQuickAdapter adapter, View view, int position) {
        // With more than 8 photos the tile at position 7 opens the full album; every other tap
        // opens a viewer at the tapped position.
        if (photoAdapter.getData().size() > 8 && position == 7) {
            Intent albumIntent = new Intent(this, MyAlbumActivity.class);
            Log.d("mUserId", user.getUserId());
            albumIntent.putExtra("userId", user.getUserId());
            albumIntent.putExtra("sex", user.getSex());
            startActivity(albumIntent);
        } else {
            // Someone else's album opens the personal album viewer, while the owner or an empty
            // userId gets the big-photo viewer; both receive the whole adapter list, which the
            // cast requires to be an ArrayList.
            if (!TextUtils.isEmpty(userId) && !userId.equals(coreManager.getSelf().getUserId())) {
                Intent photoIntent = new Intent(this, PersonalAlbumActivity.class);
                photoIntent.putExtra("position", position);
                photoIntent.putParcelableArrayListExtra("photoList",
                        (ArrayList<? extends Parcelable>) photoAdapter.getData());
                startActivity(photoIntent);
            } else {
                Intent bigPhotoIntent = new Intent(this, MyBigPhotoActivity.class);
                bigPhotoIntent.putExtra("position", position);
                bigPhotoIntent.putParcelableArrayListExtra("photoList",
                        (ArrayList<? extends Parcelable>) photoAdapter.getData());
                startActivity(bigPhotoIntent);
            }
        }
    }

    /**
     * Asks the server whether the given action is already bought for this profile; photoId is sent
     * only when action is 3.
     */
    private void requestPurchaseCheck(int action, String photoId) {
        LoadingDialog.show(this);

        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("type", action + "");
        params.put("toUserId", userId);

        if (action == 3) {
            params.put("photoId", photoId);
        }

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().checkBuyUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            String isBuy = null;
                            try {
                                // The reply data is a JSON string; if it cannot be parsed isBuy
                                // stays null and the flow continues as not bought.
                                JSONObject jsonObject2 = new JSONObject(response.getData());
                                isBuy = jsonObject2.optString("isBuy");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the string "1" counts as bought and runs the stored action; any
                            // other value, including an empty or missing one, goes to
                            // checkUnlockEligibility.
                            if ("1".equals(isBuy)) {
                                handleLockedAction();
                            } else {
                                checkUnlockEligibility();
                            }

                        } else {
                            ToastUtil.showRequestError(UserInfoActivity.this);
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

    private void bindUser(User user) {
        // The parameter shadows the field, so this can bind either the intent User or the server
        // copy; null does nothing.
        if (user == null) {
            return;
        }

        // A frozen account (status -1) replaces the header with the frozen title and default
        // avatar, disables the avatar tap and hides the labels, badges, like button and bottom
        // functions.
        if (user.getStatus() == -1) {
            titleText.setText(getString(R.string.frozen));
            avatarImage.setEnabled(false);
            avatarImage.setImageResource(R.drawable.nim_avatar_default);
            dataPermissionImage.setImageResource(R.drawable.img_frozen_user);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(R.string.user_frozen);
            bottomFunctionLayout.setVisibility(View.GONE);
            lockText.setVisibility(View.GONE);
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
            return;
        }
        // 头像
        String avatarurl = AvatarLoader.getAvatarUrl(user.getUserId(), false);
        String errorurl = AvatarLoader.getAvatarUrl(user.getUserId(), true);
        // The cached modify time is used as the Glide signature; when the cache answers "0" the
        // user's own modify time is stored and used, so a user with modify time 1700 gets key 1700
        // on first sight.
        AvatarCache.getInstance().queryModifyTime(user.getUserId(), value -> {
            ObjectKey objectKey;
            if (TextUtils.equals(value, "0")) {
                AvatarCache.getInstance().saveModifyTime(user.getUserId(), user.getModifyTime());
                objectKey = new ObjectKey(user.getModifyTime());
            } else {
                objectKey = new ObjectKey(value);
            }
            // Glide is touched on the UI thread and skipped once the page is destroyed.
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                // The first load reads only from Glide's cache; on a miss the error request loads
                // the second avatar URL, and if that fails too the default avatar drawable is
                // shown.
                Glide.with(context)
                        .load(avatarurl)
                        .onlyRetrieveFromCache(true)
                        .signature(objectKey)
                        .error(Glide.with(context).load(errorurl).error(ResourcesCompat.c(context.getResources(), R.drawable.nim_avatar_default, null)))
                        .into(avatarImage);
            });
        });

        titleText.setText(user.getNickName());

        Log.d("cityID", "" + user.getCityId());

        // The city text comes from the locale city table by city id and hides when that lookup
        // gives nothing.
        setTextOrHide(LocaleStrings.getCityName(user.getCityId()), cityText);

        // 标签1
        setTextOrHide(user.getCityName(), label1Text);

        // The second label shows the formatted location text and hides when it is empty.
        String loginTimeStr = UserDisplayUtils.formatLocation(this, user);
        setTextOrHide(loginTimeStr, label2Text);

        // 标签3
        setTextOrHide(user.getOccupation(), label3Text);

        // With GPS off the distance label reads unknown instead of being computed.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 标签4
            label4Text.setVisibility(View.VISIBLE);
            label4Text.setText(getString(R.string.unknown));
        } else {
            // 标签4
            String distanceStr = UserDisplayUtils.formatDistance(user);
            setTextOrHide(distanceStr, label4Text);
        }
        // The online label's selected state is true only when settings exist, showing the last
        // login time is allowed and the user is online.
        String onLineStr = UserDisplayUtils.formatOnlineStatus(this, user);
        // 标签5
        setTextOrHide(onLineStr, label5Text);
        //是否显示在线状态
        label5Text.setSelected(user.getSettings() != null && user.getSettings().getShowLastLoginTime() == 1
                && user.getOnlinestate() == 1);


        // The goddess and real-person badges follow their flags; the real-person text names him
        // for sex 1 and her otherwise.
        if (user.getIsGoddess() == 1) {
            goddessCertLayout.setVisibility(View.VISIBLE);
        } else {
            goddessCertLayout.setVisibility(View.GONE);
        }

        if (user.getIsPeople() == 1) {
            realCertLayout.setVisibility(View.VISIBLE);
            selfText.setText(String.format(getString(R.string.face_recognition_authenticity),
                    getString(user.getSex() == 1 ? R.string.him : R.string.her)));
        } else {
            realCertLayout.setVisibility(View.GONE);
        }

        // The richer badge shows only for flag 1.
        if (user.getRicher() == 1) {
            // 土豪
            richerLayout.setVisibility(View.VISIBLE);
        } else {
            richerLayout.setVisibility(View.GONE);
        }

        if (user.getStar() == 1 || user.getStar() == 2) {
            // 名媛男神
            startLayout.setVisibility(View.VISIBLE);
            // Star 1 shows the gentleman badge for sex 1 and the lady badge otherwise; star 2
            // shows the debutante badge; any other value hides the row.
            if (user.getStar() == 1) {
                // 男神
                if (user.getSex() == 1) {
                    startImage.setImageResource(R.drawable.shenshi);
                    startText.setText(getString(R.string.label_gentleman));
                } else {
                    // 女神
                    startImage.setImageResource(R.drawable.shunv);
                    startText.setText(getString(R.string.label_lady));
                }
            } else {
                // 名媛
                startImage.setImageResource(R.drawable.mingyuan);
                startText.setText(getString(R.string.label_debutante));
            }
        } else {
            startLayout.setVisibility(View.GONE);
        }


        //设置星标图标
        if (user.getIsLiked() == 1) {
            // The like icon follows the stored flag before the button's visibility is decided
            // below.
            showLikedIcon();
        } else {
            showUnlikedIcon();
        }
        //自己不能看见自己
        if (!user.getUserId().equals(getLoginUser().getUserId())) {
            // Outside the frozen branch the like button is only ever switched on here, for
            // profiles other than the login user's.
            likeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text hides the view, so a missing field takes no space.
     */
    private void setTextOrHide(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Copies the popup's fields into a new map that also carries the access token, so the caller's
     * map is not changed.
     */
    private void submitEvaluation(HashMap<String, String> params) {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("access_token", coreManager.getSelfStatus().accessToken);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params1.put(entry.getKey(), entry.getValue());
        }

        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().evaluateUrl)
                .params(params1)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(context, getString(R.string.evaluation_success));
                            // On success the evaluation is marked done locally and the popup
                            // redrawn with it before closing, so reopening shows the evaluated
                            // state without a reload.
                            user.getEvaluation().setIsEva(1);
                            evaluationPopup.showEvaluation(user.getEvaluation());
                            evaluationPopup.dismiss();
                        } else {
                            ToastUtil.showToast(context, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private void showPaymentDialog(String type, String price) {
        // A fresh popup is made for every payment; the handler lets results posted to
        // MessageHandler reach submitPayment.
        PayPopupWindow payPopup = new PayPopupWindow(this, 0, type, price, coreManager, messageHandler);
        payPopup.setOnPayListener(new PayPopupWindow.OnPayListener() {
            @Override
            public void onWalletPay() {
                // The wallet option pays with typeB 0 and the other option with typeB 1, both
                // through the password check with the same price.
                checkPayPasswordThenPay(0, price);
            }

            @Override
            public void onMaskPay() {
                checkPayPasswordThenPay(1, price);
            }
        });
        payPopup.show();
    }

    @Override
    public void onSelected(int group, int key) {
        // Group 0 comes from the evaluation choices: a key other than -1 sends that contribution,
        // and the round dialog closes either way.
        switch (group) {
            case 0:
                if (key != -1) {
                    sendContribution(key);
                }
                socialAccountDialog.dismiss();
                break;
            default:
               // In any other group only key 103 acts, starting a paid chat unlock at chatPrice
               // with purchaseType 1.
               if (key == 103) {
                    purchaseType = 1;
                    showPaymentDialog("wx_pay_chat_purchase", chatPrice);
                }
                return;
        }
    }

    /**
     * typeB is the payment channel from showPaymentDialog, type is the purchase kind (1 chat, 2
     * album), and amount may be null for a free unlock.
     */
    private void submitPayment(int typeB, String password, String amount, int type) {
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        if (!TextUtils.isEmpty(amount)) {
            params.put("moneyStr", amount);
        }
        params.put("type", type + "");
        params.put("toUserId", userId);
        // isRecharge is "0" when a password was entered and "1" when not, as for free unlocks and
        // the wx and handler callbacks.
        params.put("isRecharge", !TextUtils.isEmpty(password) ? "0" : "1");
        params.put("typeB", String.valueOf(typeB));
        if (wxPayData != null) {
            params.put("tradeNo", wxPayData.getTradeNo());
        }
        PostRequestBuilder request = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().payUrl)
                .params(params);
        // With a password, the current Unix seconds go into params and into the signature, built
        // as the hash of hash(time + amount) + login user id + access token + hash(password).
        if (!TextUtils.isEmpty(password)) {
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", time);
            request.sign(SignUtils.sign(SignUtils.sign(time + amount) + coreManager.getSelf().getUserId()
                    + coreManager.getSelfStatus().accessToken + SignUtils.sign(password)));
        }
        request.build()
                .enqueue(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        // wxPayData is cleared before the result is read, so a failed payment does
                        // not ask again on the next resume.
                        wxPayData = null;
                        if (response.getCode() == 1) {
                            // A paid chat runs the stored action, so actionType must still hold
                            // the tapped action; a paid album reveals the loaded photos.
                            if(type == 1) {
                                handleLockedAction();
                            } else if (type == 2) {
                                refreshAlbumVisibility();
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        wxPayData = null;
                        Log.e("", "onResponse: " + e.toString());
                        ToastUtil.showRequestError(UserInfoActivity.this);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPayData(WxPayExtData wxPayData) {
        // Stores the pending wx payment so onResume can ask about it and submitPayment can pass
        // its tradeNo.
        this.wxPayData = wxPayData;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccEvent(WxPaySuccEvent event) {
        // Cleared before resubmitting, so the submitPayment calls below send no tradeNo; only an
        // error code of 0 leads to a submission.
        wxPayData = null;
        if (event.getType().equals("wx_pay_chat_purchase") && event.getErrCode() == 0) {
            submitPayment(0, null, chatPrice, 1);
        } else if (event.getType().equals("wx_pay_album_purchase") && event.getErrCode() == 0) {
            submitPayment(0, null, String.valueOf(user.getSettings().getPhotosPaid()), 2);
        }
    }

    private void handleLockedAction() {
        // Runs the action that was gated: 1 opens the chat, 2 shows the social account with a
        // button that opens the chat, 5 starts a voice call; other values do nothing.
        switch (actionType) {
            case 1:
                openChat();
                break;
            case 2:
                if (socialAccountDialog == null) {
                    socialAccountDialog = new RoundCloseButtonPopupWindow(this, this);
                }
                socialAccountDialog.showWithButton(Gravity.CENTER, getString(R.string.social_accounts),
                        user.getWechat(), getString(R.string.send_my_social_account_to_ta), view -> openChat());
                break;
            case 5:
                startVoiceCall();
                break;
        }
    }

    private void startVoiceCall() {
        // Builds an invitation message of type 100 from the login user with a localised voice-chat
        // text.
        ChatMessage audioMessage = new ChatMessage();
        audioMessage.setType(100);
        audioMessage.setContent(LocaleStrings.get("JXSip_invite") + " " + LocaleStrings.get("JX_VoiceChat"));
        audioMessage.setFromUserId(myUserId);
        audioMessage.setFromUserName(getLoginUser().getNickName());
        // The packet id is a random UUID without dashes, 36 characters less 4, giving 32 hex
        // characters.
        audioMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        audioMessage.setTimeSend(TimeUtils.currentUnixSeconds());

        // The invitation is sent before the call screen opens, which receives the voice flag, both
        // ids and the viewed user's nickname.
        coreManager.sendChatMessage(userId, audioMessage);

        Intent callIntent = new Intent(this, Jitsi_pre.class);
        callIntent.putExtra("isvoice", true);
        callIntent.putExtra("fromuserid", myUserId);
        callIntent.putExtra("touserid", userId);
        callIntent.putExtra("username", user.getNickName());
        startActivity(callIntent);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallEvent(CallCommandEvent event) {
        // Only command type 102 is handled, answered by posting a CallEvent of type 200 built from
        // the friend record.
        switch (event.type) {
            case 102:
                EventBus.getDefault().post(new CallEvent(200,
                        friend.getUserId(), true, friend));
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Only what 17 carries a payment result, with a map of result fields in obj.
            switch (msg.what) {
                case 17:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" shows the success toast and submits the purchase with the
                    // amount from the message bundle and the current purchaseType; "6001" shows
                    // the cancel toast; every other status shows the error toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_success));
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String payMoney = bundle.getString("amount");
                            submitPayment(0, null, payMoney, purchaseType);
                        }

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showToast(context, getString(R.string.pay_cancel));
                    } else {
                        ToastUtil.showToast(UserInfoActivity.this, getString(R.string.pay_error));
                    }
                    break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PhotoUploadTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Result codes: 1 sends the user to the login history page, 2 shows the upload-failed
            // toast, and 3 goes on to submitLookApply.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            Map<String, String> mParams = new HashMap<>();
            mParams.put("access_token", coreManager.getSelfStatus().accessToken);
            mParams.put("userId", coreManager.getSelf().getUserId() + "");
            // validTime -1 is sent with the upload as the code gives it, with the login user's id
            // and token.
            mParams.put("validTime", "-1");

            List<String> filePaths = new ArrayList<>();
            String filePath = null;
            try {
                // The picked file goes through Luban before upload; if that throws, the list still
                // receives a null path.
                filePath = Luban.with(context)
                        .a(100)
                        .a(params[0])
                        .getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            filePaths.add(filePath);

            String url = coreManager.getConfig().uploadUrl;
            String resultJson = new FileUploader().upload(url, mParams, filePaths);
            if (TextUtils.isEmpty(resultJson)) {
                return 2;
            }
            TypeReference<UploadFileResult> type = new TypeReference<UploadFileResult>() {
            };
            UploadFileResult result = JSON.parseObject(resultJson, type.getType(), new Feature[0]);
            if (ResultParser.defaultParser(context, result, true)) {
                // The upload counts as failed unless the success count equals the total count.
                if (result.getSuccess() != result.getTotal()) {
                    return 2;
                }
                UploadFileResult.Data mImageData = result.getData();
                if (mImageData != null) {
                    //上传成功
                    if (mImageData.getImages() != null && mImageData.getImages().size() > 0) {
                        if (!mImageData.getImages().isEmpty()) {
                            Log.d("mImageData", mImageData.getImages().get(0).getOriginalUrl());
                            // Only the first image's original URL is kept; a successful reply
                            // without images still returns 3 and leaves the earlier value in
                            // place.
                            uploadedImageUrl = mImageData.getImages().get(0).getOriginalUrl();
                        }
                    }
                } else {
                    // 上传失败
                    return 2;
                }
            } else {
                return 2;
            }

            return 3;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shown here is dismissed in onPostExecute on failure, or by
            // submitLookApply's callback on success.
            LoadingDialog.show((Activity) context);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(context, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.upload_failed));
            } else {
                // Result 3 sends the view request; submitLookApply's callbacks then dismiss the
                // loading dialog.
                submitLookApply();
            }
        }
    }
}
