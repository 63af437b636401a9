/*
 * Drives the signed-in account's profile page: it binds views once, loads the album grid, and on
 * every resume fetches the user again and rebinds badges, balance or membership text, album
 * privacy and message photos. Album uploads run as a chain of activity results. A picker returns a
 * path, and a type chooser returns that path with a photo type. A background task then uploads the
 * file (for videos, also a first-frame thumbnail) and hands off to uploadMedia, which registers
 * the item with the server. The fields photoType, uploadedImageUrl and videoUrl carry state
 * between those steps, popups are built on first use and kept, and EventBus events keep the grid
 * in step with edits made on other screens.
 */
package org.lornelia.vestbag.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.http.HttpClientManager;
import com.net.http.client.callback.HttpCallback;
import com.net.http.client.callback.ListCallback;
import com.net.http.client.result.HttpResponse;
import com.net.http.client.result.ListResponse;
import com.sk.weichat.AppUrls;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.Settings;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.contacts.label.LabelActivity;
import com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow;
import com.sk.weichat.ui.me.SettingActivity;
import com.sk.weichat.ui.me.redpacket.WxPayBlance;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.VersionUtil;
import com.sk.weichat.util.VideoPathUtil;
import com.sk.weichat.view.ShareDialog;
import com.sk.weichat.view.photopicker.MediaFileConfig;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.AppConstants;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.bean.Evaluation;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.ui.ChoosePhotoTypeActivity;
import org.lornelia.MIAN.ui.CustomerComplaintsActivity;
import org.lornelia.MIAN.ui.FeedBackBugActivity;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.GoddessCertificationStatusActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.MyAlbumActivity;
import org.lornelia.MIAN.ui.MyBigPhotoActivity;
import org.lornelia.MIAN.ui.MyCircleDynamicActivity;
import org.lornelia.MIAN.ui.MyLikeActivity;
import org.lornelia.MIAN.ui.MyRadioActivity;
import org.lornelia.MIAN.ui.MyShortVideoActivity;
import org.lornelia.MIAN.ui.PersonalInfoActivity;
import org.lornelia.MIAN.ui.RedEnvelopePhotoActivity;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.NavigationBarUtils;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.AlbumPrivacyPopup;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;
import org.lornelia.MIAN.view.PayLockAlbumTipPpw;
import org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop;
import org.lornelia.MIAN.view.UploadMediaFileTip;
import org.lornelia.MIAN.view.VerifyAlbumTipPopup;

/**
 * Profile screen for the signed-in account; onInit must finish initViews before initData, because
 * loadMyPhotos reads the user field that initViews assigns.
 */
public class AnotherMeFragment extends BaseFragment implements BaseQuickAdapter.j {

    /**
     * Request codes for the four activity results handled in onActivityResult: the two picker
     * codes lead to the type chooser, and the two type codes start the photo or video upload.
     */
    private static final int REQUEST_ALBUM_PHOTO = 0xc9;
    private static final int REQUEST_ALBUM_VIDEO = 0xca;
    private static final int REQUEST_PHOTO_TYPE = 0x124;
    private static final int REQUEST_VIDEO_TYPE = 0x125;

    /**
     * Profile used for clicks and request parameters; it starts as the cached self from
     * coreManager in initViews and is replaced by each successful refreshUser response.
     */
    User user;
    /**
     * Null until the first successful refreshUser; the red-envelope and paid-album paths read it,
     * and openRedEnvelopePhoto and showPhotosPaidDialog return early while it is null.
     */
    private User currentUser;

    private ImageView avatarImage;
    private TextView titleText, nickNameText;
    private ImageView peopleImage, goddessImage, unreadMsgImage;
    private TextView uploadAlbumText;
    private TextView authenticationText;
    private ImageView unknownIcon;
    private TextView unknownNameText, moreRadioText;
    private TextView unknownDesText;
    private ImageView userTagImage;
    private TextView versionText, burnNumsText;
    private LinearLayout msgPhotosLayout;
    private RecyclerView albumRecyclerView;
    private RelativeLayout settingsLayout;
    private NestedScrollView scrollView;
    private Toolbar toolbar;
    private View myCircleDivider, myVideoDivider;
    private RelativeLayout myCircleLayout, myVideoLayout;

    private RelativeLayout invitationCodeLayout;
    private RelativeLayout tagLayout;
    private RelativeLayout authenticationLayout;
    private RoundCloseButtonPopupWindow inviteCodeDialog;
    private TextView likeHistoryText;
    private RelativeLayout blackListLayout;
    private RelativeLayout albumPrivacyLayout;
    private TextView albumStatusText;
    private TextView contactServiceText;
    private AlbumAdapter albumAdapter;
    /**
     * Album item type sent as the "type" parameter by uploadMedia; onActivityResult overwrites it
     * with the chooser's "photo_type" extra, which defaults to 1 when absent.
     */
    private int photoType = 1;
    private VerifyAlbumTipPopup visibilityPopup;
    private TextView redEnvelopePhotoText;
    private RelativeLayout burnAfterReadingLayout;
    private TextView recoverText;
    private RelativeLayout myRadioLayout;
    private RelativeLayout customerComplaintsLayout, versionLayout;
    /**
     * These popups are created on first use and kept for the fragment's lifetime, while the
     * paid-album popup and the share dialog are built anew on each call.
     */
    private AlbumPrivacyPopup visibilityDialog;
    private SetRedEnvelopePhotoTipPop redEnvelopeTypeDialog;
    private CommonConfirmTipPop goddessDialog;
    private UploadMediaFileTip albumChoiceDialog;
    private MyCommentsPopupWindow evaluationDialog;

