/*
 * Shows another user's profile and puts contact and album access behind server checks, free daily
 * chances and payments. Startup draws any User passed in the intent, then loadUser fetches the
 * full profile. Depending on the viewer's sex, the daily look-over list and VIP status,
 * refreshProfile then loads the chat Friend, binds the details and fetches the photo grid. Contact
 * buttons set actionType before startContact, which asks whether access was bought and either runs
 * the action or opens the unlock and payment dialogs. Handler messages, EventBus payment events
 * and an onResume prompt can each end in payAndUnlock, which resumes the action; user, actionType,
 * payType and wxPayData carry state between these asynchronous steps.
 */
package org.lornelia.littlemask.ui;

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
import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.bean.ApplyLookResult;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.event.AvatarChangedEvent;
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
import org.lornelia.littlemask.R;

import top.zibin.luban.Luban;

//个人主页
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, RoundCloseButtonPopupWindow.SelectListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Receives payment results posted to the handler that is passed into PayPopupWindow; only
     * messages with what == DEFAULT_MESSAGE_WHAT are handled, and any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    class PayResultHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * field, which is the main thread here, so results are handled on the UI thread and can
         * touch views and toasts directly.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PayPopupWindow.DEFAULT_MESSAGE_WHAT) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Status "9000" is the only success path. It shows the success toast and, if the
                // message carries a Bundle, passes its amount to payAndUnlock with source 0 and no
                // sign, so isRecharge goes out as "1". The payType field decides what gets
                // unlocked, so it must still hold the value set when the payment chooser was
                // opened.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.pay_success));
                    Bundle data = msg.getData();
                    if (data != null) {
                        UserInfoActivity.this.payAndUnlock(0, null, data.getString("amount"), payType);
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.showToast(UserInfoActivity.this.context, UserInfoActivity.this.getString(R.string.pay_cancel));
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.pay_error));
                }
            }
        }
    }

    /**
     * Passed to PayPopupWindow in showPayMethodDialog so that payment results come back to
     * PayResultHandler. onDestroy clears its queue.
     */
    private final Handler handler = new PayResultHandler();

    /**
     * Full profile of the viewed user from loadUser. It stays null until that request succeeds,
     * which is why several click paths call isUserMissing first. Like, blacklist and evaluation
     * results later change it in place.
     */
    private User user;
    /**
     * Profile passed in the launch intent. bindUser draws it at once so the header appears before
     * the network reply. When present, its id replaces the plain userId extra.
     */
    private User intentUser;
    /**
     * Local chat record for the target, filled by loadFriend once refreshProfile runs. openChat
     * refuses to continue while it is null, and onCallEvent reads it.
     */
    private Friend friend;
    /**
     * Id of the profile on screen. Most requests here send it as userId or toUserId, and comparing
     * it with the login user's id tells whether the viewer is looking at their own page.
     */
    private String targetUserId;
    /**
     * The logged-in user's id, read once in initViews and used as the caller side of a voice call.
     */
    private String myUserId;

    //headerView
    private ImageView avatarImage;
    /**
     * Header title. It shows the nickname, or the frozen text when bindUser sees status -1.
     */
    private TextView titleText;
    private TextView labelText1;
    private TextView labelText2;
    private TextView labelText3;
    private TextView labelText4;
    private TextView labelText5;
    private TextView likeText;
    private TextView defaultPhotoText;

    private ImageView vipImage;
    private TextView selfText;
    private TextView cityText;
    //兴趣爱好
    private TextView favoriteItemText;
    //喜欢的类型
    private TextView favoriteTypeText;
    /**
     * The private chat, voice and social account rows are enabled or disabled by bindUserInfo
     * according to dataPermission.
     */
    private RelativeLayout privateChatLayout; //私聊
    private RelativeLayout voiceLayout; //语音
    private RelativeLayout wechatNoLayout; //微信号
    private TextView heightText;
    private TextView weightText;
    private TextView wechatText;
    private RecyclerView photoRecyclerView;
    private View introductionView;
    private LinearLayout introductionLayout;
    private LinearLayout heightLayout;
    private View heightView;
    private LinearLayout weightLayout;
    private View weightView;
    private LinearLayout userInfoArea;
    private LinearLayout middleArea;
    //广播
    private RelativeLayout broadcastLayout;
    private TextView broadcastText;

    //permissionView
    private ImageView permissionImage;
    private LinearLayout dataPermissionLayout;
    private TextView dataPermissionText;
    private TextView albumNumsText;
    /**
     * Button inside the lock panel. Its click is routed by dataPermission in onViewClick: 1 starts
     * a view request and 2 starts the album unlock.
     */
    private BLTextView unlockButton;
    private TextView introductionText;

    /**
     * Grid adapter for the target's photos. loadPhotoList fills it, and photo events from other
     * screens remove or replace items by position.
     */
    private AlbumAdapter photoAdapter;

    /**
     * Pending contact action set by the clicked row: 1 private chat, 2 social account, 5 voice
     * call. checkContactPermission and performContact read it after network round trips, so it
     * must be set before startContact.
     */
    private int actionType;
    /**
     * Created lazily and reused. The same popup serves the pay, evaluation, impression and social
     * account modes through showMode and showWithButton.
     */
    private RoundCloseButtonPopupWindow socialDialog;
    private MoreMenuDialog morePopupMenu;
    private MyCommentsPopupWindow evaluationPopup;
    /**
     * Album unlock prompt for non-VIP viewers. It is built once by showUnlockDialog and reused
     * with the texts from its first call.
     */
    private CommonUnlockTipPopup photoPermissionDialog;
    /**
     * The album and chat free-chance confirmations are each built once. Their texts reflect the
     * counts at first display, while their confirm handlers re-read the counts at click time.
     */
    private CommonConfirmTipPop albumPurchaseDialog;
    private CommonConfirmTipPop chatPurchaseDialog;
    /**
     * Daily view-limit dialog. Dismissing it can close the activity, see showLookOverDialog.
     */
    private CommonConfirmTipPop lookOverDialog;
    private LinearLayout realCertificationLayout;
    private LinearLayout goddessCertificationLayout;
    private LinearLayout bottomFunctionLayout;
    //发消息
    private TextView privateChatText;
    private ImageView privateChatIcon;
    private BLTextView privateChatButton;
    //社交账号
    private ImageView socialAccountIcon;
    private BLTextView socialAccountButton;
    //语音
    private ImageView voiceCallIcon;
    private BLTextView voiceCallButton;

    /**
     * Container whose children are ImageViews. bindUserInfo fills them in order from
     * user.getMsgPhotos().
     */
    private LinearLayout msgPhotosLayout;
    private View wechatView;
    private RelativeLayout wechatAreaLayout;
    private LinearLayout richerLayout;
    private LinearLayout startLayout;
    private TextView startText;
    private ImageView startIcon;
    /**
     * Price string from client config. It is used as the amount for every chat unlock payment.
     */
    private String funcPrice;
    /**
     * Used only to check whether the GPS provider is on when bindUser picks the distance label.
     * initLocation assigns it before the first bindUser call.
     */
    private LocationManager locationManager;



    /**
     * Request code for the photo picker opened by openPhotoPicker. onActivityResult matches it.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration below pairs with the unregister in onDestroy. Photo and
        // payment events are delivered to the @Subscribe methods only between these calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The layout has its own title row with back and more buttons, wired in initViews.
        getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages prevents a late payment result from calling payAndUnlock or
        // showing toasts after the activity is finished.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pending external payment, received as a WxPayExtData event. onResume prompts about it,
     * payAndUnlock sends its tradeNo, and it is cleared when payAndUnlock completes or fails, when
     * the prompt's No is pressed, or when WxPaySuccEvent arrives.
     */
    private WxPayExtData wxPayData;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen while a chat or album purchase is pending asks whether that
        // payment finished. Other pay types stored in wxPayData are ignored.
        if (null != wxPayData && (wxPayData.getPayType().equals("wx_pay_chat_purchase") || wxPayData.getPayType().equals("wx_pay_album_purchase"))) {
            showPayResultDialog();
        }
    }

    /**
     * 查看照片，申请是否允许查看请求（要被请求查看照片的人）
     */
    private void requestPhotoLook() {
        // Runs from UploadImageTask.onPostExecute and sends the uploaded image's URL as image
        // together with the target id.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", targetUserId);
        params.put("image", uploadedImageUrl);

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().applyLookUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<ApplyLookResult>(ApplyLookResult.class) {
                    @Override
                    public void onSuccess(HttpResponse<ApplyLookResult> response) {
                        // Closes the loading dialog that UploadImageTask opened in onPreExecute;
                        // that task leaves it open on success for this request.
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            // A reply with days greater than 0 only shows the server's message.
                            // Days of 0 or missing data count as a fresh submission and switch the
                            // lock panel to the pending state through showApplyPending.
                            if (response.getData() != null && response.getData().getDays() > 0) {
                                ToastUtil.showToast(context, response.getResultMsg());
                            } else {
                                ToastUtil.showToast(context, getString(R.string.submit_succ));
                                showApplyPending();
                            }
                        } else {
                            ToastUtil.showToast(context, response.getResultMsg());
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
     * Guard for handlers that read user. While loadUser has not produced a profile, it shows the
     * empty-profile toast and returns true.
     */
    private boolean isUserMissing() {
        if (user == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return true;
        }
        return false;
    }

    private void checkContactPermission() {
        // Reached when checkAlbumPurchase reports that access was not bought. The request sends no
        // userId, and the local user below shadows the field, so vip and isPeople are read from
        // this reply rather than from the viewed profile.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            User user = response.getData();
                            // Viewers with sex 1 who are VIP get the free-chance chat dialog.
                            // Non-VIP viewers get the pay popup, but only for actionType 1, 2 or
                            // 5. Other viewers get the free-chance dialog when the reply has
                            // isPeople 1, otherwise the popup in evaluation mode.
                            if (getLoginUser().getSex() == 1) { //我是男士

                                if (user.getVip() == 1) {  //vip用户
                                    showChatUnlockDialog();
                                } else {
                                    if (actionType == 1 || actionType == 2 || actionType == 5) {
                                        if (socialDialog == null) {
                                            socialDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                        }
                                        socialDialog.showMode(RoundCloseButtonPopupWindow.TYPE_PAY);
                                    }
                                }
                            } else {
                                if (user.getIsPeople() == 1) {  //真人认证
                                    showChatUnlockDialog();
                                } else {
                                    if (socialDialog == null) {
                                        socialDialog = new RoundCloseButtonPopupWindow(UserInfoActivity.this, UserInfoActivity.this);
                                    }
                                    socialDialog.showMode(RoundCloseButtonPopupWindow.TYPE_EVALUATION);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, response.getResultMsg());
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
     * 是否开通vip(解锁)
     */
    @SuppressLint("StringFormatMatches")
    private void showVipUnlockDialog() {
        // Album unlock entry for dataPermission 2. The viewer's VIP status is fetched fresh: VIP
        // viewers go straight to the free-chance album dialog, and others get the upgrade-or-pay
        // dialog, whose middle text depends on the viewer's sex.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onSuccess(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            if (response.getData().getVip() == 1) {  //是否开通VIP
                                showAlbumUnlockDialog();
                            } else {
                                if (getLoginUser().getSex() == 1) {
                                    // The price goes into the format twice, as photosPaid and
                                    // photosPaid * 100, both from the target's settings. For
                                    // example, photosPaid 5 formats with 5 and 500.
                                    showUnlockDialog(String.format(getString(R.string.unlock_placeholder_album), user.getNickName()),
                                            getString(R.string.tobe_vip_unlock_album), String.format(getString(R.string.free_unlock_s_yuan),
                                                    user.getSettings().getPhotosPaid(), user.getSettings().getPhotosPaid() * 100));
                                } else {
                                    showUnlockDialog(String.format(getString(R.string.unlock_placeholder_album), user.getNickName()),
                                            getString(R.string.authentication_now_unlock_album), String.format(getString(R.string.free_unlock_s_yuan),
                                                    user.getSettings().getPhotosPaid(), user.getSettings().getPhotosPaid() * 100));
                                }
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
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
     * 举报页面
     */
    private void openReport() {
        // Reads user, so it needs a loaded profile. It is reached from the evaluation popup's
        // report action and from the more menu.
        Intent intent = new Intent(UserInfoActivity.this, ReportUserActivity.class);
        intent.putExtra("toUserId", user.getUserId());
        startActivity(intent);
    }

    private void initViews() {
        if (getIntent() != null) {
            // The userId extra is read first and replaced by the serialized user's id when a User
            // was passed, so a launch carrying both follows the User object.
            targetUserId = getIntent().getStringExtra("userId");
            intentUser = (User) getIntent().getSerializableExtra("user");
            if (intentUser != null) {
                targetUserId = intentUser.getUserId();
            }
        }
        myUserId = coreManager.getSelf().getUserId();

        // Read once here. Later changes to client config do not reach chat payments made on this
        // screen.
        funcPrice = coreManager.getClientConfig().getFuncPrice();
        findViewById(R.id.iv_back_radio).setOnClickListener(this);
        findViewById(R.id.iv_more_radio).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_name_radio);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar_img);

        labelText1 = (TextView) findViewById(R.id.item_lab1_park);
        labelText2 = (TextView) findViewById(R.id.item_lab2_park);
        labelText3 = (TextView) findViewById(R.id.item_lab3_park);
        labelText4 = (TextView) findViewById(R.id.item_lab4_park);
        labelText5 = (TextView) findViewById(R.id.item_lab5_park);
        likeText = (TextView) findViewById(R.id.tv_like_park);
        defaultPhotoText = (TextView) findViewById(R.id.tv_photo_default_park);
        vipImage = (ImageView) findViewById(R.id.iv_vip);

        selfText = (TextView) findViewById(R.id.tv_self_radio);
        cityText = (TextView) findViewById(R.id.tv_city_of_residence_park);

        //兴趣
        favoriteItemText = (TextView) findViewById(R.id.tv_favorite_item_park);
        //喜欢的类型
        favoriteTypeText = (TextView) findViewById(R.id.tv_favorite_type_park);
        RelativeLayout evaluationLayout = (RelativeLayout) findViewById(R.id.rl_evaluation_park);
        privateChatLayout = (RelativeLayout) findViewById(R.id.rl_private_chat_park);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice_park);
        wechatNoLayout = (RelativeLayout) findViewById(R.id.rl_private_wechat_no_park);

        heightText = (TextView) findViewById(R.id.tv_height_park);
        weightText = (TextView) findViewById(R.id.tv_weight_park);
        wechatText = (TextView) findViewById(R.id.tv_wechat_park);

        dataPermissionLayout = (LinearLayout) findViewById(R.id.ll_data_permission);
        dataPermissionText = (TextView) findViewById(R.id.tv_data_permission);
        albumNumsText = (TextView) findViewById(R.id.tv_album_nums);
        unlockButton = (BLTextView) findViewById(R.id.tv_lock);
        unlockButton.setOnClickListener(this);
        permissionImage = (ImageView) findViewById(R.id.iv_data_permission);
        introductionText = (TextView) findViewById(R.id.tv_personal_introduction);
        introductionView = findViewById(R.id.view_introduction);
        introductionLayout = (LinearLayout) findViewById(R.id.ll_introduction);
        heightLayout = (LinearLayout) findViewById(R.id.ll_height);
        heightView = findViewById(R.id.view_height);
        weightLayout = (LinearLayout) findViewById(R.id.ll_weight);
        weightView = findViewById(R.id.view_weight);
        userInfoArea = (LinearLayout) findViewById(R.id.ll_user_info_area);
        middleArea = (LinearLayout) findViewById(R.id.ll_middle_area);
        msgPhotosLayout = (LinearLayout) findViewById(R.id.ll_msg_photos);

        findViewById(R.id.rl_wechat).setOnClickListener(this);
        realCertificationLayout = (LinearLayout) findViewById(R.id.ll_real_certification);
        goddessCertificationLayout = (LinearLayout) findViewById(R.id.ll_goddess_certification);
        bottomFunctionLayout = (LinearLayout) findViewById(R.id.ll_bottom_function);
        privateChatText = (TextView) findViewById(R.id.tv_private_chat);
        privateChatIcon = (ImageView) findViewById(R.id.iv_private_chat);
        privateChatButton = (BLTextView) findViewById(R.id.tv_private_chat2);
        socialAccountIcon = (ImageView) findViewById(R.id.iv_social_account);
        socialAccountButton = (BLTextView) findViewById(R.id.tv_social_account);
        voiceCallIcon = (ImageView) findViewById(R.id.iv_voice_call);
        voiceCallButton = (BLTextView) findViewById(R.id.tv_voice_call);

        wechatView = findViewById(R.id.view_wechat);
        wechatAreaLayout = (RelativeLayout) findViewById(R.id.rl_wechat_area);
        broadcastText = (TextView) findViewById(R.id.tv_broadcasting);
        broadcastLayout = (RelativeLayout) findViewById(R.id.rl_broadcasting);
        broadcastLayout.setOnClickListener(this);
        richerLayout = (LinearLayout) findViewById(R.id.ll_richer);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startText = (TextView) findViewById(R.id.tv_start);
        startIcon = (ImageView) findViewById(R.id.iv_start);

        findViewById(R.id.rl_activity_dongtai).setOnClickListener(v -> {  //点击跳转动态页面
            // The extras include user.getSex(), so this click needs loadUser to have set user.
            Intent i = new Intent(getApplicationContext(), DynamicActivity.class);
            i.putExtra("userId", targetUserId);
            i.putExtra("sex", user.getSex());
            startActivity(i);
        });
        View videoView = findViewById(R.id.view_video);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        videoLayout.setOnClickListener(v -> {  //点击跳转到短视频页面
            // Like the activity feed click, the short-video page gets the target id and the viewed
            // user's sex, which requires user to be loaded.
            Bundle bundle = new Bundle();
            bundle.putString("userId", targetUserId);
            bundle.putInt("sex", user.getSex());
            ActivityUtils.startActivity(bundle, MyShortVideoActivity.class);
        });
        // The video row is hidden by default and appears only when getIosC() in client config
        // returns 1.
        if (coreManager.getClientConfig().getIosC() == 1) {
            videoView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
        }


        // These rows and buttons go through onClick, the click-filter path and then the switch in
        // onViewClick.
        evaluationLayout.setOnClickListener(this);
        privateChatLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        wechatNoLayout.setOnClickListener(this);
        likeText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);



        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photo_list_park);
        photoRecyclerView.setVisibility(View.GONE);
        // Four columns, with vertical scrolling turned off so the grid itself never scrolls and
        // only lays out its cells.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        photoAdapter = new AlbumAdapter(8);
        photoAdapter.setOnItemClickListener(this);
        photoRecyclerView.setAdapter(photoAdapter);

        // Must stay last: bindUser reads locationManager and nearly every view bound above.
        initLocation();
    }

    private void initLocation() {
        //1.获取位置管理器
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The LocationManager is fetched first because bindUser reads it for the distance label.
        // The intent user is then drawn before loadUser replaces it with server data.
        bindUser(intentUser);
        loadUser();

    }

    /**
     * 会话
     */
    private void loadFriend() {
        // Looks up the local chat record between the login user and the target. If none exists it
        // creates one from user, so this must run after loadUser has set user, as refreshProfile
        // ensures.
        friend = ChatMessageDao.getInstance().getFriend(getLoginUser().getUserId(), targetUserId);
        if (friend == null) {   // 会话对象
            Log.d("mFriend", "createNewFriend is called");
            friend = ChatMessageDao.getInstance().createFriend(user);
        }
    }



    /**
     * Written on the background thread by UploadImageTask and read by requestPhotoLook on the main
     * thread after onPostExecute.
     */
    private String uploadedImageUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's successful result is handled. The first path is uploaded, and
        // openPhotoPicker limits the selection to one image.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra("select_result");
                new UploadImageTask().execute(photos.get(0));
            } else {
                ToastUtil.showToast(context, R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * Compresses the chosen image, uploads it and returns a code to onPostExecute: 1 not logged
     * in, 2 upload failed, 3 uploaded. The loading dialog opened in onPreExecute stays open on
     * code 3 and is closed by requestPhotoLook's callback.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadImageTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show((Activity) context);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (!NetworkHelper.isLoggedIn()) {
                // Code 1 sends the user to the login history screen in onPostExecute.
                return 1;
            }
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("access_token", coreManager.getSelfStatus().accessToken);
            resultMap.put("userId", "" + coreManager.getSelf().getUserId());
            resultMap.put("validTime", "-1");
            List<String> temp = new ArrayList<>();
            String file = null;
            try {
                // Luban compresses the picked file and leaves files under the ignoreBy size of 100
                // KB as they are; the resulting file's path is uploaded.
                file = Luban.with(UserInfoActivity.this.context).ignoreBy(100).get(strings[0]).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            temp.add(file);
            FileUploader fileUploader = new FileUploader();
            // A null or empty reply counts as a failed upload (code 2).
            String result = fileUploader.upload(coreManager.getConfig().uploadUrl, resultMap, temp);
            if (TextUtils.isEmpty(result)) {
                return 2;
            }
            UploadFileResult resultUploadFile = JSON.parseObject(result, new TypeReference<UploadFileResult>() {
            }.getType(), new Feature[0]);
            int resultBool = 2;
            // Code 3 needs ResultParser to accept the reply and every file to have uploaded, that
            // is success equal to total; for example, 0 of 1 stays at code 2. Code 3 is also
            // returned when the data has no images, in which case uploadedImageUrl keeps whatever
            // value it had before.
            if (ResultParser.defaultParser(UserInfoActivity.this.context, resultUploadFile, true)) {
                if (resultUploadFile.getSuccess() != resultUploadFile.getTotal()) {
                    resultBool = 2;
                } else {
                    if (resultUploadFile.getData() != null) {
                        UploadFileResult.Data mImageData = resultUploadFile.getData();
                        if (mImageData.getImages() != null && mImageData.getImages().size() > 0 && !mImageData.getImages().isEmpty()) {
                            Log.d("mImageData", mImageData.getImages().get(0).getOriginalUrl());
                            uploadedImageUrl = mImageData.getImages().get(0).getOriginalUrl();
                        }
                        resultBool = 3;
                    }
                }
            }
            return resultBool;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The boxed result is unboxed for these comparisons. Any code other than 1 or 2 moves
            // on to the view request.
            if (s == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(context, LoginHistoryActivity.class));
            } else if (s == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.upload_failed)); //上传失败
            } else {
                requestPhotoLook(); //请求是否查看照片
            }
        }
    }

    /**
     * 加载用户详情并绑定数据
     */
    private void loadUser() {
        // Opens the loading dialog that refreshProfile's photo request, checkVipStatus or the
        // failure branches later close.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", targetUserId);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        // A viewer whose sex is not 0, looking at another profile, sees full
                        // details only if the target is already in the viewer's daily look-over id
                        // list; otherwise checkVipStatus decides. Viewers of their own profile and
                        // viewers with sex 0 go straight to refreshProfile.
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            user = response.getData();
                            if (user == null) {
                                LoadingDialog.dismiss();
                                ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
                                return;
                            }
                            if (getLoginUser().getSex() != 0) {  //男性
                                if (!getLoginUser().getUserId().equals(targetUserId)) {  //自己的ID和查看详情跳转过来的ID不相等
                                    // The list holds Long values, so targetUserId is parsed as a
                                    // number; a non-numeric id throws NumberFormatException here.
                                    if (user.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {  //包含
                                        refreshProfile();
                                    } else {
                                        checkVipStatus();
                                    }
                                } else {
                                    refreshProfile();
                                }
                            } else {  //女
                                refreshProfile();
                            }
                            // Separately from the branch above, a viewer with sex 1 on another
                            // profile with 3 or fewer looks left sees the daily-limit dialog. For
                            // example, 2 remaining shows it and 4 does not.
                            if (getLoginUser().getSex() == 1 && !getLoginUser().getUserId().equals(targetUserId) && user.getYourUsersLookOverTimes() <= 3) {
                                showLookOverDialog();
                            }
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(context, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // With no network, the screen closes after the toast. With a network but a
                        // failed call, the exception message is shown and the page stays open.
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
     * 是否开通vip，开通则显示资料
     */
    public void checkVipStatus() {
        // Second step of loadUser for viewers whose look-over list lacks the target. It closes
        // loadUser's loading dialog. A non-VIP result leaves only the header drawn from the intent
        // user, with no details, photos or chat record.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onSuccess(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            if (response.getData().getVip() == 1) {
                                refreshProfile();
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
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
     * Texts come from yourUsersBuyPhotosTimes. With chances left, the title shows the count and
     * confirm spends one. At zero there is no title and confirm opens the payment chooser for
     * photosPaid.
     */
    @SuppressLint("StringFormatMatches")
    private void showAlbumUnlockDialog() {
        String title = null;
        if (user.getYourUsersBuyPhotosTimes() > 0) {
            title = String.format(getString(R.string.have_s_free_opportunities_today), user.getYourUsersBuyPhotosTimes());
        }
        String content;
        content = user.getYourUsersBuyPhotosTimes() > 0 ? String.format(getString(R.string.whether_to_use_1_chance_to_unlock_s_album), user.getNickName()) : getString(R.string.run_out_of_unlocking_albums_today);
        String sure = getString(user.getYourUsersBuyPhotosTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);
        if (albumPurchaseDialog == null) {
            albumPurchaseDialog = new CommonConfirmTipPop(this, content, title, sure);
            albumPurchaseDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    // Marks the pending payment as an album unlock. startPay, the pay handler and
                    // payAndUnlock's success branch all read this field.
                    payType = 2;
                    if (user.getYourUsersBuyPhotosTimes() <= 0) {
                        showPayMethodDialog("wx_pay_album_purchase", String.valueOf(user.getSettings().getPhotosPaid()));
                    } else {
                        // Spending a free chance still goes through payAndUnlock, with no amount
                        // and no sign. Only type, toUserId, isRecharge "1", typeB "0" and the
                        // signed base parameters are sent.
                        payAndUnlock(0, null, null, payType);
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
        albumPurchaseDialog.show();
    }

    /**
     * Same pattern as the album dialog, but counted by yourUsersBuyFuncTimes, paid with funcPrice
     * and marked as payType 1. A successful payAndUnlock then runs performContact for the pending
     * actionType.
     */
    @SuppressLint("StringFormatMatches")
    private void showChatUnlockDialog() {
        String title = null;
        if (user.getYourUsersBuyFuncTimes() > 0) {
            title = String.format(getString(R.string.have_s_free_opportunities_today), user.getYourUsersBuyFuncTimes());
        }
        String content;
        content = user.getYourUsersBuyFuncTimes() > 0 ? String.format(getString(R.string.whether_to_use_one_chance_to_unlock_s_private_chat), user.getNickName()) : getString(R.string.run_out_of_unlocking_private_chats_today);
        String sure = getString(user.getYourUsersBuyFuncTimes() > 0 ? R.string.use_1_chance : R.string.free_unlock);
        if (chatPurchaseDialog == null) {
            chatPurchaseDialog = new CommonConfirmTipPop(this, content, title, sure);
            chatPurchaseDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    payType = 1;
                    if (user.getYourUsersBuyFuncTimes() <= 0) {
                        showPayMethodDialog("wx_pay_chat_purchase", funcPrice);
                    } else {
                        payAndUnlock(0, null, null, payType);
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
        chatPurchaseDialog.show();
    }

    /**
     * 手动评价
     */
    private void showEvaluationDialog() {
        // The popup is built once with the user at that moment and a flag for whether this is the
        // viewer's own profile. Each show refreshes it with the current evaluation and dims the
        // window to half alpha.
        if (isUserMissing()) return;

        if (evaluationPopup == null) {
            evaluationPopup = new MyCommentsPopupWindow(UserInfoActivity.this, user, user.getUserId().equals(getLoginUser().getUserId()));
            evaluationPopup.setActionListener(new MyCommentsPopupWindow.EvaluationActionListener() {
                @Override
                public void onSubmit(HashMap<String, String> params) {
                    submitEvaluation(params);
                }

                @Override
                public void onReport() {
                    openReport();
                }
            });
        }
        evaluationPopup.showEvaluation(user.getEvaluation());
        evaluationPopup.setWindowAlpha(this, 0.5F);
        evaluationPopup.showAtLocation(getWindow().getDecorView(), 17/*Gravity.CENTER*/, 0, 0);
    }

    /**
     * 查看人数
     */
    @SuppressLint("StringFormatMatches")
    private void showLookOverDialog() {
        // Built once, so the remaining-views title reflects the count from the first loadUser
        // reply. Confirm opens the membership center.
        if (lookOverDialog == null) {
            String title;
            if (user.getYourUsersLookOverTimes() > 0) {
                title = String.format(getString(R.string.can_still_see_number_ladies_today), user.getYourUsersLookOverTimes());
            } else {
                title = getString(R.string.run_out_of_views_today);
            }
            lookOverDialog = new CommonConfirmTipPop(context, title, getString(R.string.non_member_users_can_only_view_15_women_per_day), getString(R.string.upgrade_membership));
            lookOverDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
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
            // Restores the window alpha. The activity then closes if the target is not in the
            // viewer's daily look-over list, so without an allowance for this profile the page
            // does not stay open.
            lookOverDialog.setOnDismissListener(() -> {
                lookOverDialog.setWindowAlpha(this, 1F);
                // 每日ID集合中不包含当前userId
                if (!user.getYourUsersLookOverIds().contains(Long.parseLong(targetUserId))) {
                    finish();
                }
            });
        }
        lookOverDialog.show();
    }

    private void refreshProfile() {
        // Order matters: loadFriend needs user, bindUserInfo fills the details, and
        // loadPhotoList's callback reads dataPermission and closes the loading dialog opened by
        // loadUser.
        loadFriend();
        bindUserInfo();
        loadPhotoList();
    }

    /**
     * Built once and reused. The early return in showPayResultDialog keeps repeated onResume calls
     * from stacking it.
     */
    private ConfirmPopupView wxPayConfirmPopup;

    private void showPayResultDialog() {
        if (null != wxPayConfirmPopup && wxPayConfirmPopup.isShow()) {
            return;
        }
        // The lambdas read wxPayData and user at click time. Yes unlocks chat as type 1 with
        // funcPrice, or the album as type 2 with photosPaid. No clears wxPayData so the prompt
        // does not return on the next resume.
        if (null == wxPayConfirmPopup) {
            wxPayConfirmPopup = new XPopup.Builder(UserInfoActivity.this)
                    .asConfirm(getString(R.string.warm_prompt), getString(R.string.wxpay_is_finished),
                            getString(R.string.no), getString(R.string.yes), () -> {
                                if (wxPayData.getPayType().equals("wx_pay_chat_purchase")) {
                                    payAndUnlock(0, null, funcPrice, 1);
                                } else if (wxPayData.getPayType().equals("wx_pay_album_purchase")) {
                                    payAndUnlock(0, null, String.valueOf(user.getSettings().getPhotosPaid()), 2);
                                }
                            }, () -> wxPayData = null, false);
        }
        wxPayConfirmPopup.show();
    }

    //打开聊天
    private void openChat() {
        // friend is set only by refreshProfile, so chat is refused until the profile has been
        // fully loaded and bound.
        if (friend == null) {
            ToastUtil.showToast(context, getString(R.string.user_profile_data_is_empty));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);
    }


    private void openSetRemark() {
        // Only the target id is passed. The remark screen works from that id alone.
        Intent intent = new Intent(this, SetRemarkActivity.class);
        intent.putExtra("userId", targetUserId);
        startActivity(intent);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Every view registered with this listener arrives here. The activity, the view and a join
        // point built from onClickJoinPoint are packed into a closure for
        // ClickFilterAspect.aroundClick; the per-view switch is in onViewClick, which takes those
        // same three values.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        aspectOf.aroundClick(new UserInfoActivityViewClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so all state goes through activity. Several cases read activity.user without
     * isUserMissing and so need loadUser to have finished.
     */
    @SuppressLint("NonConstantResourceId")
    static final void onViewClick(UserInfoActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_back_radio:   //返回
                activity.finish();
                break;

            case R.id.iv_more_radio:  //更多
                if (activity.isUserMissing()) {
                    return;
                }
                if (activity.user.getStatus() == -1) {
                    return; // 冻结后的用户不允许操作
                }

                // The menu is built once. Its blacklist label is set here from the state at that
                // moment, and blacklistUser updates it afterwards.
                if (activity.morePopupMenu == null) {
                    activity.morePopupMenu = new MoreMenuDialog(activity, activity);
                    activity.morePopupMenu.setBlackListText(activity.getString(activity.user.getIsAddBlacklist() == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                }
                activity.morePopupMenu.show();
                break;

            case R.id.iv_avatar_img:  //头像
                // Prefers the intent user because it exists before loadUser returns. On a
                // modify-time mismatch, the new time is stored, AvatarChangedEvent is posted and
                // the avatar reloads, unless the activity has been destroyed by then. The
                // big-image screen opens without waiting for that check.
                User user = activity.intentUser != null ? activity.intentUser : activity.user;
                AvatarCache.getInstance().queryModifyTime(user.getUserId(), value -> activity.runOnUiThread(() -> {
                    if (!TextUtils.equals(value, String.valueOf(user.getModifyTime()))) {
                        // 头像变化了，刷新头像
                        AvatarCache.getInstance().saveModifyTime(user.getUserId(), user.getModifyTime());
                        EventBus.getDefault().post(new AvatarChangedEvent());
                        if (activity.isDestroyed()) {
                            return;
                        }
                        AvatarLoader.getInstance().displayAvatar(activity, user.getUserId(), activity.avatarImage, false, true);
                    }
                }));
                Intent intent = new Intent(activity.context, BrowseBigImageActivity.class);
                intent.putExtra("userId", user.getUserId());
                activity.startActivity(intent);
                break;

            case R.id.rl_activity_dongtai:  //动态
                // Starts the activity feed without the target's id or sex, unlike the lambda
                // listener set on the same row in initViews.
                activity.startActivity(new Intent(activity.getApplicationContext(), DynamicActivity.class));
                break;

            case R.id.rl_evaluation_park:  //评价 我的评价
                activity.showEvaluationDialog();
                break;

            case R.id.rl_private_chat_park:  //私聊
                activity.onPrivateChatClick();
                break;

            case R.id.rl_voice_park:  //语音
                // Calling one's own profile only shows a toast. Otherwise actionType 5 records the
                // pending voice call before startContact.
                if (!activity.targetUserId.equals(activity.getLoginUser().getUserId())) {  //不是自己
                    activity.actionType = 5;
                    activity.startContact();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.you_cannot_call_yourself));
                }
                break;

            case R.id.rl_private_wechat_no_park:
            case R.id.rl_wechat:  //微信号
                // When the target shows the social account, this starts the social-account flow
                // with actionType 2. Otherwise it falls back to the private chat flow, which does
                // its own self-check.
                if (activity.user.getSettings().getIsWechatVisible() == 1) { //社交账号是否可见
                    activity.actionType = 2;
                    activity.startContact();
                } else {
                    activity.onPrivateChatClick();
                }
                break;

            case R.id.tv_like_park:   //关注
                if (activity.isUserMissing()) {
                    return;
                }
                // Toggles follow: an already liked user gets likeType 0 (cancel) and anyone else
                // gets 1. likeUser updates the flag only after the server accepts.
                if (activity.user.getIsLiked() == 1) {  // 已关注,取消关注
                    activity.likeUser(0);
                } else {
                    activity.likeUser(1);
                }
                break;

            case R.id.tv_remark_pop: //备注
                // The remark, blacklist and report cases come from the more menu. Each refuses the
                // viewer's own profile and dismisses the menu before acting.
                if (!activity.user.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.morePopupMenu.dismiss();
                    activity.openSetRemark();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_remark_yourself));
                }
                break;

            case R.id.tv_add_black_list_pop:  //加入黑名单
                if (!activity.user.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.morePopupMenu.dismiss();
                    if (activity.user.getIsAddBlacklist() == 1) {  //已经在黑名单
                        activity.blacklistUser(0);
                    } else {
                        activity.blacklistUser(1);
                    }
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_shield_yourself));
                }
                break;

            case R.id.tv_report_pop:  //举报
                if (!activity.user.getUserId().equals(activity.getLoginUser().getUserId())) {
                    activity.morePopupMenu.dismiss();
                    activity.openReport();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.cannot_report_yourself));
                }
                break;

            case R.id.tv_lock:
                // dataPermission 1 starts a view request by sending a photo, and 2 starts the
                // album unlock. Other values do nothing here.
                if (activity.user.getDataPermission() == 1) {  //申请查看
                    activity.showLimitsDialog();
                } else if (activity.user.getDataPermission() == 2) {  //解锁相册
                    activity.showVipUnlockDialog();
                }
                break;
            case R.id.rl_broadcasting:  //广播
                Intent intent1 = new Intent(activity.context, RadioDetailActivity.class);
                // The broadcast detail screen receives user.getActivityMsg() as radio_id.
                intent1.putExtra("radio_id", activity.user.getActivityMsg());
                activity.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Static join-point parts used to build the per-call join points in onClick and selectPhoto.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    private static JoinPoint.StaticPart selectPhotoJoinPoint;

    private static void initJoinPoints() {
        // Describes onClick and selectPhoto as method-execution join points. The static block runs
        // this at class load, so both fields are set before any instance exists.
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity.class);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto", "org.lornelia.littlemask.ui.UserInfoActivity", "", "", "", "void"), 802);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.littlemask.ui.UserInfoActivity", "android.view.View", "view", "", "void"), 884);
    }

    static {
        initJoinPoints();
    }

    private void submitEvaluation(HashMap<String, String> params) {
        // access_token goes in first and the popup's entries are copied over it, so the popup's
        // values win on any shared key.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", coreManager.getSelfStatus().accessToken);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            p.put(entry.getKey(), entry.getValue());
        }
        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().evaluateUrl)
                .params(p)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(context, getString(R.string.evaluation_success));
                            // Marking the evaluation as done and refreshing the popup before
                            // dismissing it means the next showEvaluationDialog shows it as
                            // submitted without reloading the profile.
                            user.getEvaluation().setIsEva(1);
                            evaluationPopup.showEvaluation(user.getEvaluation());
                            evaluationPopup.dismiss();
                        } else {
                            ToastUtil.showToast(context, response.getResultMsg());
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
        // Positions are adapter positions from the screen that posted the event. The full notify
        // redraws the grid after the removal.
        photoAdapter.remove(event.getPosition());
        photoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        // Replaces the photo at the event's position with the updated one.
        photoAdapter.setData(event.getPosition(), event.getMyPhoto());
    }

    @Override
    public void onSelected(int type, int payType) {
        // In impression mode, a payType of -1 means no tag was chosen; any other value is sent as
        // the tag index, and the popup closes either way. In the other modes only RESULT_PAY_10
        // acts: the parameter shadows the field, so this.payType is set to 1 before the chooser
        // opens for funcPrice.
        if (type == RoundCloseButtonPopupWindow.TYPE_IMPRESSION) {
            if (payType != -1) {
                sendTag(payType);
            }
            socialDialog.dismiss();
        } else {
            if (payType == RoundCloseButtonPopupWindow.RESULT_PAY_10) {
                this.payType = 1;
                showPayMethodDialog("wx_pay_chat_purchase", funcPrice);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // With more than 8 photos, position 7 opens the full album. For example, with 12 photos,
        // tapping the eighth cell goes to MyAlbumActivity. Other taps open a viewer with the whole
        // adapter list and the tapped position: the owner's viewer when targetUserId is empty or
        // the viewer's own id, otherwise the personal album viewer.
        if (photoAdapter.getData().size() > 8 && position == 7) {
            Intent intent = new Intent(UserInfoActivity.this, MyAlbumActivity.class);
            Log.d("mUserId", user.getUserId());
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("sex", user.getSex());
            startActivity(intent);
        } else if (TextUtils.isEmpty(targetUserId) || targetUserId.equals(coreManager.getSelf().getUserId())) {
            Intent intent = new Intent(this, MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList) photoAdapter.getData());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PersonalAlbumActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList) photoAdapter.getData());
            startActivity(intent);
        }
    }

    /**
     * 启动按钮
     * 联系方式
     */
    private void performContact() {
        // Runs the action stored in actionType once access is confirmed, either by
        // checkAlbumPurchase finding it bought or by payAndUnlock succeeding with type 1. Any
        // other actionType does nothing.
        switch (actionType) {
            case 1:
                openChat();
                break;
            case 2:
                if (socialDialog == null) {
                    socialDialog = new RoundCloseButtonPopupWindow(this, this);
                }
                // Shows user.getWechat() as the account text. The popup's button opens the chat.
                socialDialog.showWithButton(RoundCloseButtonPopupWindow.TYPE_SOCIAL_ACCOUNT, getString(R.string.social_accounts), user.getWechat(), getString(R.string.send_my_social_account_to_ta), view -> openChat());
                break;
            case 5:
                //voice module
                startVoiceCall();
                break;
        }
    }

    private void startVoiceCall() {
        // Sends an invite chat message to the target first, with a random UUID without dashes as
        // packet id and the current Unix seconds as send time, then opens Jitsi_pre as a voice
        // session between myUserId and the target.
        ChatMessage audioMsg = new ChatMessage();
        audioMsg.setType(100);
        audioMsg.setContent(LocaleStrings.get("JXSip_invite") + " " + LocaleStrings.get("JX_VoiceChat"));
        audioMsg.setFromUserId(myUserId);
        audioMsg.setFromUserName(getLoginUser().getNickName());
        audioMsg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        audioMsg.setTimeSend(TimeUtils.currentUnixSeconds());
        coreManager.sendChatMessage(targetUserId, audioMsg);

        Intent intent = new Intent(this, Jitsi_pre.class);
        intent.putExtra("isvoice", true);
        intent.putExtra("fromuserid", myUserId);
        intent.putExtra("touserid", targetUserId);
        intent.putExtra("username", user.getNickName());
        startActivity(intent);
    }

    /**
     * What the pending payment unlocks: 1 for contact, 2 for the album. The unlock dialogs and
     * onSelected set it. startPay, the pay handler and the payment listeners read it when they
     * call payAndUnlock.
     */
    private int payType;

    /**
     * 检查是否已购买
     */
    private void checkAlbumPurchase(int type, String photoId) {
        // The request sends type and toUserId, plus photoId only when type is 3. The data is a
        // JSON string. isBuy "1" runs performContact; any other value goes to
        // checkContactPermission, including a parse failure that leaves isBuy null.
        LoadingDialog.show(this);
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("type", "" + type);
        params.put("toUserId", targetUserId);
        if (type == 3) {
            params.put("photoId", photoId);
        }

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().checkBuyUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();

                        if (response.getResultCode() == 1) {
                            String isBuy = null;
                            try {
                                isBuy = new JSONObject(response.getData()).optString("isBuy");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("1".equals(isBuy)) {
                                performContact();
                            } else {
                                checkContactPermission();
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

    @SuppressLint("StringFormatMatches")
    private void bindUserInfo() {
        // The intent user was already drawn by initLocation, so the header is rebound from fetched
        // data only when no intent user exists or the account is frozen; in the frozen case
        // bindUser switches to the frozen layout.
        if (intentUser == null || user.getStatus() == -1) {
            bindUser(user);
        }

        if (user.getStatus() == -1) {
            return;
        }
        // Height and weight rows stay hidden unless the value is positive. For example, height 170
        // shows "170CM".
        if (user.getHeight() > 0) {
            heightLayout.setVisibility(View.VISIBLE);
            heightView.setVisibility(View.VISIBLE);
            heightText.setText(user.getHeight() + "CM");
        }
        if (user.getWeight() > 0) {
            weightLayout.setVisibility(View.VISIBLE);
            weightView.setVisibility(View.VISIBLE);
            weightText.setText(user.getWeight() + "KG");
        }

        // Three cases for the account text: visible and set, visible but empty, or hidden. Only
        // the hidden case reveals the private chat hint, worded with her for sex 0 and him
        // otherwise.
        if (user.getSettings().getIsWechatVisible() == 1 && !TextUtils.isEmpty(user.getWechat())) {
            wechatText.setText(R.string.wechat_default);
        } else if (user.getSettings().getIsWechatVisible() == 1 && TextUtils.isEmpty(user.getWechat())) {
            wechatText.setText(R.string.wechat_null);
        } else {
            wechatText.setText(R.string.hidden);
            privateChatText.setVisibility(View.VISIBLE);
            privateChatText.setText(String.format(getString(R.string.private_chat), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
        }

        favoriteTypeText.setText(user.getExpectation());
        favoriteItemText.setText(user.getTowardsActivity());
        // dataPermission 1, 5 and 6 hide the details and disable the chat, social account and
        // voice controls, tinting their icons #dadbdd; a 0 color filter removes the tint.
        userInfoArea.setVisibility(user.getDataPermission() != 1 && user.getDataPermission() != 5 && user.getDataPermission() != 6 ? View.VISIBLE : View.GONE);
        middleArea.setVisibility(user.getDataPermission() != 1 && user.getDataPermission() != 5 && user.getDataPermission() != 6 ? View.VISIBLE : View.GONE);

        privateChatLayout.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6));
        privateChatIcon.setColorFilter(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6 ? Color.parseColor("#dadbdd") : 0);
        privateChatButton.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6));
        // Voice is also greyed out when the target has audio off. voiceLayout itself stays enabled
        // in that case, so a tap reaches startContact, which shows the audio-off toast.
        voiceCallIcon.setColorFilter(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6 || user.getSettings().getIsOpenAudio() != 1 ? Color.parseColor("#dadbdd") : 0);
        voiceCallButton.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6 || user.getSettings().getIsOpenAudio() != 1));
        voiceLayout.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6));
        socialAccountIcon.setColorFilter(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6 ? Color.parseColor("#dadbdd") : 0);
        socialAccountButton.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6));
        wechatNoLayout.setEnabled(!(user.getDataPermission() == 1 || user.getDataPermission() == 5 || user.getDataPermission() == 6));
        // The social account row appears only for viewers with sex 1 looking at another profile.
        wechatNoLayout.setVisibility(!targetUserId.equals(getLoginUser().getUserId()) && getLoginUser().getSex() == 1 ? View.VISIBLE : View.GONE);

        if (user.getDataPermission() == 2) {  //相册上锁
            permissionImage.setImageResource(R.drawable.img_locked_album); //锁
            albumNumsText.setVisibility(View.VISIBLE);
            // Fills the photo-count text with photoCnt and redPackagePhotoNum, for example 10 and
            // 2. The unlock button names the photosPaid price and, by the viewer's sex, the
            // true_man text for 0 or the membership text otherwise.
            albumNumsText.setText(String.format(getString(R.string.number_normal_number_red_photo), user.getPhotoCnt(), user.getRedPackagePhotoNum()));
            dataPermissionText.setText(String.format(getString(R.string.set_album_lock), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            unlockButton.setText(String.format(getString(R.string.unlock_album_placeholder_free), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him),
                    user.getSettings().getPhotosPaid(), getString(getLoginUser().getSex() == 0 ? R.string.true_man : R.string.membership)));
        } else if (user.getDataPermission() == 1) {
            permissionImage.setImageResource(R.drawable.img_locked_content);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.set_limits_view_requires_permission), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him),
                    user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            unlockButton.setText(R.string.apply_for_check);
        } else if (user.getDataPermission() == 6) {
            permissionImage.setImageResource(R.drawable.img_blocked);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(String.format(getString(R.string.you_are_blocked_cannot_see_user_info), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
            unlockButton.setVisibility(View.GONE);
        } else if (user.getDataPermission() == 5) {
            // dataPermission 5 shows the same pending panel as a freshly sent view request.
            showApplyPending();
        }

        // The VIP badge shows only for a target with sex 1 who is VIP.
        vipImage.setVisibility(user.getSex() == 1 && user.getVip() == 1 ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(user.getIntroduction())) {
            introductionText.setText(user.getIntroduction());
            introductionLayout.setVisibility(View.VISIBLE);
            introductionView.setVisibility(View.VISIBLE);
        }
        if (user.getSex() == 0) {
            wechatView.setVisibility(View.VISIBLE);
            wechatAreaLayout.setVisibility(View.VISIBLE);
        }

        //照片
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            // All thumbnail slots are hidden first so images from an earlier bind do not linger.
            // Slots are then filled in order, and photos beyond the slot count are skipped; for
            // example, 5 photos into 3 slots shows the first 3.
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int j = 0; j < user.getMsgPhotos().size(); j++) {
            if (j < msgPhotosLayout.getChildCount()) {
                ImageView msgPhoto = (ImageView) msgPhotosLayout.getChildAt(j);
                msgPhoto.setVisibility(View.VISIBLE);
                ImageLoader2.load(UserInfoActivity.this, user.getMsgPhotos().get(j), null, msgPhoto);
            }
        }
        //广播
        if (!TextUtils.isEmpty(user.getActivityMsg())) {
            // The broadcast row appears only when activityMsg is non-empty. That same value is
            // what the row's click passes on.
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastText.setText(String.format(getString(R.string.launching_a_broadcast), user.getSex() == 0 ? getString(R.string.her) : getString(R.string.him)));
        }
    }

    private void bindUser(User user) {
        // Null means there is nothing to draw yet, as when the intent had no User. A frozen
        // account hides the labels, badges, like button and bottom bar, shows the frozen panel and
        // returns before any avatar loading.
        if (user == null) {
            return;
        }
        if (user.getStatus() == -1) {
            titleText.setText(getString(R.string.frozen));
            avatarImage.setEnabled(false);
            avatarImage.setImageResource(R.drawable.nim_avatar_default);

            permissionImage.setImageResource(R.drawable.img_frozen_user);
            albumNumsText.setVisibility(View.GONE);
            dataPermissionText.setText(R.string.user_frozen);
            bottomFunctionLayout.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            likeText.setVisibility(View.GONE);

            labelText1.setVisibility(View.GONE);
            labelText2.setVisibility(View.GONE);
            labelText3.setVisibility(View.GONE);
            labelText4.setVisibility(View.GONE);
            labelText5.setVisibility(View.GONE);

            realCertificationLayout.setVisibility(View.GONE);
            goddessCertificationLayout.setVisibility(View.GONE);
            richerLayout.setVisibility(View.GONE);
            startLayout.setVisibility(View.GONE);
            return;
        }
        String getUrlLarge = AvatarLoader.getAvatarUrl(user.getUserId(), false);
        String getUrlThumb = AvatarLoader.getAvatarUrl(user.getUserId(), true);
        // Glide's signature ties the cache entry to the stored modify time. When nothing is
        // stored, the profile's modifyTime is saved and used instead.
        AvatarCache.getInstance().queryModifyTime(user.getUserId(), value -> {
            ObjectKey signature;
            if (TextUtils.equals(value, "0")) { // 这个用户的modifyTime从未在本地记录过
                AvatarCache.getInstance().saveModifyTime(user.getUserId(), user.getModifyTime());
                signature = new ObjectKey(user.getModifyTime());
            } else {
                signature = new ObjectKey(value);
            }
            // Glide starts through runOnUiThread and is skipped if the activity has been destroyed
            // by then. The large avatar comes from cache only; on a miss it falls back to the
            // thumbnail URL and then to the default drawable.
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                Glide.with(context)
                        .load(getUrlLarge)
                        .onlyRetrieveFromCache(true)
                        .signature(signature)
                        .error(Glide.with(context)
                                .load(getUrlThumb)
                                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.nim_avatar_default, null))
                        )
                        .into(avatarImage);
            });
        });
        titleText.setText(user.getNickName());
        Log.d("cityID", user.getCityId() + "");

        // Each label is hidden when its text is empty, so missing fields leave no blank chips.
        setTextOrHide(LocaleStrings.getCityName(user.getCityId()), cityText);
        setTextOrHide(user.getCityName(), labelText1);
        setTextOrHide(UserDisplayUtils.getBirthdayAgeText(this, user), labelText2);
        setTextOrHide(user.getOccupation(), labelText3);

        //距离
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With the GPS provider off, the distance label shows unknown instead of the computed
            // distance.
            labelText4.setVisibility(View.VISIBLE);
            labelText4.setText(getString(R.string.unknown));
        } else {
            setTextOrHide(UserDisplayUtils.getDistanceText(user), labelText4);
        }
        setTextOrHide(UserDisplayUtils.getLastLoginText(this, user), labelText5);
        // The last-login label is marked selected only when settings exist, the target shows
        // last-login time, and the online state is 1.
        labelText5.setSelected(user.getSettings() != null && user.getSettings().getShowLastLoginTime() == 1 && user.getOnlinestate() == 1);

        if (user.getIsGoddess() == 1) {
            goddessCertificationLayout.setVisibility(View.VISIBLE);
        } else {
            goddessCertificationLayout.setVisibility(View.GONE);
        }
        if (user.getIsPeople() == 1) {
            realCertificationLayout.setVisibility(View.VISIBLE);
            selfText.setText(String.format(getString(R.string.face_recognition_authenticity), getString(user.getSex() == 1 ? R.string.him : R.string.her)));
        } else {
            realCertificationLayout.setVisibility(View.GONE);
        }
        if (user.getRicher() == 1) {
            richerLayout.setVisibility(View.VISIBLE);
        } else {
            richerLayout.setVisibility(View.GONE);
        }
        // Star 1 shows the gentleman or lady badge depending on the target's sex. Star 2 shows the
        // debutante badge. Other values hide the row.
        if (user.getStar() == 1 || user.getStar() == 2) {
            startLayout.setVisibility(View.VISIBLE);
            if (user.getStar() == 1) {
                if (user.getSex() == 1) {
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
        if (user.getIsLiked() == 1) {  //是否关注
            setLikeIconOn();
        } else {
            setLikeIconOff();
        }

        // The like button is only made visible here for other people's profiles. Nothing in this
        // method hides it for the viewer's own profile.
        if (!user.getUserId().equals(getLoginUser().getUserId())) {   //不是自己
            likeText.setVisibility(View.VISIBLE);
        }
    }

    private void setTextOrHide(String text, TextView view) {
        // Empty covers both null and "" through TextUtils.isEmpty.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * 相册列表
     */
    private void loadPhotoList() {
        // Closes the loading dialog from loadUser. dataPermission 0, 3 and 4 reveal the grid, or
        // the empty-photo text for an empty list; other values keep the permission panel visible.
        // The adapter is filled in both cases, so a later album unlock can reveal it without
        // another request.
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("userId", targetUserId);
        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onSuccess(ListResponse<MyPhoto> response) {
                        LoadingDialog.dismiss();
                        photoAdapter.setNewData(response.getData());
                        if (user.getDataPermission() == 0 || user.getDataPermission() == 3 || user.getDataPermission() == 4) {
                            hidePermissionAndShowPhotos();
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

    private void hidePermissionAndShowPhotos() {
        // Called after a successful album payment as well as from loadPhotoList. It relies on the
        // adapter already holding the list.
        List<MyPhoto> list = photoAdapter.getData();
        dataPermissionLayout.setVisibility(View.GONE);
        updatePhotoVisibility(list);
    }


    /**
     * 关注
     */
    private void setLikeIconOff() {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
        // drawable's own size first. This state means not liked, with the like text shown.
        Drawable drawable_star = getResources().getDrawable(R.drawable.ic_list_ststar);
        drawable_star.setBounds(0, 0, drawable_star.getIntrinsicWidth(), drawable_star.getMinimumHeight());
        likeText.setCompoundDrawables(drawable_star, null, null, null);
        likeText.setText(R.string.park_like);
    }

    /**
     * Same bounds rule as setLikeIconOff. The starred icon pairs with the dislike text because a
     * tap now cancels the like.
     */
    private void setLikeIconOn() {
        Drawable drawable_star_none = getResources().getDrawable(R.drawable.ic_list_starred);
        drawable_star_none.setBounds(0, 0, drawable_star_none.getIntrinsicWidth(), drawable_star_none.getMinimumHeight());
        likeText.setCompoundDrawables(drawable_star_none, null, null, null);
        likeText.setText(R.string.park_disLike);
    }


    /**
     * 私聊
     */
    private void onPrivateChatClick() {
        // Blocks chatting with oneself. Otherwise it records actionType 1 before the shared
        // purchase check.
        if (!targetUserId.equals(getLoginUser().getUserId())) {
            actionType = 1;
            startContact();
        } else {
            ToastUtil.showToast(context, getString(R.string.you_cannot_talk_to_yourself));
        }
    }


    static final void openPhotoPicker(UserInfoActivity userInfoActivity, JoinPoint joinPoint) {
        // Opens the picker for a single image with the camera hidden. The result returns to
        // onActivityResult under REQUEST_CODE_PHOTO. It takes the activity and join point that
        // selectPhoto packs into its closure.
        PhotoPickerIntent intent = new PhotoPickerIntent(userInfoActivity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        userInfoActivity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /**
     * 申请已发送
     */
    private void showApplyPending() {
        // Hides the unlock button, so no second request can be started from this panel until the
        // page is rebound.
        permissionImage.setImageResource(R.drawable.img_locked_content);
        albumNumsText.setVisibility(View.GONE);
        dataPermissionText.setText(R.string.apply_has_been_sent);
        unlockButton.setVisibility(View.GONE);
    }

    private void startContact() {
        // Common gate for chat, social account and voice. It needs user to be loaded, and a voice
        // call stops here with a toast when the target has audio off. Otherwise the purchase check
        // always uses type 1 and no photoId, whatever actionType is.
        if (isUserMissing()) {
            return;
        }
        if (actionType == 5 && user.getSettings().getIsOpenAudio() != 1) {
            ToastUtil.showToast(context, getString(R.string.other_party_has_turned_off_the_mac_connection));
        } else {
            checkAlbumPurchase(1, "");
        }
    }

    //拉黑
    private void blacklistUser(int type) {
        // type 1 adds to the blacklist and any other value removes. On success the local flag is
        // set to type and the menu label flips. morePopupMenu exists here because this is only
        // reached from that menu.
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        if (type == 1) {
            url = coreManager.getConfig().addBlacklistUrl;
        } else {
            url = coreManager.getConfig().removeBlacklistUrl;
        }

        HttpClientManager.newRequestHelper()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(type == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                            user.setIsAddBlacklist(type);
                            morePopupMenu.setBlackListText(UserInfoActivity.this.getString(type == 1 ? R.string.remove_black_list : R.string.add_black_list_each_other));
                            morePopupMenu.dismiss();
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(UserInfoActivity.this);
                    }
                });
    }


    //对人表示喜欢
    private void likeUser(final int likeType) {
        // likeType 1 likes and 0 cancels. On success the user's flag, the button and a
        // LikeChangedEvent with the user id and new state are all updated together.
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        if (likeType == 1) {
            url = coreManager.getConfig().addLikeUrl;
        } else {
            url = coreManager.getConfig().cancelLikeUrl;
        }

        HttpClientManager.newRequestHelper()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(likeType == 1 ? R.string.add_like_succ : R.string.cancled_like));
                            user.setIsLiked(likeType);
                            if (likeType == 1) {
                                setLikeIconOn();
                            } else {
                                setLikeIconOff();
                            }
                            EventBus.getDefault().post(new LikeChangedEvent(user.getUserId(), likeType));
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(UserInfoActivity.this);
                    }
                });
    }

    //发送评价标签
    private void sendTag(int position) {
        // Maps the impression index 0 to 5 to one flag parameter set to "1". An index outside that
        // range sends the request with no flag.
        LoadingDialog.show(this);
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("toUserId", targetUserId);
        switch (position) {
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
                .execute(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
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

    private void showUnlockDialog(String title, String content, String unlock) {
        // Built once, so later calls reuse the first title and texts. Choice 1 opens the
        // membership center for viewers with sex 1 and the female authentication screen otherwise.
        // Choice 2 pays for the album with photosPaid as payType 2.
        if (photoPermissionDialog == null) {
            photoPermissionDialog = new CommonUnlockTipPopup(context, title, content, unlock);
            photoPermissionDialog.setOnParkSelectListener(new CommonUnlockTipPopup.OnParkSelectListener() {
                @Override
                public void onSelect(int type) {
                    if (type == 1) {
                        Intent intent = new Intent();
                        if (getLoginUser().getSex() == 1) {
                            intent.setClass(UserInfoActivity.this, MembershipCenterActivity.class);
                        } else {
                            intent.setClass(UserInfoActivity.this, getLoginUser().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                        }
                        startActivity(intent);
                    } else if (type == 2) {
                        payType = 2;
                        showPayMethodDialog("wx_pay_album_purchase", String.valueOf(user.getSettings().getPhotosPaid()));
                    }
                }
            });
        }
        photoPermissionDialog.show();
    }

    private void checkPayPassword(int payMethod, final String amount) {
        // Wallet and mask payment need a pay password flag stored in preferences under this user's
        // id. Without it the user is sent to set one and the payment does not continue.
        if (!PreferenceUtil.getBoolean(context, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        } else {
            startPay(payMethod, amount);
        }
    }

    private void startPay(final int payMethod, final String amount) {
        // The verify dialog yields a sign that payAndUnlock turns into a request signature. The
        // dialog title follows payType, with 2 meaning buy album.
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
        dialog.setPasswordListener(sign -> payAndUnlock(payMethod, sign, amount, payType));
        dialog.setActionTitle(getString(payType == 2 ? R.string.buy_album : R.string.pay_check));
        dialog.setAmount(amount);
        dialog.show();
    }

    private void showPayMethodDialog(final String payType, final String amount) {
        // The string parameter is the channel tag passed to the popup and shadows the int payType
        // field, which callers set beforehand. The handler receives results from the popup's own
        // payment path; the wallet choice uses method 0 and the mask choice method 1.
        PayPopupWindow popupWindow = new PayPopupWindow(this, 0, payType, amount, coreManager, handler);
        popupWindow.setOnPayListener(new PayPopupWindow.OnPayListener() {
            @Override
            public void onWalletPay() {
                checkPayPassword(0, amount);
            }

            @Override
            public void onMaskPay() {
                checkPayPassword(1, amount);
            }
        });
        popupWindow.show();
    }

    private void updatePhotoVisibility(List<MyPhoto> list) {
        // An empty list shows the default no-photo text instead of an empty grid.
        if (list.size() > 0) {
            photoRecyclerView.setVisibility(View.VISIBLE);
            defaultPhotoText.setVisibility(View.GONE);
        } else {
            photoRecyclerView.setVisibility(View.GONE);
            defaultPhotoText.setVisibility(View.VISIBLE);
        }
    }

    private void payAndUnlock(int source, final String sign, final String amount, final int type) {
        // source becomes typeB. isRecharge is "1" without a password sign (free chance, handler
        // result or external pay) and "0" with one. moneyStr is left out when amount is empty, and
        // tradeNo is added while wxPayData is pending.
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        if (!TextUtils.isEmpty(amount)) {
            params.put("moneyStr", amount);
        }
        params.put("type", "" + type);
        params.put("toUserId", targetUserId);
        params.put("isRecharge", TextUtils.isEmpty(sign) ? "1" : "0");
        params.put("typeB", String.valueOf(source));
        if (null != wxPayData) {
            params.put("tradeNo", wxPayData.getTradeNo());
        }
        PostRequestBuilder builder = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().payUrl)
                .params(params);
        // A signed payment also adds the current Unix seconds as time. The signature is
        // sign(sign(time + amount) + own userId + access token + sign(password sign)); for
        // example, time 100 and amount 5 hash "1005" first.
        if (!TextUtils.isEmpty(sign)) {
            String timeStamp = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", timeStamp);
            builder.sign(SignUtils.sign(SignUtils.sign(timeStamp + amount) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken + SignUtils.sign(sign)));
        }
        builder.build()
                .execute(new HttpCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        // Cleared on both success and failure so onResume stops asking about this
                        // payment. On success, type 1 resumes the pending contact action and type
                        // 2 reveals the photo grid.
                        wxPayData = null;
                        if (response.getResultCode() == 1) {
                            if (type == 1) {
                                performContact();
                            } else if (type == 2) {
                                hidePermissionAndShowPhotos();
                            }
                        } else {
                            ToastUtil.showToast(UserInfoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        wxPayData = null;
                        Log.e("", "onResponse: " + e.toString());
                        ToastUtil.showErrorData(UserInfoActivity.this);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPayData(WxPayExtData data) {
        // Stores the pending external payment so onResume can prompt about it and payAndUnlock can
        // send its tradeNo.
        wxPayData = data;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // Cleared first, so the payAndUnlock calls here send no tradeNo. Only errCode 0 completes
        // the purchase, and the event's type picks the amount and unlock type.
        wxPayData = null;
        if (event.getType().equals("wx_pay_chat_purchase") && event.getErrCode() == 0) {
            payAndUnlock(0, null, funcPrice, 1);
        } else if (event.getType().equals("wx_pay_album_purchase") && event.getErrCode() == 0) {
            payAndUnlock(0, null, String.valueOf(user.getSettings().getPhotosPaid()), 2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallEvent(CallCommandEvent event) {
        // For command type 102 this posts a CallEvent carrying friend, so friend must have been
        // loaded by refreshProfile.
        if (event.type == 102) {
            EventBus.getDefault().post(new CallEvent(200, friend.getUserId(), true, friend));
        }
    }

    //权限相关
    @PermissionDenied
    private void denied(int requestCode) {
        // Shown when the storage permission requested for selectPhoto is refused once. The dialog
        // only explains; it has no action.
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null, getString(R.string.confirm), null, null, true).show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        // When the permission is refused permanently, the confirm button opens this app's system
        // settings page.
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority_please_open_setting), null,
                getString(R.string.confirm), () -> AppSettingsOpener.openSettings(UserInfoActivity.this), null, true).show();
    }

    /**
     * selectPhoto's PermissionNeed annotation, looked up by reflection on first use and reused
     * afterwards.
     */
    private static Annotation selectPhotoAnnotation;

    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void selectPhoto() throws NoSuchMethodException {
        // Builds a join point and a closure over this activity, then passes them with
        // selectPhoto's own annotation to PermissionAspect.aroundRequestPermission. The values in
        // the closure match openPhotoPicker's parameters. getDeclaredMethod can throw
        // NoSuchMethodException, which is declared so the limits dialog's listener receives it.
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        PermissionAspect aspectOf = PermissionAspect.getAspect();
        Object[] objArr = new Object[2];
        objArr[0] = this;
        objArr[1] = joinPoint;
        ProceedingJoinPoint linkClosureAndJoinPoint = new UserInfoActivityClosure(objArr).linkClosureAndJoinPoint(69648);
        Annotation annotation = selectPhotoAnnotation;
        if (annotation == null) {
            annotation = UserInfoActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            selectPhotoAnnotation = annotation;
        }
        aspectOf.aroundRequestPermission(linkClosureAndJoinPoint, (PermissionNeed) annotation);
    }

    private void showLimitsDialog() {
        // Reached for dataPermission 1. Confirming starts selectPhoto, which leads to the
        // permission request, image picking, upload and the view request. The dialog is built once
        // with the nickname from the first call.
        if (limitsDialog == null) {
            limitsDialog = new CommonConfirmTipPop(context, String.format(getString(R.string.set_limits), user.getNickName()), getString(R.string.view_sending_photo), getString(R.string.choose_photo));
            limitsDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() throws NoSuchMethodException {
                    UserInfoActivity.this.selectPhoto();
                }

                @Override
                public void onClose() {

                }
            });
        }
        limitsDialog.show();
    }

    /**
     * Lazily built by showLimitsDialog and reused for the life of the activity.
     */
    private CommonConfirmTipPop limitsDialog;
}
