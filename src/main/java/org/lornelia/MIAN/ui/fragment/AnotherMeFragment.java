/*
 * Drives the signed-in user's own profile screen. It binds the views, fills them from the user and
 * loads the album grid, and sends every row tap through one click handler to other screens, popups
 * or server calls. User data flows from server responses into currentUser and fetchedUser and on
 * to the views through refreshUserInfo, with fillUserInfo as the fallback when a refresh fails.
 * Adding a photo or video chains several steps: pick the media, choose its type, compress it or
 * make a thumbnail on a worker thread, upload the file, then register it with photoAddUrl and
 * refresh the user. Clicks and the upload entry pass through aspect closures built from static
 * join points, and album changes also arrive as EventBus events while the fragment is registered.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.AppConfig;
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
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.bean.Evaluation;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.ui.BlackListActivity;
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
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.NavigationBarUtils;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.util.ZodiacUtils;
import org.lornelia.MIAN.view.AlbumPrivacyPopup;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;
import org.lornelia.MIAN.view.PayLockAlbumTipPpw;
import org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop;
import org.lornelia.MIAN.view.UploadMediaFileTip;
import org.lornelia.MIAN.view.VerifyAlbumTipPopup;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

/**
 * Fragment for the signed-in user's own profile. It is the click listener for almost every row,
 * and its c method opens album screens for a tapped grid position.
 */
public class AnotherMeFragment extends BaseFragment implements BaseQuickAdapter.j {
    private TextView redEnvelopeText;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView ageText;
    private TextView birthdayText;
    private TextView occupationText;
    private TextView likeText;
    private TextView vipStatusText;
    private TextView albumStatusText;
    private RelativeLayout burnAfterReadingLayout;
    private TextView burnNumsText;
    private TextView recoverText;
    private LinearLayout msgPhotosLayout;
    private ImageView peopleImage;
    private ImageView goddessImage;
    private TextView authenticationText;
    private ImageView userTagImage;
    private RelativeLayout membershipCenterLayout;
    private ImageView unreadMsgImage;
    private TextView contactServiceText;
    private TextView personalInfoText;
    private TextView uploadAlbumText;
    private RecyclerView albumRecycler;
    private AlbumAdapter albumAdapter;
    private TextView walletText;
    private TextView versionText;
    private RelativeLayout complaintsLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout radioLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout tagLayout;
    private View videoDivider;
    private RelativeLayout circleLayout;
    private View circleDivider;
    private RelativeLayout authenticationLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout versionLayout;
    private TextView moreRadioText;
    private RelativeLayout albumPrivacyLayout;
    private RelativeLayout invitationCodeLayout;

    /**
     * The user shown on screen. It starts as coreManager's cached self in initData and is replaced
     * by each successful refreshCurrentUser response. The click handler, the signed requests and
     * the EventBus handlers all read it.
     */
    User currentUser;
    private CommonConfirmTipPop certificationDialog;
    private RoundCloseButtonPopupWindow inviteDialog;
    private AlbumPrivacyPopup visibilityPopup;
    private VerifyAlbumTipPopup lockTipPopup;
    private SetRedEnvelopePhotoTipPop redEnvelopeTypePopup;
    private MyCommentsPopupWindow evaluationDialog;
    private UploadMediaFileTip photoSourcePopup;
    /**
     * Last user returned by a successful refreshCurrentUser. It stays null until then, so the
     * paid-visibility path returns without showing anything before the first refresh completes.
     */
    private User fetchedUser;

    /**
     * Set on a worker thread by the upload tasks and read by uploadMedia on the main thread. For a
     * photo it holds the first uploaded image URL; for a video it holds the uploaded thumbnail
     * URL.
     */
    private String uploadedImageUrl;
    /**
     * Set by uploadVideo and sent as videoUrl only when uploadMedia runs with isVideo 1.
     */
    private String uploadedVideoUrl;

    /**
     * Request codes that onActivityResult uses to tell the four results apart, so each must stay
     * distinct. A picked photo leads to the choose-photo-type request and a picked video to the
     * choose-video-type request.
     */
    private static final int requestPickPhoto = 0xc9;
    private static final int requestPickVideo = 0xca;
    private static final int requestChoosePhotoType = 0x124;
    private static final int requestChooseVideoType = 0x125;