    /**
     * Current toolbar fade offset, kept between 0 and maxScrollY by the scroll listener.
     */
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;
    /**
     * Server URLs filled in by the upload tasks on their background thread and read by uploadMedia
     * after onPostExecute. If a response lists no image or no video, the previous value is left in
     * place.
     */
    private String uploadedImageUrl;
    private String videoUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vest_bag_two_mine;
    }

    @Override
    protected void onInit(Bundle savedInstanceState, boolean viewPagerMode) {
        // Views and listeners are set up before any data loads, since the album request and the
        // badge check both write into views found in initViews.
        initViews();
        initData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_name_me);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar_img);
        avatarImage.setOnClickListener(new AvatarClickListener());
        versionText = (TextView) findViewById(R.id.tv_version_me);
        versionText.setOnClickListener(this);
        settingsLayout = (RelativeLayout) findViewById(R.id.rl_shezhi);
        settingsLayout.setOnClickListener(this);
        findViewById(R.id.ll_personal_information_me).setOnClickListener(this);
        findViewById(R.id.tv_look_user_info).setOnClickListener(this);
        RelativeLayout photoLayout = (RelativeLayout) findViewById(R.id.rl_upload_photo_me);
        photoLayout.setOnClickListener(this);
        RelativeLayout walletLayout = (RelativeLayout) findViewById(R.id.rl_my_wallet);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_share_me);
        ((TextView) findViewById(R.id.tv_history_of_like_me)).setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        invitationCodeLayout = (RelativeLayout) findViewById(R.id.rl_invitation_code_me);
        authenticationLayout = (RelativeLayout) findViewById(R.id.rl_authentication);
        authenticationLayout.setOnClickListener(this);
        invitationCodeLayout.setOnClickListener(this);
        authenticationText = (TextView) findViewById(R.id.tv_authentication);
        likeHistoryText = (TextView) findViewById(R.id.tv_history_of_like_me);
        likeHistoryText.setOnClickListener(this);
        blackListLayout = (RelativeLayout) findViewById(R.id.rl_black_list);
        blackListLayout.setOnClickListener(this);
        moreRadioText = (TextView) findViewById(R.id.tv_more_radio);
        moreRadioText.setOnClickListener(this);
        albumPrivacyLayout = (RelativeLayout) findViewById(R.id.rl_album_privacy);
        albumPrivacyLayout.setOnClickListener(this);
        albumRecyclerView = (RecyclerView) findViewById(R.id.rv_album);
        // Four columns with vertical scrolling turned off, so the outer NestedScrollView does all
        // the scrolling and the grid lays out at its full height.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        albumAdapter = new AlbumAdapter(8);
        // The empty view is sized to 100 dp so an account with no photos still shows a visible tip
        // row inside the scroll view.
        View emptyView = View.inflate(getContext(), R.layout.empty_my_album, null);
        TextView tvAlbumTip = emptyView.findViewById(R.id.tv_album_tip);
        // The tip is filled with one of two strings chosen by the self account's sex code: 0
        // selects R.string.male, and any other value selects R.string.female.
        tvAlbumTip.setText(String.format(getString(R.string.empty_photo_list_tip),
                getString(coreManager.getSelf().getSex() == 0 ? R.string.male : R.string.female)));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 100.0F)));
        albumAdapter.f(emptyView);
        albumAdapter.a(this);
        albumRecyclerView.setAdapter(albumAdapter);
        myRadioLayout = (RelativeLayout) findViewById(R.id.rl_my_radio);
        myRadioLayout.setOnClickListener(this);
        customerComplaintsLayout = (RelativeLayout) findViewById(R.id.rl_customer_complaints);
        customerComplaintsLayout.setOnClickListener(this);
        albumStatusText = (TextView) findViewById(R.id.rv_album_status);
        contactServiceText = (TextView) findViewById(R.id.tv_contact_service);
        contactServiceText.setOnClickListener(this);
        redEnvelopePhotoText = (TextView) findViewById(R.id.tv_red_envelope_photo);
        redEnvelopePhotoText.setOnClickListener(this);
        burnAfterReadingLayout = (RelativeLayout) findViewById(R.id.rl_burn_after_reading);
        recoverText = (TextView) findViewById(R.id.tv_recover);
        recoverText.setOnClickListener(this);
        burnNumsText = (TextView) findViewById(R.id.tv_burn_nums);
        userTagImage = (ImageView) findViewById(R.id.iv_user_tag);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_version_me);
        versionLayout.setOnClickListener(this);
        unreadMsgImage = (ImageView) findViewById(R.id.iv_unread_msg);
        peopleImage = (ImageView) findViewById(R.id.iv_people);
        goddessImage = (ImageView) findViewById(R.id.iv_goddess);
        msgPhotosLayout = (LinearLayout) findViewById(R.id.ll_msg_photos);
        tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);
        tagLayout.setOnClickListener(this);
        uploadAlbumText = (TextView) findViewById(R.id.tv_upload_album);
        findViewById(R.id.rl_feed_back_bug).setOnClickListener(this);
        // The version label is hidden when the version name is null or empty.
        setTextOrHide(versionText, VersionUtil.getVersionName(getContext()));
        myCircleLayout = (RelativeLayout) findViewById(R.id.rl_my_circle);
        myCircleLayout.setOnClickListener(this);
        myVideoLayout = (RelativeLayout) findViewById(R.id.rl_my_video);
        myVideoLayout.setOnClickListener(this);
        myVideoDivider = findViewById(R.id.view_my_video);
        myCircleDivider = findViewById(R.id.view_my_circle);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        findViewById(R.id.rl_unknown).setOnClickListener(this);
        unknownIcon = (ImageView) findViewById(R.id.icon_unknown);
        unknownNameText = (TextView) findViewById(R.id.tv_unknown_name);
        unknownDesText = (TextView) findViewById(R.id.tv_unknown_des);
        // Fades in the nickname, the evaluation text and the toolbar background as the page
        // scrolls from 0 to maxScrollY, and stops recomputing once the previous position has
        // reached maxScrollY.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // maxScrollY is the scroll distance over which the fade goes from fully transparent to
            // fully opaque.
            private int maxScrollY = com.scwang.smartrefresh.layout.d.b_2.a(170.0F);
            // Only the RGB bits of the color are kept, so the alpha byte can be set from the
            // scroll offset below.
            private int toolbarColor = ContextCompat.getColor(getContext(), R.color.white) & 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While fading, lastScrollY holds the clamped value, so it reaches maxScrollY at
                // most. After that it records the raw position, so the fade resumes only on the
                // event after the page first scrolls back above maxScrollY.
                if (lastScrollY < maxScrollY) {
                    scrollY = Math.min(maxScrollY, scrollY);
                    scrollOffset = scrollY > maxScrollY ? maxScrollY : scrollY;
                    // Example: with scrollOffset at half of an even maxScrollY, fraction is 0.5
                    // and scrollOffset * 255 / maxScrollY is 127 in integer math. The multiply and
                    // divide bind before <<, so 127 lands in bits 24 to 31 and OR-ing in the RGB
                    // gives a half-transparent toolbar.
                    float fraction = scrollOffset * 1f / maxScrollY;
                    nickNameText.setAlpha(fraction);
                    moreRadioText.setAlpha(fraction);
                    toolbar.setBackgroundColor((scrollOffset * 255 / maxScrollY << 24) | toolbarColor);
                }
                lastScrollY = scrollY;
            }
        });
        // Starts fully transparent (color 0) to match a scroll offset of zero before any scroll
        // event arrives.
        toolbar.setBackgroundColor(0);

        // The circle and short-video rows, with their dividers, are made visible only when the
        // matching client config flag equals 1; otherwise they keep their layout visibility.
        if (coreManager.getClientConfig().getCircleOpen() == 1) {
            myCircleLayout.setVisibility(View.VISIBLE);
            myCircleDivider.setVisibility(View.VISIBLE);
        }
        // 开启短视频
        if (coreManager.getClientConfig().getIosC() == 1) {
            myVideoLayout.setVisibility(View.VISIBLE);
            myVideoDivider.setVisibility(View.VISIBLE);
        }
        // Sex code 1 gets the wallet row and a membership entry in the shared rl_unknown row.
        // Other codes get a wallet entry with a zero-balance placeholder that bindUser later
        // replaces, and onClick's rl_unknown case branches on the same code.
        user = coreManager.getSelf();
        if (user.getSex() == 1) {
            walletLayout.setVisibility(View.VISIBLE);
            walletLayout.setOnClickListener(this);
            unknownNameText.setText(getString(R.string.member_center));
            unknownDesText.setText(getString(R.string.privileges_membership));
        } else {
            unknownNameText.setText(getString(R.string.my_purse));
            unknownDesText.setText(getString(R.string.balance) + ": ¥ 0.00");
        }
    }

    private void initData() {
        // Photos load once here; later changes reach the grid through uploadMedia and the EventBus
        // handlers, not through another list request.
        loadMyPhotos();
        updateUnreadBadge();
    }

    /**
     * On result code 1 the burn-after-reading row is hidden; in this class only bindUser shows it
     * again.
     */
    private void recoverBurnAfterReading() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().burnPhotoRecoverUrl)
                .params(params)
                .build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.recover_succ));
                    burnAfterReadingLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Despite MULTI mode, the total is capped at one, and the result arrives under
     * REQUEST_ALBUM_PHOTO, where only the first path is used.
     */
    private void openMultiImagePicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_ALBUM_PHOTO);
    }

    /**
     * Single selection of media type 1 with a limit of one. The result is routed through
     * REQUEST_ALBUM_VIDEO, so onActivityResult treats the chosen path as a video.
     */
    private void openSingleImagePicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setMediaType(1);
        intent.setShowCamera(false);
        MediaFileConfig config = new MediaFileConfig();
        config.limit = 1;
        intent.setMediaFileConfig(config);
        startActivityForResult(intent, REQUEST_ALBUM_VIDEO);
    }

    /**
     * The public config is fetched first because the share link is its website field; the dialog
     * opens only on result code 1.
     */
    private void onShareClick() {
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(AppUrls.CONFIG_URL)
                .build().execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
            @Override
            public void onResponse(HttpResponse<ConfigBean> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    showShareDialog(response.getData().getWebsite());
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Loads the account's evaluation and shows it in a centered popup; the loading dialog is
     * dismissed on every outcome before anything else runs.
     */
    private void loadEvaluation() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().evaluationGetUrl)
                .params(params)
                .build().execute(new HttpCallback<Evaluation>(Evaluation.class) {
            @Override
            public void onResponse(HttpResponse<Evaluation> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    showEvaluation(response.getData());
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    private void showEvaluation(Evaluation evaluation) {
        // The popup is built once with the self user as it stood at that moment, and later calls
        // pass it only the new evaluation.
        if (evaluationDialog == null) {
            evaluationDialog = new MyCommentsPopupWindow(getActivity(), coreManager.getSelf(), true);
        }
        evaluationDialog.showEvaluation(evaluation);
        evaluationDialog.setWindowAlpha(getActivity(), 0.5f);
        evaluationDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER,
                0, 0);
    }

    /**
     * Sex code 1 goes straight to the male verification screen. Any other code needs a fresh user
     * fetch to choose between the certification status screen and the female verification index.
     */
    private void onAuthenticationClick() {
        if (user.getSex() == 1) {
            startActivity(new Intent(getContext(), MaleAuthenticationIndexActivity.class));
        } else {
            LoadingDialog.show(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            HttpClientManager.newRequestBuilder()
                    .url(coreManager.getConfig().userGetUrl)
                    .params(params)
                    .build().execute(new HttpCallback<User>(User.class) {
                @Override
                public void onResponse(HttpResponse<User> response) {
                    LoadingDialog.dismiss();
                    // Both a success code and non-null data are required before the returned flags
                    // are read; otherwise the server's message is shown.
                    if (response.getResultCode() == 1 && response.getData() != null) {
                        Intent intent = new Intent();
                        // isPeople and goddessIng come from the fresh response.
                        if (response.getData().getIsPeople() == 1 && response.getData().getGoddessIng() == 1) {
                            intent.setClass(getContext(), GoddessCertificationStatusActivity.class);
                        } else {
                            intent.setClass(getContext(), FemaleAuthenticationIndexActivity.class);
                        }
                        startActivity(intent);
                    } else {
                        ToastUtils.d(response.getResultMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    LoadingDialog.dismiss();
                    ToastUtil.showNetError(getContext());
                }
            });
        }
    }


    /**
     * Sends the application with parameters built by RequestParamUtil from the token and the user
     * field. On result code 1 the invite popup is reused to show the success message, and it is
     * created here if the click path did not create it.
     */
    private void sendInviteCode() {
        HashMap<String, String> params = RequestParamUtil.build(coreManager.getSelfStatus().accessToken, user);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().inviteCodeApplyUrl)
                .params(params)
                .build().execute(new ListCallback<String>(String.class) {
            @Override
            public void onResponse(ListResponse<String> response) {
                if (response.getResultCode() == 1) {
                    if (inviteCodeDialog == null) {
                        inviteCodeDialog = new RoundCloseButtonPopupWindow(getActivity(), null);
                    }
                    // In this success state the button only dismisses the popup; it does not send
                    // the application again.
                    inviteCodeDialog.showWithButton(6, getString(R.string.apply_succ),
                            getString(R.string.apply_invite_code_tip),
                            getString(R.string.ok),
                            v -> inviteCodeDialog.dismiss());
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
            }
        });
    }

    private void openWallet() {
        startActivity(new Intent(getActivity(), WxPayBlance.class));
    }

    /**
     * Requests the album list with a secret signed over time, userId and token joined in that
     * order, and uploadMedia builds its secret the same way. For example, time "T", user "U" and
     * token "K" are signed as the string "TUK".
     */
    private void loadMyPhotos() {
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.getCurrentTime());
        String access_token = coreManager.getSelfStatus().accessToken;
        String secret = SignUtils.sign(time + user.getUserId() + access_token);
        params.put("access_token", access_token);
        params.put("time", time);
        params.put("secret", secret);
        params.put("userId", user.getUserId());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build().execute(new ListCallback<MyPhoto>(MyPhoto.class) {
            @Override
            public void onResponse(ListResponse<MyPhoto> response) {
                // The response list replaces the adapter data as a whole; on error only a log line
                // is written and the grid keeps its previous contents.
                albumAdapter.setNewData(response.getData());
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * Registers already uploaded file URLs as an album item. isVideo is 0 from UploadPhotosTask
     * and 1 from UploadVideoTask, and only 1 adds videoUrl. The images parameter always carries
     * uploadedImageUrl, which for a video is its thumbnail.
     */
    private void uploadMedia(int isVideo) {
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.getCurrentTime());
        String access_token = coreManager.getSelfStatus().accessToken;
        String secret = SignUtils.sign(time + user.getUserId() + access_token);
        params.put("access_token", access_token);
        params.put("time", time);
        params.put("secret", secret);
        params.put("visible", "1");
        params.put("type", String.valueOf(photoType));
        params.put("images", uploadedImageUrl);
        params.put("video", String.valueOf(isVideo));
        if (isVideo == 1) {
            params.put("videoUrl", videoUrl);
        }
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoAddUrl)
                .params(params)
                .build().execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
            @Override
            public void onResponse(HttpResponse<MyPhoto> response) {
                // Closes the loading dialog opened by compressAndUpload or by
                // UploadVideoTask.onPreExecute, which stays up through the whole upload chain.
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.add_succ));
                    albumAdapter.a(response.getData());
                    albumAdapter.notifyDataSetChanged();
                    // After a successful add, the user is fetched again so bindUser runs with the
                    // server's current profile.
                    refreshUser();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Privacy codes from the popup: 0 asks for confirmation first, 1 updates at once with price
     * "0", and 2 asks for a price; any other code is ignored. The popup's selection is seeded from
     * the cached self settings only when it is created, and after that updatePhotoVisibility
     * refreshes it.
     */
    private void showVisibilityPopup() {
        if (visibilityDialog == null) {
            visibilityDialog = new AlbumPrivacyPopup(getActivity());
            visibilityDialog.setListener(new AlbumPrivacyPopup.OnPrivacySelectedListener() {
                @Override
                public void onPrivacySelected(int visibility) {
                    if (visibility == 0) {
                        showPhotosVisibilityDialog(visibility);
                    } else if (visibility == 1) {
                        updatePhotoVisibility(visibility, "0");
                    } else if (visibility == 2) {
                        showPhotosPaidDialog(visibility);
                    }
                }
            });
            visibilityDialog.updatePrivacy(coreManager.getSelf().getSettings());
        }
        visibilityDialog.setWindowAlpha(getActivity(), 0.5f);
        //设置底部距离navigation间距
        visibilityDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM,
                0,
                NavigationBarUtils.getNavigationBarHeight(getActivity()) + DensityUtil.dp2px(getActivity(), 10.0F));
    }

    /**
     * Only accounts whose refreshed isGoddess is not 0 may pick a red-envelope type; others see
     * the not-certified dialog with the red-envelope message.
     */
    private void showRedEnvelopePicker() {
        if (currentUser.getIsGoddess() == 0) {
            showNotCertifiedDialog(getString(R.string.goddess_set_red));
            return;
        }
        if (redEnvelopeTypeDialog == null) {
            redEnvelopeTypeDialog = new SetRedEnvelopePhotoTipPop(getActivity());
            redEnvelopeTypeDialog.setListener(new SetRedEnvelopePhotoTipPop.OnPhotoTypeSelectedListener() {
                @Override
                public void onTypeSelected(int type) {
                    // The picker's type is shifted down by one into the is_video extra: type 1
                    // becomes 0 and type 2 becomes 1.
                    openRedEnvelopePhoto(type - 1);
                }
            });
        }
        redEnvelopeTypeDialog.showAtBottom();
    }

    /**
     * Type 1 opens the photo picker; any other value opens the single picker, whose result goes
     * down the video branch.
     */
    private void showUploadChoiceDialog() {
        if (albumChoiceDialog == null) {
            albumChoiceDialog = new UploadMediaFileTip(getActivity());
            albumChoiceDialog.setListener(new UploadMediaFileTip.OnMediaTypeSelectedListener() {
                @Override
                public void onTypeSelected(int type) {
                    if (type == 1) {
                        openMultiImagePicker();
                    } else {
                        openSingleImagePicker();
                    }
                }
            });
        }
        albumChoiceDialog.showAtBottom();
    }

    private void openRedEnvelopePhoto(int isVideo) {
        if (currentUser == null) {
            return;
        }
        Intent intent = new Intent(getContext(), RedEnvelopePhotoActivity.class);
        intent.putExtra("is_video", isVideo);
        startActivity(intent);
    }

    private void showShareDialog(String shareUrl) {
        // The title comes from another module's app_name resource; the share text is a fixed
        // literal.
        String title = getString(com.mob.guard.R.string.app_name);
        String content = "想寻找心仪的另一半？\n来这里轻轻松松实现!";
        ShareDialog dialog = new ShareDialog(getActivity(), title, content, shareUrl);
        dialog.setWindowAlpha(getActivity(), 0.5f);
        dialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sex code 0 with isGoddess 0 is refused with the not-certified dialog. Every other
     * combination reaches the price popup, which is built again on each call with the current self
     * sex code.
     */
    private void showPhotosPaidDialog(final int visibility) {
        if (currentUser == null) {
            return;
        }
        if (currentUser.getSex() == 0 && currentUser.getIsGoddess() == 0) {
            showNotCertifiedDialog(getString(R.string.free_lock_tip));
            return;
        }
        PayLockAlbumTipPpw payDialog = new PayLockAlbumTipPpw(getActivity(), coreManager.getSelf().getSex());
        payDialog.setListener(new PayLockAlbumTipPpw.PayLockListener() {
            @Override
            public void onAmountConfirmed(String amount) {
                // The confirmed amount string is sent unchanged as photosPaid.
                updatePhotoVisibility(visibility, amount);
            }
        });
        payDialog.setWindowAlpha(getActivity(), 0.5f);
        payDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER,
                0, 0);
    }

    /**
     * The popup is cached with a listener that captures the first visibility passed in; the only
     * caller passes 0, so the captured value matches every later use.
     */
    private void showPhotosVisibilityDialog(final int visibility) {
        if (visibilityPopup == null) {
            visibilityPopup = new VerifyAlbumTipPopup(getActivity(), coreManager.getSelf().getSex());
            visibilityPopup.setOnConfirmListener(new VerifyAlbumTipPopup.OnVerifyAlbumConfirmListener() {
                @Override
                public void onConfirm() {
                    updatePhotoVisibility(visibility, "0");
                }
            });
        }
        visibilityPopup.setWindowAlpha(getActivity(), 0.5f);
        visibilityPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
    }

    /**
     * Writes the privacy choice, then on success stores the returned user in the cache and
     * refreshes both the popup selection and the status label from the returned settings, so all
     * three agree with the server.
     */
    private void updatePhotoVisibility(final int visibility, String photosPaid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("photosPaid", photosPaid);
        params.put("isPhotosVisible", String.valueOf(visibility));
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userSettingsUpdateUrl)
                .params(params)
                .build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    User result = response.getData();
                    UserCacheManager.getInstance().update(result);
                    // visibilityDialog cannot be null here, because every caller of
                    // updatePhotoVisibility starts from that popup's listener.
                    visibilityDialog.updatePrivacy(result.getSettings());
                    updatePhotoVisibilityText(result.getSettings());
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Maps isPhotosVisible to the label: 0 and 1 use fixed strings, and 2 formats in the stored
     * price. Any other value leaves the previous text.
     */
    @SuppressLint("StringFormatMatches")
    private void updatePhotoVisibilityText(Settings settings) {
        if (settings.getIsPhotosVisible() == 0) {
            albumStatusText.setText(R.string.before_viewing_verify);
        } else if (settings.getIsPhotosVisible() == 1) {
            albumStatusText.setText(R.string.publics);
        } else if (settings.getIsPhotosVisible() == 2) {
            albumStatusText.setText(String.format(getString(R.string.free_unlock_need_yuan), settings.getPhotosPaid()));
        }
    }

    /**
     * The dialog is built once with the first body, and later calls only swap the body text, so
     * the title, the button and the confirm target stay as set at creation. Confirm opens the
     * female verification index; close does nothing.
     */
    private void showNotCertifiedDialog(String body) {
        if (goddessDialog == null) {
            goddessDialog = new CommonConfirmTipPop(getActivity(), getString(R.string.not_certified),
                    body,
                    getString(R.string.goddess_certification));
            goddessDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(getActivity(), FemaleAuthenticationIndexActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onClose() {
                }
            });
        } else {
            goddessDialog.setContent(body);
        }
        goddessDialog.show();
    }

    private void setTextOrHide(TextView textView, String text) {
        // Null or empty text hides the view entirely rather than leaving a blank gap.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Dots are stripped from the local version name and the result is compared as a number with
     * the server's Android version; the badge is visible unless the local number is strictly
     * greater. Example: "2.1.5" becomes 215, so against 216 compareTo gives -1 and the badge
     * shows, and against 214 it gives 1 and the badge is hidden. The version name must hold only
     * digits and dots, or the BigDecimal constructor throws.
     */
    private void updateUnreadBadge() {
        String localVersion = VersionUtil.getVersionName(getContext()).replaceAll("\\.", "");
        BigDecimal local = new BigDecimal(localVersion);
        BigDecimal net = new BigDecimal(coreManager.getClientConfig().getAndroidVersion());
        int result = local.compareTo(net);
        if (result < 1) {
            unreadMsgImage.setVisibility(View.VISIBLE);
        } else {
            unreadMsgImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every resume fetches the user again, so changes made on screens opened from this page show
     * up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
    }

    /**
     * On success both user fields point at the new object and bindUser redraws the page. On any
     * failure a toast is shown, and only the avatar and title are redrawn from the user already
     * held.
     */
    private void refreshUser() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userGetUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            currentUser = response.getData();
                            user = currentUser;
                            bindUser(currentUser);
                        } else {
                            ToastUtil.showDataError(getContext());
                            refreshAvatarAndTitle();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        refreshAvatarAndTitle();
                    }

                });
    }

    /**
     * Fallback drawing from the held user, used when the refresh fails.
     */
    private void refreshAvatarAndTitle() {
        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(), avatarImage, false, true);
        setTextOrHide(titleText, user.getNickName());
    }

    /**
     * Binds every profile-dependent view from one server user. It also writes that user into the
     * cache and into coreManager, so later coreManager.getSelf calls, such as the sex check that
     * builds the paid-album popup, see the refreshed values.
     */
    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    private void bindUser(User result) {
        UserCacheManager.getInstance().update(result);
        coreManager.setSelf(result);
        // Sex code 0 gets the photo-or-video upload label; any other code gets the photo-only
        // label and also reveals the invitation row.
        if (result.getSex() == 0) {
            uploadAlbumText.setText(R.string.upload_photo_or_video);
        } else {
            invitationCodeLayout.setVisibility(View.VISIBLE);
            uploadAlbumText.setText(R.string.upload_photo);
        }
        AvatarLoader.getInstance().displayAvatar(this, result.getUserId(), avatarImage, false, false);
        setTextOrHide(titleText, result.getNickName());
        setTextOrHide(nickNameText, result.getNickName());
        // isPeople 1 shows the verified badge, plus the goddess badge when isGoddess is 1.
        // Otherwise both badges hide and the text shows the revocation string for 2, or the verify
        // prompt for any other value.
        if (result.getIsPeople() == 1) {
            authenticationText.setVisibility(View.GONE);
            peopleImage.setVisibility(View.VISIBLE);
            if (result.getIsGoddess() == 1) {
                goddessImage.setVisibility(View.VISIBLE);
            } else {
                goddessImage.setVisibility(View.GONE);
            }
        } else {
            authenticationText.setVisibility(View.VISIBLE);
            peopleImage.setVisibility(View.GONE);
            goddessImage.setVisibility(View.GONE);
            if (result.getIsPeople() == 2) {
                authenticationText.setText(R.string.revocation_of_certification);
            } else {
                authenticationText.setText(R.string.certification_immediately);
            }
        }
        if (result.getSex() == 0) {
            redEnvelopePhotoText.setVisibility(View.VISIBLE);
        }
        // Sex code 1 shows the VIP expiry or the membership pitch, and all other accounts show the
        // balance. The VIP end time is treated as seconds and multiplied by 1000, because
        // SimpleDateFormat.format reads a number as milliseconds.
        if (result.getSex() == 1 && result.getVip() == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            unknownDesText.setText(String.format(getString(R.string.expire), sdf.format(result.getVipEndTime() * 1000L)));
        } else if (result.getSex() == 1 && result.getVip() == 0) {
            unknownDesText.setText(getString(R.string.privileges_membership));
        } else {
            // Locale.US fixes '.' as the decimal separator, so the formatted text can be parsed
            // back by Double.parseDouble. Example: a balance of 3.5 formats to "3.50", parses to
            // 3.5 and formats again to "3.50", giving ":￥ 3.50".
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            unknownDesText.setText(getString(R.string.balance) + ":￥ " + df.format(Double.parseDouble(df.format(result.getBalance()))));
        }

        // The rich-account tag wins over the VIP tag when both apply, and accounts with any sex
        // code other than 1 never get a tag.
        if (result.getSex() == 1 && result.getRicher() == 1) {
            userTagImage.setVisibility(View.VISIBLE);
            userTagImage.setImageResource(R.drawable.tuhao);
        } else if (result.getSex() == 1 && result.getVip() != 0) {
            userTagImage.setVisibility(View.VISIBLE);
            userTagImage.setImageResource(R.drawable.ic_vipbadge);
        } else {
            userTagImage.setVisibility(View.GONE);
        }
        // The burn row is shown only when the feature flag is on and at least one person has
        // looked; this method never hides it.
        if (AppConstants.BURN_AFTER_READING_ENABLED) {
            if (result.getPhotoLookNum() > 0) {
                burnAfterReadingLayout.setVisibility(View.VISIBLE);
                burnNumsText.setText(String.format(getString(R.string.burning_photos_peoples), result.getPhotoLookNum()));
            }
        }
        updatePhotoVisibilityText(result.getSettings());
        // Every message-photo slot is hidden first, so a shorter list leaves no stale images, and
        // photos beyond the number of child views are skipped. Example: with three children and
        // five URLs, the first three load and the last two are ignored. Each child must be an
        // ImageView for the cast.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < result.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView imageView = (ImageView) msgPhotosLayout.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.load(this, result.getMsgPhotos().get(i), null, imageView);
            }
        }
    }

    /**
     * Runs the upload chain: picker result, then type chooser, then the photo or video upload.
     * Results other than RESULT_OK are ignored at every step, and the picker branches expect
     * "select_result" to hold at least one path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALBUM_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> photoList = data.getStringArrayListExtra("select_result");
                String path = photoList.get(0);
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("photo_path", path);
                startActivityForResult(intent, REQUEST_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_ALBUM_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                String path = paths.get(0);
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("video_path", path);
                startActivityForResult(intent, REQUEST_VIDEO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }

        } else if (requestCode == REQUEST_PHOTO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("photo_path");
                // photoType is stored on the fragment for uploadMedia, which reads it only after
                // the upload task completes.
                photoType = data.getIntExtra("photo_type", 1);
                ArrayList<String> photoList = new ArrayList<>();
                photoList.add(path);
                // The list holds a single element, so the callbacks below finish after exactly one
                // onSuccess or onError.
                compressAndUpload(photoList);
            }
        } else if (requestCode == REQUEST_VIDEO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("video_path");
                photoType = data.getIntExtra("photo_type", 1);
                // The video path goes to the background task; its onPreExecute shows the loading
                // dialog.
                new AnotherMeFragment.UploadVideoTask().execute(path);
            }
        }
    }

    private void compressAndUpload(final ArrayList<String> photoList) {
        // The loading dialog opened here stays up until uploadMedia's callback or a failure path
        // closes it.
        LoadingDialog.show(getActivity());
        final List<String> compressedPaths = new ArrayList<>();
        top.zibin.luban.d_2.d(getContext()).a(photoList).a(100).a(new top.zibin.luban.e_2() {
            // Counts both failed and successful compressions. The upload is started once the
            // count reaches the number of input photos; if nothing compressed, the dialog closes.
            int finishedCount = 0;

            @Override
            public void onError(Throwable e) {
                if (++finishedCount >= photoList.size()) {
                    if (compressedPaths.isEmpty()) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
                    } else {
                        // A partial success still uploads the files that did come through.
                        new UploadPhotosTask().execute(compressedPaths);
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                // The path is added before the count check, so the task always receives every file
                // that succeeded.
                compressedPaths.add(file.getPath());
                if (++finishedCount >= photoList.size()) {
                    new UploadPhotosTask().execute(compressedPaths);
                }
            }

            @Override
            public void onStart() {
            }
        }).b();
    }

    /**
     * Background upload of album photos. It returns 1 when the token check fails, 2 for any
     * failure and 3 when every file uploaded, and onPostExecute maps these to the login screen, a
     * failure toast or uploadMedia(0).
     */
    private class UploadPhotosTask extends AsyncTask<List<String>, Integer, Integer> {

        @Override
        protected Integer doInBackground(List<String>... paramss) {
            if (!NetworkHelper.isTokenValid()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            // The video task and uploadVideoAndGetType send these same three upload fields.
            params.put("validTime", "-1");
            List<String> filePaths = new ArrayList<>();
            try {
                List<String> paths = paramss[0];
                for (String item : paths) {
                    // Each path is watermarked and saved to a new file, and the new files are what
                    // get uploaded. A null file aborts the whole batch through the catch block
                    // with result 2.
                    File file = WaterMarkUtil.saveToFile(
                            WaterMarkUtil.addWaterMark(item, null));
                    if (file == null) {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    filePaths.add(file.getAbsolutePath());
                }
                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, filePaths);
                if (TextUtils.isEmpty(result)) {
                    return 2;
                } else {
                    UploadFileResult fileResult = com.alibaba.fastjson.a_2.b(result, UploadFileResult.class);
                    // ResultParser must accept the parsed response before its counts are trusted;
                    // a rejection counts as failure.
                    if (ResultParser.defaultParser(getContext(), fileResult, true)) {
                        // Success requires the server to report as many successful files as it
                        // received; a partial upload is treated as failure.
                        if (fileResult.getSuccess() == fileResult.getTotal()) {
                            if (fileResult.getData() == null) {
                                return 2;
                            }
                            UploadFileResult.Data data = fileResult.getData();
                            if (data.getImages() != null && data.getImages().size() > 0) {
                                // Only the first image's original URL is kept, matching the single
                                // photo this chain uploads.
                                uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
                            }
                            return 3;
                        } else {
                            return 2;
                        }
                    } else {
                        return 2;
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(getContext(), e.getMessage());
                e.printStackTrace();
                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // An invalid token sends the user to the login-history screen instead of uploading;
            // both non-success paths close the dialog that compressAndUpload opened.
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                uploadMedia(0);
            }
        }
    }

    /**
     * Uploads a video in two parts: a first-frame thumbnail, then the video file through
     * uploadVideoAndGetType. Codes: 1 invalid token, 2 thumbnail not saved, 3 exception, 4
     * thumbnail upload failed, 5 video upload failed. onPostExecute shows the matching message,
     * and any other code (6) calls uploadMedia(1).
     */
    private class UploadVideoTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... paramss) {
            if (!NetworkHelper.isTokenValid()) {
                return 1;
            }
            // The retriever reads the chosen path; OPTION_CLOSEST_SYNC returns the sync frame
            // nearest to time 0.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(paramss[0]);
            Bitmap map = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);// 获得视频第一帧的Bitmap对象
            // The thumbnail name is the current time in yyyyMMdd_HHmmss form under the video save
            // directory, with a VID_ prefix and a .jpg suffix.
            String path = VideoPathUtil.getSaveDir() + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            boolean isSuccess = BitmapUtil.saveBitmap(map, path);
            if (!isSuccess) {
                return 2;
            }
            // Any exception during the thumbnail or video upload falls through to return 3 after
            // the stack trace is printed.
            try {
                //  压缩
                File file = top.zibin.luban.d_2.d(getContext())
                        .a(path);
                // 上传图片
                List<String> imagePath = new ArrayList<>();
                imagePath.add(file.getAbsolutePath());
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("userId", "" + coreManager.getSelf().getUserId());
                params.put("validTime", "-1");
                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, imagePath);
                if (TextUtils.isEmpty(result)) {
                    return 4;
                } else {
                    UploadFileResult fileResult = com.alibaba.fastjson.a_2.b(result, UploadFileResult.class);
                    if (ResultParser.defaultParser(getContext(), fileResult, true)) {
                        if (fileResult.getData() == null) {
                            return 4;
                        }
                        UploadFileResult.Data data = fileResult.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) {
                            uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
                        }
                        // The thumbnail URL is stored first; the video upload then decides the
                        // final code of 5 or 6.
                        return uploadVideoAndGetType(paramss[0]);
                    } else {
                        return 4;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 3;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute on failure, or by uploadMedia's
            // callback on success.
            LoadingDialog.show(getActivity());
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.save_video_thumb_fail));
            } else if (result == 3 || result == 4) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_video_thumb_fail));
            } else if (result == 5) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                uploadMedia(1);
            }
        }
    }

    /**
     * Runs on the task's background thread. It uploads the video file and stores the first
     * returned video URL in videoUrl, then returns 5 when the response is empty, rejected by
     * ResultParser or has no data, and 6 otherwise.
     */
    private Integer uploadVideoAndGetType(String path) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", "" + coreManager.getSelf().getUserId());
        params.put("validTime", "-1");
        String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, Arrays.asList(path));
        Log.e("videoResult", result);
        if (TextUtils.isEmpty(result)) {
            return 5;
        } else {
            UploadFileResult fileResult = com.alibaba.fastjson.a_2.b(result, UploadFileResult.class);
            if (ResultParser.defaultParser(getContext(), fileResult, true)) {
                if (fileResult.getData() == null) {
                    return 5;
                }
                UploadFileResult.Data data = fileResult.getData();
                if (data.getVideos() != null && data.getVideos().size() > 0) {
                    videoUrl = data.getVideos().get(0).getOriginalUrl();
                }
                return 6;
            } else {
                return 5;
            }
        }
    }

    /**
     * Routes each clickable view registered in initViews; ids not listed fall to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_personal_information_me:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.rl_black_list:
                startActivity(new Intent(getContext(), BlackListActivity.class));
                break;
            case R.id.rl_shezhi:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_share_me:
                onShareClick();
                break;
            case R.id.rl_customer_complaints:
                startActivity(new Intent(getContext(), CustomerComplaintsActivity.class));
                break;
            case R.id.rl_authentication:
                onAuthenticationClick();
                break;
            case R.id.tv_contact_service:
                // The chat partner is read from the local message database by the self user ID and
                // one of two fixed friend IDs, picked by the sex code.
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("friend", ChatMessageDao.getInstance().getFriend(
                        coreManager.getSelf().getUserId(),
                        (user.getSex() == 0 ? "10000002" : "10000004")));
                startActivity(intent);
                break;
            case R.id.tv_history_of_like_me:
                startActivity(new Intent(getContext(), MyLikeActivity.class));
                break;
            case R.id.rl_upload_photo_me:
                onUploadFile();
                break;
            case R.id.rl_my_radio:
                startActivity(new Intent(getContext(), MyRadioActivity.class));
                break;
            case R.id.rl_feed_back_bug:
                startActivity(new Intent(getContext(), FeedBackBugActivity.class));
                break;
            case R.id.rl_version_me:
                // Same version comparison as updateUnreadBadge: when the local number is not
                // greater, the app URL from the client config is opened with ACTION_VIEW;
                // otherwise a latest-version toast is shown.
                String localVersion = VersionUtil.getVersionName(getContext()).replaceAll("\\.", "");
                BigDecimal local = new BigDecimal(localVersion);
                BigDecimal net = new BigDecimal(coreManager.getClientConfig().getAndroidVersion());
                int result = local.compareTo(net);
                if (result < 1) {
                    Uri uri = Uri.parse(coreManager.getClientConfig().getAndroidAppUrl());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.latest_version));
                    break;
                }
            case R.id.rl_album_privacy:
                showVisibilityPopup();
                break;
            case R.id.tv_recover:
                recoverBurnAfterReading();
                break;
            case R.id.tv_red_envelope_photo:
                showRedEnvelopePicker();
                break;
            case R.id.rl_my_wallet:
                openWallet();
                break;
            case R.id.rl_tag:
                LabelActivity.a(getContext());
                break;
            case R.id.tv_look_user_info:
                // Starts an explicit component in another application package, passing the user ID
                // as a string extra; startActivity throws ActivityNotFoundException when that
                // activity is not present.
                Intent infoIntent = new Intent();
                infoIntent.setClassName("org.lornelia.littlemask",
                        "org.lornelia.littlemask.ui.UserInfoActivity");
                infoIntent.putExtra("userId", String.valueOf(user.getUserId()));
                startActivity(infoIntent);
                break;
            case R.id.rl_my_circle:
                ActivityUtils.f(MyCircleDynamicActivity.class);
                break;
            case R.id.tv_more_radio:
                loadEvaluation();
                break;
            case R.id.rl_my_video:
                Bundle mBundle = new Bundle();
                mBundle.putString("userId", user.getUserId());
                ActivityUtils.startActivity(mBundle, MyShortVideoActivity.class);
                break;
            case R.id.rl_unknown:
                // Follows the row labels set in initViews: sex code 1 opens the membership center,
                // and other codes open the wallet.
                if (user.getSex() == 1) {
                    startActivity(new Intent(getContext(), MembershipCenterActivity.class));
                } else {
                    openWallet();
                }
                break;
            case R.id.rl_invitation_code_me:
                // sendInviteCode later reuses this same popup object to show the result; confirm
                // closes the popup before the request is sent.
                if (inviteCodeDialog == null) {
                    inviteCodeDialog = new RoundCloseButtonPopupWindow(getActivity(), null);
                }
                inviteCodeDialog.showWithButton(6, getString(R.string.free_apply_invite_code),
                        getString(R.string.invite_code_tip),
                        getString(R.string.confirm_apply),
                        v1 -> {
                            inviteCodeDialog.dismiss();
                            sendInviteCode();
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sex code 1 uploads photos only; other codes first choose between photo and video.
     */
    @PermissionNeed(permissions = "android.permission.WRITE_EXTERNAL_STORAGE")
    private void onUploadFile() {
        if (user.getSex() == 1) {
            openMultiImagePicker();
        } else {
            showUploadChoiceDialog();
        }
    }

    /**
     * Shown when the storage permission is refused; it only informs the user.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null,
                        getString(R.string.confirm), null, null, true).u();
    }

    /**
     * Shown when the permission is refused for good; the callback passed here opens the app
     * settings page through AppSettingsOpener.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority_please_open_setting), null,
                        getString(R.string.confirm),
                        new com.lxj.xpopup.d.c_2() {
                            @Override
                            public void a() {
                                AppSettingsOpener.openSettings(getActivity());
                            }
                        }, null, true).u();
    }

    /**
     * When the adapter holds more than eight photos, position 7 opens the full album with the sex
     * code, and any other position opens the large-photo viewer at that index with the whole list.
     * Example: with nine photos, position 7 goes to MyAlbumActivity; with eight, it opens the
     * viewer. The cast needs the adapter data to be an ArrayList.
     */
    @Override
    public void c(BaseQuickAdapter adapter, View view, int position) {
        if (albumAdapter.getData().size() > 8 && position == 7) {
            Intent intent = new Intent(getContext(), MyAlbumActivity.class);
            intent.putExtra("sex", user.getSex());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList",
                    (ArrayList<? extends Parcelable>) albumAdapter.getData());
            startActivity(intent);
        }
    }

    /**
     * Pairs with the guarded register in onStart, so events keep arriving while the fragment is
     * stopped but not yet destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Opens the large-avatar screen for the held user's ID.
     */
    private class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BrowseBigImageActivity.class);
            intent.putExtra("userId", user.getUserId());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, so the registration is checked to
        // avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The event's grid position is passed to the adapter, and then the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        albumAdapter.g(event.getPosition());
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Only updates for the held user's own photos are applied, and the IDs are compared as
     * strings. For type 2 the item at the event position is replaced and every other type-2 item
     * is reset to type 1, leaving at most one type-2 item in the list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        if (String.valueOf(event.getMyPhoto().getUserId()).equals(user.getUserId())) {
            if (event.getMyPhoto().getType() == 2) {
                //  设置新封面,旧的设置为普通照片
                for (int i = 0; i < albumAdapter.getData().size(); i++) {
                    if (i == event.getPosition()) {
                        albumAdapter.getData().set(i, event.getMyPhoto());
                    } else {
                        MyPhoto photo = albumAdapter.getItem(i);
                        if (photo.getType() == 2) {
                            photo.setType(1);
                        }
                    }
                }
            } else {
                // Other types replace the item at the event position without touching the rest.
                albumAdapter.getData().set(event.getPosition(), event.getMyPhoto());
            }
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A MyPhoto posted on the bus is handed to the adapter, and the grid is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoAdded(MyPhoto photo) {
        albumAdapter.a(photo);
        albumAdapter.notifyDataSetChanged();
    }
}