    /**
     * Type sent to photoAddUrl. It is overwritten from the choose-type screen's photo_type extra
     * (default 1) just before each upload chain starts.
     */
    private int photoType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_another_me;
    }

    /**
     * initViews must run before initData, because loadMyPhotos fills albumAdapter, which initViews
     * creates, and checkAndroidVersion writes to unreadMsgImage.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean anim) {
        initViews();
        initData();
    }

    /**
     * Looks up and wires every view. Each clickable row shares this fragment's onClick, while the
     * avatar gets its own listener that opens the large image.
     */
    private void initViews() {
        nicknameText = (TextView) findViewById(R.id.tv_title_name_me);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar_img);
        // The avatar listener keeps this fragment and reads currentUser only when the avatar is
        // tapped, so it always uses the latest refreshed user.
        avatarImage.setOnClickListener(new AvatarClickListener(this));
        ageText = (TextView) findViewById(R.id.item_lab1_me);
        birthdayText = (TextView) findViewById(R.id.item_lab2_me);
        occupationText = (TextView) findViewById(R.id.item_lab3_me);
        versionText = (TextView) findViewById(R.id.tv_version_me);
        versionText.setOnClickListener(this);
        settingsLayout = (RelativeLayout) findViewById(R.id.rl_shezhi);
        settingsLayout.setOnClickListener(this);
        personalInfoText = (TextView) findViewById(R.id.tv_personal_information_me);
        personalInfoText.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_upload_photo_me)).setOnClickListener(this);
        walletText = (TextView) findViewById(R.id.tv_my_wallet_me);
        walletText.setOnClickListener(this);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_share_me);
        ((TextView) findViewById(R.id.tv_history_of_like_me)).setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        invitationCodeLayout = (RelativeLayout) findViewById(R.id.rl_invitation_code_me);
        authenticationLayout = (RelativeLayout) findViewById(R.id.rl_authentication);
        authenticationLayout.setOnClickListener(this);
        invitationCodeLayout.setOnClickListener(this);
        authenticationText = (TextView) findViewById(R.id.tv_authentication);
        likeText = (TextView) findViewById(R.id.tv_history_of_like_me);
        likeText.setOnClickListener(this);
        blackListLayout = (RelativeLayout) findViewById(R.id.rl_black_list);
        blackListLayout.setOnClickListener(this);
        moreRadioText = (TextView) findViewById(R.id.tv_more_radio);
        moreRadioText.setOnClickListener(this);
        membershipCenterLayout = (RelativeLayout) findViewById(R.id.rl_membership_center);
        membershipCenterLayout.setOnClickListener(this);
        albumPrivacyLayout = (RelativeLayout) findViewById(R.id.rl_album_privacy);
        albumPrivacyLayout.setOnClickListener(this);
        albumRecycler = (RecyclerView) findViewById(R.id.rv_album);
        // Four-column grid with vertical scrolling switched off, so the grid itself never scrolls.
        albumRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        albumAdapter = new AlbumAdapter(8);
        // Empty-album cell whose tip is formatted with the male string for sex 0 and the female
        // string otherwise, sized to 100 dp tall and full width.
        View emptyView = View.inflate(getContext(), R.layout.empty_my_album, null);
        ((TextView) emptyView.findViewById(R.id.tv_album_tip))
                .setText(String.format(getString(R.string.empty_photo_list_tip),
                        getString(coreManager.getSelf().getSex() == 0 ? R.string.male : R.string.female)));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 100.0F)));
        albumAdapter.f(emptyView);
        albumAdapter.a(this);
        albumRecycler.setAdapter(albumAdapter);
        radioLayout = (RelativeLayout) findViewById(R.id.rl_my_radio);
        radioLayout.setOnClickListener(this);
        complaintsLayout = (RelativeLayout) findViewById(R.id.rl_customer_complaints);
        complaintsLayout.setOnClickListener(this);
        vipStatusText = (TextView) findViewById(R.id.tv_vip_status);
        albumStatusText = (TextView) findViewById(R.id.rv_album_status);
        contactServiceText = (TextView) findViewById(R.id.tv_contact_service);
        contactServiceText.setOnClickListener(this);
        redEnvelopeText = (TextView) findViewById(R.id.tv_red_envelope_photo);
        redEnvelopeText.setOnClickListener(this);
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
        // Hides the version text when the version name is empty.
        setTextOrHide(versionText, VersionUtil.getVersionName(getContext()));
        circleLayout = (RelativeLayout) findViewById(R.id.rl_my_circle);
        circleLayout.setOnClickListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_my_video);
        videoLayout.setOnClickListener(this);
        videoDivider = findViewById(R.id.view_my_video);
        circleDivider = findViewById(R.id.view_my_circle);
        // The circle and video rows keep the layout's own visibility unless the client config flag
        // equals 1; no branch here hides them.
        if (coreManager.getClientConfig().getCircleOpen() == 1) {
            circleLayout.setVisibility(View.VISIBLE);
            circleDivider.setVisibility(View.VISIBLE);
        }
        if (coreManager.getClientConfig().getIosC() == 1) {
            videoLayout.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the cached self for the first album load; the fresh copy from the server arrives later,
     * when onResume calls refreshCurrentUser.
     */
    private void initData() {
        currentUser = coreManager.getSelf();
        loadMyPhotos();
        checkAndroidVersion();
    }

    /**
     * Strips the dots from the version name and compares the result as a number with the
     * configured Android version. For example, "1.2.3" becomes 123: against a configured 125 or
     * 123, compareTo returns -1 or 0, both below 1, so the unread dot shows; against 120 it is
     * hidden. A version name with parts that are not digits makes BigDecimal throw
     * NumberFormatException.
     */
    private void checkAndroidVersion() {
        String version = VersionUtil.getVersionName(getContext()).replaceAll("\\.", "");
        BigDecimal currentDecimal = new BigDecimal(version);
        BigDecimal maxDecimal = new BigDecimal(coreManager.getClientConfig().getAndroidVersion());
        if (currentDecimal.compareTo(maxDecimal) < 1) {
            unreadMsgImage.setVisibility(View.VISIBLE);
        } else {
            unreadMsgImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the user's album. The secret signs the concatenation time + userId + token in that
     * order, the same order uploadMedia uses.
     */
    private void loadMyPhotos() {
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(TimeUtils.currentUnixSeconds());
        String token = coreManager.getSelfStatus().accessToken;
        String signature = SignUtils.sign(timestamp + currentUser.getUserId() + token);
        params.put("access_token", token);
        params.put("time", timestamp);
        params.put("secret", signature);
        params.put("userId", currentUser.getUserId());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResult(ListResponse<MyPhoto> response) {
                        // Replaces the whole adapter list with the response data.
                        albumAdapter.setNewData(response.getData());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure this only logs, so the grid keeps what it already showed, at
                        // first the empty view.
                        Log.e("", "onResponse: " + e.toString());
                    }
                });
    }

    /**
     * Fetches the current user. Success updates both currentUser and fetchedUser and redraws
     * through refreshUserInfo. A code other than 1, a null body or a network error falls back to
     * fillUserInfo with the previous currentUser. It runs on every onResume and after each added
     * photo.
     */
    private void refreshCurrentUser() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResult(HttpResponse<User> response) {
                        // Both a code of 1 and a non-null body are required; anything else redraws
                        // from the cached user after an error toast.
                        if (response.getCode() == 1 && response.getData() != null) {
                            fetchedUser = response.getData();
                            currentUser = fetchedUser;
                            refreshUserInfo(fetchedUser);
                        } else {
                            ToastUtil.showErrorData(getContext());
                            fillUserInfo();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        fillUserInfo();
                    }
                });
    }

    @SuppressLint("StringFormatMatches")
    private void refreshUserInfo(User user) {
        UserCacheManager.getInstance().updateUser(user);
        coreManager.setSelf(user);

        // Sex 0 hides the membership row and offers photo or video upload; any other value shows
        // the invitation row and offers photo upload only.
        if (user.getSex() == 0) {
            membershipCenterLayout.setVisibility(View.GONE);
            uploadAlbumText.setText(R.string.upload_photo_or_video);
        } else {
            invitationCodeLayout.setVisibility(View.VISIBLE);
            uploadAlbumText.setText(R.string.upload_photo);
        }

        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(), avatarImage, false, false);
        setTextOrHide(nicknameText, user.getNickName());

        // Age text is the age computed from the birthday followed by the age suffix string.
        String age = TimeUtils.getAge(user.getBirthday()) + getString(R.string.age);
        setTextOrHide(ageText, age);

        // The birthday is in seconds, so it is multiplied by 1000 to get milliseconds for the
        // zodiac lookup; for example, 86400 becomes 86400000.
        String zodiac = ZodiacUtils.getZodiacByTimestamp(getContext(), user.getBirthday() * 1000L);
        setTextOrHide(birthdayText, zodiac);

        setTextOrHide(occupationText, user.getOccupation());

        // isPeople 1 shows the verified badge, and the goddess badge too when isGoddess is 1.
        // isPeople 2 shows the revocation text, and any other value shows the certify-now text.
        if (user.getIsPeople() == 1) {
            authenticationText.setVisibility(View.GONE);
            peopleImage.setVisibility(View.VISIBLE);
            if (user.getIsGoddess() == 1) {
                goddessImage.setVisibility(View.VISIBLE);
            } else {
                goddessImage.setVisibility(View.GONE);
            }
        } else {
            authenticationText.setVisibility(View.VISIBLE);
            peopleImage.setVisibility(View.GONE);
            goddessImage.setVisibility(View.GONE);
            if (user.getIsPeople() == 2) {
                authenticationText.setText(R.string.revocation_of_certification);
            } else {
                authenticationText.setText(R.string.certification_immediately);
            }
        }

        if (user.getSex() == 0) {
            redEnvelopeText.setVisibility(View.VISIBLE);
        }

        // vipEndTime is also in seconds and is scaled by 1000 before it is formatted with the
        // localized date pattern from resources.
        if (user.getVip() == 1) {
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date));
            String vipEndDate = format.format(user.getVipEndTime() * 1000L);
            vipStatusText.setText(String.format(getString(R.string.expire), vipEndDate));
        } else {
            vipStatusText.setText(getString(R.string.privileges_membership));
        }

        // Only sex 1 gets a tag. richer 1 takes priority over a non-zero vip, so a user with both
        // shows the richer drawable.
        if (user.getSex() == 1 && user.getRicher() == 1) {
            userTagImage.setVisibility(View.VISIBLE);
            userTagImage.setImageResource(R.drawable.tuhao);
        } else if (user.getSex() == 1 && user.getVip() != 0) {
            userTagImage.setVisibility(View.VISIBLE);
            userTagImage.setImageResource(R.drawable.ic_vipbadge);
        } else {
            userTagImage.setVisibility(View.GONE);
        }

        // Shown only when the feature flag is on and at least one person is counted. A successful
        // recover is the only thing that hides it again.
        if (AppConfig.BURN_AFTER_READING_ENABLED && user.getPhotoLookNum() > 0) {
            burnAfterReadingLayout.setVisibility(View.VISIBLE);
            burnNumsText.setText(String.format(getString(R.string.burning_photos_peoples), user.getPhotoLookNum()));
        }

        showPhotoVisibility(user.getSettings());

        // Every message-photo slot is hidden first, so slots filled from an earlier, longer list
        // do not stay visible.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // Photos beyond the number of slots are skipped; for example, with three slots and five
        // photos only the first three are shown.
        for (int i = 0; i < user.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView imageView = (ImageView) msgPhotosLayout.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.load(this, user.getMsgPhotos().get(i), null, imageView);
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void showPhotoVisibility(Settings settings) {
        if (settings.getIsPhotosVisible() == 0) {
            albumStatusText.setText(R.string.before_viewing_verify);
        } else if (settings.getIsPhotosVisible() == 1) {
            albumStatusText.setText(R.string.publics);
        } else if (settings.getIsPhotosVisible() == 2) {
            albumStatusText.setText(String.format(getString(R.string.free_unlock_need_yuan), settings.getPhotosPaid()));
        }
    }

    /**
     * Wraps the click in a join point and passes ClickFilterAspect.aroundClick a closure over this
     * fragment, the view and that join point. The static onClickJoinPoint must already be set by
     * the static initializer.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        aspect.aroundClick(new GoBackClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static handler a way to reach BaseFragment.onClick, which a static method cannot
     * call through super.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }

    // Body of onClick, run by the click filter aspect through its closure.
    static final void handleViewClick(AnotherMeFragment fragment, View view, JoinPoint joinPoint)
            throws NoSuchMethodException {
        // The base handling runs before the switch, for every view id.
        fragment.superOnClick(view);
        switch (view.getId()) {
            case R.id.rl_album_privacy:
                fragment.showPhotoPrivacyPopup();
                break;
            case R.id.rl_authentication:
                fragment.startAuthentication();
                break;
            case R.id.rl_black_list:
                fragment.startActivity(new Intent(fragment.getContext(), BlackListActivity.class));
                break;
            case R.id.rl_customer_complaints:
                fragment.startActivity(new Intent(fragment.getContext(), CustomerComplaintsActivity.class));
                break;
            case R.id.rl_feed_back_bug:
                fragment.startActivity(new Intent(fragment.getContext(), FeedBackBugActivity.class));
                break;
            // The popup is reused across taps. Confirming dismisses it before the apply request is
            // sent, and the same popup later shows the apply result.
            case R.id.rl_invitation_code_me:
                if (fragment.inviteDialog == null) {
                    fragment.inviteDialog = new RoundCloseButtonPopupWindow(fragment.getActivity(), null);
                }
                fragment.inviteDialog.showWithButton(6, fragment.getString(R.string.free_apply_invite_code),
                        fragment.getString(R.string.invite_code_tip),
                        fragment.getString(R.string.confirm_apply), clicked -> {
                            fragment.inviteDialog.dismiss();
                            fragment.applyInviteCode();
                        });
                break;
            case R.id.rl_membership_center:
                fragment.startActivity(new Intent(fragment.getContext(), MembershipCenterActivity.class));
                break;
            case R.id.rl_my_circle:
                com.blankj.utilcode.util.a_2.f(MyCircleDynamicActivity.class);
                break;
            case R.id.rl_my_radio:
                fragment.startActivity(new Intent(fragment.getContext(), MyRadioActivity.class));
                break;
            // The short-video screen receives the current user's id in a bundle under the key
            // "userId".
            case R.id.rl_my_video:
                Bundle bundle = new Bundle();
                bundle.putString("userId", fragment.currentUser.getUserId());
                com.blankj.utilcode.util.a_2.a(bundle, MyShortVideoActivity.class);
                break;
            case R.id.rl_share_me:
                fragment.shareApp();
                break;
            case R.id.rl_shezhi:
                fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class));
                break;
            case R.id.rl_tag:
                LabelActivity.start(fragment.getContext());
                break;
            case R.id.rl_upload_photo_me:
                fragment.onUploadFile();
                break;
            // Uses the same version comparison as checkAndroidVersion. A version at or below the
            // configured number opens the configured download URL with ACTION_VIEW; a higher one
            // shows the latest-version toast.
            case R.id.rl_version_me:
                String version = VersionUtil.getVersionName(fragment.getContext()).replaceAll("\\.", "");
                BigDecimal currentDecimal = new BigDecimal(version);
                BigDecimal maxDecimal = new BigDecimal(fragment.coreManager.getClientConfig().getAndroidVersion());
                if (currentDecimal.compareTo(maxDecimal) < 1) {
                    Uri uri = Uri.parse(fragment.coreManager.getClientConfig().getAndroidAppUrl());
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.latest_version));
                }
                break;
            // Opens a chat with one of two fixed friend ids, chosen by whether the current user's
            // sex is 0.
            case R.id.tv_contact_service:
                Intent intent = new Intent(fragment.getContext(), ChatActivity.class);
                intent.putExtra("friend", ChatMessageDao.getInstance()
                        .getFriend(fragment.coreManager.getSelf().getUserId(),
                                fragment.currentUser.getSex() == 0 ? "10000002" : "10000004"));
                fragment.startActivity(intent);
                break;
            case R.id.tv_history_of_like_me:
                fragment.startActivity(new Intent(fragment.getContext(), MyLikeActivity.class));
                break;
            case R.id.tv_more_radio:
                fragment.fetchEvaluation();
                break;
            case R.id.tv_my_wallet_me:
                fragment.startActivity(new Intent(fragment.getActivity(), WxPayBlance.class));
                break;
            case R.id.tv_personal_information_me:
                fragment.startActivity(new Intent(fragment.getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.tv_recover:
                fragment.recoverBurnedPhotos();
                break;
            case R.id.tv_red_envelope_photo:
                fragment.showRedEnvelopeTypePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the public config only to read the website for the share dialog. The loading dialog
     * is dismissed first on both the result and the error path.
     */
    private void shareApp() {
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
                    @Override
                    public void onResult(HttpResponse<ConfigBean> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            showShareDialog(response.getData().getWebsite());
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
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
     * Shows the share sheet at the bottom of the window with the app name, a fixed text and the
     * website, dimming the window to half alpha.
     */
    private void showShareDialog(String website) {
        ShareDialog shareDialog = new ShareDialog(getActivity(), getString(R.string.app_name),
                "\u60f3\u5bfb\u627e\u5fc3\u4eea\u7684\u53e6\u4e00\u534a\uff1f\n\u6765\u8fd9\u91cc\u8f7b\u8f7b\u677e\u677e\u5b9e\u73b0!",
                website);
        shareDialog.setWindowAlpha(getActivity(), 0.5F);
        shareDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Loads the user's evaluation and shows it in the comments popup. A code other than 1 shows
     * the server's message instead.
     */
    private void fetchEvaluation() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().evaluationGetUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Evaluation>(Evaluation.class) {
                    @Override
                    public void onResult(HttpResponse<Evaluation> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            showEvaluation(response.getData());
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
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
     * The popup is built once with the self user from that moment and then reused, so later calls
     * only swap in the new evaluation.
     */
    private void showEvaluation(Evaluation evaluation) {
        if (evaluationDialog == null) {
            evaluationDialog = new MyCommentsPopupWindow(getActivity(), coreManager.getSelf(), true);
        }
        evaluationDialog.showEvaluation(evaluation);
        evaluationDialog.setWindowAlpha(getActivity(), 0.5F);
        evaluationDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * On success the burn row is hidden. It is shown again only if refreshUserInfo later sees a
     * count above zero.
     */
    private void recoverBurnedPhotos() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().burnRecoverUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.recover_succ));
                            burnAfterReadingLayout.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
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
     * Sends signed params built by RequestParamUtil. On success it reuses the invite popup to show
     * the confirmation, creating the popup if the user never opened it.
     */
    private void applyInviteCode() {
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(coreManager.getSelfStatus().accessToken, currentUser);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().inviteCodeApplyUrl)
                .params(params)
                .build()
                .execute(new ListCallback<String>(String.class) {
                    @Override
                    public void onResult(ListResponse<String> response) {
                        if (response.getCode() == 1) {
                            if (inviteDialog == null) {
                                inviteDialog = new RoundCloseButtonPopupWindow(getActivity(), null);
                            }
                            inviteDialog.showWithButton(6, getString(R.string.apply_succ),
                                    getString(R.string.apply_invite_code_tip), getString(R.string.ok),
                                    view -> inviteDialog.dismiss());
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Sex 1 goes straight to the male verification screen. Any other value needs a fresh user from
     * the server to choose between the goddess status screen and the female verification screen.
     */
    private void startAuthentication() {
        if (currentUser.getSex() == 1) {
            startActivity(new Intent(getContext(), MaleAuthenticationIndexActivity.class));
        } else {
            LoadingDialog.show(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            HttpClientManager.newRequestBuilder()
                    .url(coreManager.getConfig().userInfoUrl)
                    .params(params)
                    .build()
                    .execute(new HttpCallback<User>(User.class) {
                        @Override
                        public void onResult(HttpResponse<User> response) {
                            LoadingDialog.dismiss();
                            if (response.getCode() == 1 && response.getData() != null) {
                                Intent intent = new Intent();
                                // Reads both isPeople and goddessIng from the fresh response.
                                if (response.getData().getIsPeople() == 1 && response.getData().getGoddessIng() == 1) {
                                    intent.setClass(getContext(), GoddessCertificationStatusActivity.class);
                                } else {
                                    intent.setClass(getContext(), FemaleAuthenticationIndexActivity.class);
                                }
                                startActivity(intent);
                            } else {
                                ToastUtils.d(response.getMessage());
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
     * The popup is created once and seeded from the cached self's settings; after that it is
     * refreshed only by a successful update. Choice 1 updates at once with price "0", choice 0
     * first asks for confirmation, and choice 2 goes through the paid checks.
     */
    private void showPhotoPrivacyPopup() {
        if (visibilityPopup == null) {
            visibilityPopup = new AlbumPrivacyPopup(getActivity());
            visibilityPopup.setOnPrivacySelectedListener(privacy -> {
                if (privacy == 0) {
                    showFreeVisibilityPopup(privacy);
                } else if (privacy == 1) {
                    updatePhotoVisibility(privacy, "0");
                } else if (privacy == 2) {
                    showPaidVisibilityPopup(privacy);
                }
            });
            visibilityPopup.updatePrivacy(coreManager.getSelf().getSettings());
        }
        visibilityPopup.setWindowAlpha(getActivity(), 0.5F);
        // The y offset lifts the popup above the navigation bar plus 10 dp.
        visibilityPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0,
                NavigationBarUtils.getNavigationBarHeight(getActivity()) + DensityUtil.dp2px(getActivity(), 10.0F));
    }

    /**
     * Sends the new visibility and price. On success it stores the returned user in
     * UserCacheManager and updates both the popup and the status text. coreManager's self is not
     * changed here, so currentUser keeps its old settings until the next refresh.
     */
    private void updatePhotoVisibility(int privacy, String paidAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("photosPaid", paidAmount);
        params.put("isPhotosVisible", String.valueOf(privacy));
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userSettingsUpdateUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResult(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            User updatedUser = response.getData();
                            UserCacheManager.getInstance().updateUser(updatedUser);
                            visibilityPopup.updatePrivacy(updatedUser.getSettings());
                            showPhotoVisibility(updatedUser.getSettings());
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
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
     * The confirm listener captures the privacy value from the first call. Only choice 0 reaches
     * here and the popup is built once, so confirming always sends visibility 0 with price "0".
     */
    private void showFreeVisibilityPopup(int privacy) {
        if (lockTipPopup == null) {
            lockTipPopup = new VerifyAlbumTipPopup(getActivity(), coreManager.getSelf().getSex());
            lockTipPopup.setOnConfirmListener(() -> updatePhotoVisibility(privacy, "0"));
        }
        lockTipPopup.setWindowAlpha(getActivity(), 0.5F);
        lockTipPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Needs fetchedUser. Sex 0 without goddess status gets the certification prompt instead of the
     * price popup. A new price popup is built each time, and the amount chosen in it is sent as
     * photosPaid.
     */
    private void showPaidVisibilityPopup(int privacy) {
        if (fetchedUser == null) return;
        if (fetchedUser.getSex() == 0 && fetchedUser.getIsGoddess() == 0) {
            showCertificationDialog(getString(R.string.free_lock_tip));
            return;
        }
        PayLockAlbumTipPpw payLockAlbumTipPpw = new PayLockAlbumTipPpw(getActivity(), coreManager.getSelf().getSex());
        payLockAlbumTipPpw.setListener(amount -> updatePhotoVisibility(privacy, amount));
        payLockAlbumTipPpw.setWindowAlpha(getActivity(), 0.5F);
        payLockAlbumTipPpw.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * One confirm popup is reused with different messages. Confirm opens female verification and
     * close does nothing.
     */
    private void showCertificationDialog(String message) {
        if (certificationDialog == null) {
            certificationDialog = new CommonConfirmTipPop(getActivity(), getString(R.string.not_certified),
                    message, getString(R.string.goddess_certification));
            certificationDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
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
            certificationDialog.setContent(message);
        }
        certificationDialog.showPopup();
    }

    /**
     * Checks the goddess flag from fetchedUser before offering the choice of red-envelope type.
     */
    private void showRedEnvelopeTypePopup() {
        if (fetchedUser.getIsGoddess() == 0) {
            showCertificationDialog(getString(R.string.goddess_set_red));
            return;
        }
        if (redEnvelopeTypePopup == null) {
            redEnvelopeTypePopup = new SetRedEnvelopePhotoTipPop(getActivity());
            // The selected type is shifted down by one into the is_video extra; for example, type
            // 2 sends 1 and type 1 sends 0.
            redEnvelopeTypePopup.setListener(type -> openRedEnvelopePhoto(type - 1));
        }
        redEnvelopeTypePopup.showPopup();
    }

    private void openRedEnvelopePhoto(int isVideo) {
        if (fetchedUser == null) return;
        Intent intent = new Intent(getContext(), RedEnvelopePhotoActivity.class);
        intent.putExtra("is_video", isVideo);
        startActivity(intent);
    }

    /**
     * Type 1 opens the photo picker; any other type opens the video picker.
     */
    private void showPhotoSourcePopup() {
        if (photoSourcePopup == null) {
            photoSourcePopup = new UploadMediaFileTip(getActivity());
            photoSourcePopup.setListener(new UploadMediaFileTip.OnMediaTypeSelectedListener() {
                @Override
                public void onSelected(int type) {
                    if (type == 1) {
                        pickAlbumPhoto();
                    } else {
                        pickVideo();
                    }
                }
            });
        }
        photoSourcePopup.showAtBottom();
    }

    /**
     * Multi-select mode capped at one item and without the camera, so the result list holds a
     * single path.
     */
    private void pickAlbumPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, requestPickPhoto);
    }

    /**
     * Single video selection with minDuration set to 1 and no camera.
     */
    private void pickVideo() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setMediaType(1);
        intent.setShowCamera(false);
        MediaFileConfig config = new MediaFileConfig();
        config.minDuration = 1L;
        intent.setMediaFileConfig(config);
        startActivityForResult(intent, requestPickVideo);
    }

    /**
     * Chains four steps by request code. A picked photo or video path goes to the choose-type
     * screen, and that screen's result sets photoType and starts either compression or the video
     * task. Results that are not OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestPickPhoto && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used.
                String path = paths.get(0);
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("photo_path", path);
                startActivityForResult(intent, requestChoosePhotoType);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == requestPickVideo && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                String path = paths.get(0);
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("video_path", path);
                startActivityForResult(intent, requestChooseVideoType);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == requestChoosePhotoType && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("photo_path");
                // photoType must be set before the upload chain reaches uploadMedia, which reads
                // it.
                photoType = data.getIntExtra("photo_type", 1);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                compressAndUpload(paths);
            }
        } else if (requestCode == requestChooseVideoType && resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra("video_path");
            photoType = data.getIntExtra("photo_type", 1);
            new UploadVideoTask().execute(path);
        }
    }

    /**
     * Compresses each file (files under 100 are skipped by ignoreBy) and starts the upload when
     * the counter reaches paths.size(), after a success or a failure; when none compressed, the
     * upload fails with a message.
     */
    private void compressAndUpload(ArrayList<String> paths) {
        LoadingDialog.show(getActivity());
        List<String> compressedPaths = new ArrayList<>();
        Luban.with(getContext())
                .load(paths)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    // Counts finished files, successes and failures alike; the counter lives
                    // inside this listener, so each call starts at 0. For example, with two paths
                    // where one fails and one succeeds, the count reaches 2 on the second callback
                    // and the upload starts with the one compressed file.
                    int count = 0;

                    @Override
                    public void onError(Throwable e) {
                        count++;
                        if (count >= paths.size()) {
                            if (compressedPaths.isEmpty()) {
                                LoadingDialog.dismiss();
                                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
                            } else {
                                new UploadImagesTask().execute(compressedPaths);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        compressedPaths.add(file.getPath());
                        count++;
                        if (count >= paths.size()) {
                            new UploadImagesTask().execute(compressedPaths);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                })
                .b();
    }

    /**
     * Uploads compressed photos on a worker thread. Result 1 means not logged in and opens the
     * login history screen, 2 means any failure, and 3 means success and calls uploadMedia(0). The
     * loading dialog shown by compressAndUpload stays up until onPostExecute or uploadMedia
     * dismisses it.
     */
    private class UploadImagesTask extends AsyncTask<List<String>, Integer, Integer> {
        @Override
        protected Integer doInBackground(List<String>... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> uploadParams = new HashMap<>();
            uploadParams.put("access_token", coreManager.getSelfStatus().accessToken);
            uploadParams.put("userId", "" + coreManager.getSelf().getUserId());
            uploadParams.put("validTime", "-1");

            List<String> watermarkedPaths = new ArrayList<>();
            try {
                for (String path : params[0]) {
                    // Each file is watermarked and written to a new file, and the watermarked
                    // copies, not the compressed ones, are uploaded.
                    File watermarked = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(path, null));
                    if (watermarked == null) {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    watermarkedPaths.add(watermarked.getAbsolutePath());
                }

                String response = new FileUploader().upload(coreManager.getConfig().uploadUrl, uploadParams, watermarkedPaths);
                if (TextUtils.isEmpty(response)) {
                    return 2;
                }

                UploadFileResult result = com.alibaba.fastjson.JSON.parseObject(response, UploadFileResult.class);
                if (ResultParser.defaultParser(getContext(), result, true)) {
                    // A partial success counts as failure; for example, 1 of 2 files uploaded
                    // returns 2.
                    if (result.getSuccess() != result.getTotal()) {
                        return 2;
                    }
                    if (result.getData() != null) {
                        UploadFileResult.Data data = result.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) {
                            uploadedImageUrl = ((UploadFileResult.Sources) data.getImages().get(0)).getOriginalUrl();
                        }
                        return 3;
                    }
                } else {
                    return 2;
                }
            } catch (Exception e) {
                ToastUtil.showToast(getContext(), e.getMessage());
                e.printStackTrace();
                return 2;
            }
            // Reached when the parser accepts the result but its data is null.
            return 2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the dialog dismissal, toasts and
            // navigation happen here.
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
     * Uploads a video in two requests: a thumbnail from the first frame, then the video itself
     * through uploadVideo. Codes: 1 not logged in, 2 thumbnail not saved, 3 exception, 4 thumbnail
     * upload failed, 5 video upload failed, 6 success, which leads to uploadMedia(1).
     */
    private class UploadVideoTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(params[0]);
            // The nearest sync frame at time 0 becomes the thumbnail, saved as VID_ plus a
            // yyyyMMdd_HHmmss stamp in the video directory.
            Bitmap bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String videoThumbPath = VideoPathUtil.getVideoDir() + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            boolean saved = BitmapUtil.saveBitmap(bitmap, videoThumbPath);
            if (!saved) {
                return 2;
            }
            try {
                // The file Luban returns for the saved thumbnail is what gets uploaded. Any
                // exception here or in either upload maps to 3.
                File file = Luban.with(getContext()).a(videoThumbPath);
                List<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());

                Map<String, String> uploadParams = new HashMap<>();
                uploadParams.put("access_token", coreManager.getSelfStatus().accessToken);
                uploadParams.put("userId", "" + coreManager.getSelf().getUserId());
                uploadParams.put("validTime", "-1");

                String response = new FileUploader().upload(coreManager.getConfig().uploadUrl, uploadParams, paths);
                if (TextUtils.isEmpty(response)) {
                    return 4;
                }

                UploadFileResult result = com.alibaba.fastjson.JSON.parseObject(response, UploadFileResult.class);
                if (ResultParser.defaultParser(getContext(), result, true)) {
                    if (result.getData() != null) {
                        UploadFileResult.Data data = result.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) {
                            uploadedImageUrl = ((UploadFileResult.Sources) data.getImages().get(0)).getOriginalUrl();
                        }
                        // The thumbnail URL is already in uploadedImageUrl when the video upload
                        // starts, so uploadMedia can send both URLs.
                        return uploadVideo(params[0]);
                    }
                    return 4;
                }
                return 4;
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the image task, this task shows the loading dialog itself, because nothing
            // upstream has shown it.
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
     * Runs on the worker thread. Returns 6 when the server accepts the file and a video URL comes
     * back, and 5 otherwise.
     */
    private Integer uploadVideo(String videoPath) {
        Map<String, String> uploadParams = new HashMap<>();
        uploadParams.put("access_token", coreManager.getSelfStatus().accessToken);
        uploadParams.put("userId", "" + coreManager.getSelf().getUserId());
        uploadParams.put("validTime", "-1");

        // Sends the original picked video path, not a compressed copy.
        String response = new FileUploader().upload(coreManager.getConfig().uploadUrl, uploadParams, Arrays.asList(videoPath));
        Log.e("videoResult", response);

        if (TextUtils.isEmpty(response)) {
            return 5;
        }

        UploadFileResult result = com.alibaba.fastjson.JSON.parseObject(response, UploadFileResult.class);
        if (ResultParser.defaultParser(getContext(), result, true) && result.getData() != null) {
            UploadFileResult.Data data = result.getData();
            // Success needs a non-empty videos list; an accepted response without videos still
            // returns 5.
            if (data.getVideos() != null && data.getVideos().size() > 0) {
                uploadedVideoUrl = ((UploadFileResult.Sources) data.getVideos().get(0)).getOriginalUrl();
                return 6;
            }
        }
        return 5;
    }

    /**
     * Registers the uploaded media as an album item, signed the same way as loadMyPhotos from
     * time, userId and token. images carries the photo URL or the video's thumbnail URL, and
     * videoUrl is added only for a video.
     */
    private void uploadMedia(int isVideo) {
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(TimeUtils.currentUnixSeconds());
        String token = coreManager.getSelfStatus().accessToken;
        String signature = SignUtils.sign(timestamp + currentUser.getUserId() + token);
        params.put("access_token", token);
        params.put("time", timestamp);
        params.put("secret", signature);
        params.put("visible", "1");
        params.put("type", String.valueOf(photoType));
        params.put("images", uploadedImageUrl);
        params.put("video", String.valueOf(isVideo));
        if (isVideo == 1) {
            params.put("videoUrl", uploadedVideoUrl);
        }

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoAddUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResult(HttpResponse<MyPhoto> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.add_succ));
                            // The returned item is appended and the grid redrawn, then the user is
                            // fetched again so counts and badges match the new album.
                            albumAdapter.a(response.getData());
                            albumAdapter.notifyDataSetChanged();
                            refreshCurrentUser();
                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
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
     * Null or empty text hides the view; otherwise the view is shown with the text, so a later
     * non-empty value brings a hidden view back.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Fallback redraw from currentUser when a refresh fails. It touches only the avatar and the
     * four header texts and leaves badges and privacy as they were.
     */
    private void fillUserInfo() {
        AvatarLoader.getInstance().displayAvatar(this, currentUser.getUserId(), avatarImage, false, true);
        setTextOrHide(nicknameText, currentUser.getNickName());
        setTextOrHide(ageText, TimeUtils.getAge(currentUser.getBirthday()) + getString(R.string.age));
        setTextOrHide(birthdayText, ZodiacUtils.getZodiacByTimestamp(getContext(), currentUser.getBirthday() * 1000L));
        setTextOrHide(occupationText, currentUser.getOccupation());
    }

    /**
     * Registration starts in onStart and ends only here, so bus events are still delivered while
     * the fragment is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        // Removes the item at the event's position, which must match the adapter's current list.
        albumAdapter.g(event.getPosition());
        albumAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        // Only updates for the current user apply, with the photo's userId compared as a string.
        // An update of type 2 becomes the only type-2 item because every other type-2 item is set
        // to 1; for example, types [2,1,1] with a type-2 update at position 2 end as [1,1,2].
        if (String.valueOf(event.getMyPhoto().getUserId()).equals(currentUser.getUserId())) {
            if (event.getMyPhoto().getType() == 2) {
                for (int i = 0; i < albumAdapter.getData().size(); i++) {
                    if (i == event.getPosition()) {
                        albumAdapter.getData().set(i, event.getMyPhoto());
                    } else if (albumAdapter.getItem(i).getType() == 2) {
                        albumAdapter.getItem(i).setType(1);
                    }
                }
            } else {
                albumAdapter.getData().set(event.getPosition(), event.getMyPhoto());
            }
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoAdded(MyPhoto myPhoto) {
        // Any MyPhoto posted on the bus is appended to the grid and the grid redrawn.
        albumAdapter.a(myPhoto);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void c(BaseQuickAdapter adapter, View view, int position) {
        // With more than eight items, position 7 opens the full album with the user's sex; every
        // other tap opens the large photo view at that position with the whole list as
        // parcelables. For example, with nine photos a tap on the eighth cell opens the album,
        // while with eight photos the same tap opens the large view.
        if (albumAdapter.getData().size() > 8 && position == 7) {
            Intent intent = new Intent(getContext(), MyAlbumActivity.class);
            intent.putExtra("sex", currentUser.getSex());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList) albumAdapter.getData());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user each time the fragment resumes, so changes made on other screens show
        // on return.
        refreshCurrentUser();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Static join point parts filled once by initJoinPoints at class load; onClick and
     * onUploadFile build their runtime join points from them.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart onUploadFileJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Builds the static parts for onClick and onUploadFile from their method signatures.
        Factory factory = new Factory("AnotherMeFragment.java", AnotherMeFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.AnotherMeFragment", "android.view.View", "v", "", "void"), 369);
        onUploadFileJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onUploadFile", "org.lornelia.MIAN.ui.fragment.AnotherMeFragment", "", "", "", "void"), 514);
    }

    /**
     * Filled by reflection on the first onUploadFile call and reused by every later call.
     */
    private static Annotation cachedPermissionNeed;

    /**
     * Requests WRITE_EXTERNAL_STORAGE through PermissionAspect.aroundRequestPermission, passing a
     * closure and this method's own PermissionNeed annotation, read by reflection from this class.
     */
    @PermissionNeed(permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"})
    private void onUploadFile() throws NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(onUploadFileJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        Object[] args = new Object[]{this, joinPoint};
        ProceedingJoinPoint closure = new ListenerClosure(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = cachedPermissionNeed;
        if (annotation == null) {
            annotation = AnotherMeFragment.class.getDeclaredMethod("onUploadFile")
                    .getAnnotation(PermissionNeed.class);
            cachedPermissionNeed = annotation;
        }
        aspect.aroundRequestPermission(closure, (PermissionNeed) annotation);
    }

    // Body of onUploadFile, run by the permission aspect once the permission is granted.
    static final void handleUploadFile(AnotherMeFragment fragment, JoinPoint joinPoint) {
        // Sex 1 goes straight to the photo picker; other users first choose between photo and
        // video.
        if (fragment.currentUser.getSex() == 1) {
            fragment.pickAlbumPhoto();
        } else {
            fragment.showPhotoSourcePopup();
        }
    }

    /**
     * Marked PermissionDenied; shows a prompt saying storage cannot be written, with only a
     * confirm button.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm), null, null, true)
                .u();
    }

    /**
     * Marked PermissionDeniedForever; its prompt asks the user to open settings, and confirming
     * opens the app settings through AppSettingsOpener.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority_please_open_setting),
                        null, getString(R.string.confirm), new com.lxj.xpopup.d.c_2() {
                            @Override
                            public void a() {
                                AppSettingsOpener.openSettings(getActivity());
                            }
                        }, null, true)
                .u();
    }
}
