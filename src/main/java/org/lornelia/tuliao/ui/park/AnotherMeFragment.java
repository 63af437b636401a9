/*
 * Shows the signed-in user's own profile page: header details, verification and membership state,
 * an album grid, and rows that open other screens or popups. afterInitView wires the views, then
 * initData takes the session user, loads the album and sets the version dot. Each onResume
 * refetches the user: bindUser redraws the header from the server copy, and bindSessionUser is the
 * fallback when the fetch fails. Clicks reach handleViewClick through the click filter aspect, and
 * the upload row reaches launchPhotoPicker through the permission aspect. Uploads run pick, type
 * choice, compression or thumbnail, background upload, then submitMedia, with photoType and the
 * uploaded URLs carrying state between steps.
 */
package org.lornelia.tuliao.ui.park;

import android.Manifest;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.http.HttpClientManager;
import com.httplib.okhttp.client.callback.HttpCallback;
import com.httplib.okhttp.client.callback.ListCallback;
import com.httplib.okhttp.client.result.HttpResponse;
import com.httplib.okhttp.client.result.ListResponse;
import com.noober.background.view.BLTextView;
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
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.AppVersionUtil;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.BitmapUtils;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.VideoPathUtil;
import com.sk.weichat.view.photopicker.MediaFileConfig;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;
import com.sk.weichat.view.ShareDialog;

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
import org.lornelia.MIAN.bean.Evaluation;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.adapter.AlbumAdapter;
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
import org.lornelia.MIAN.util.ZodiacUtils;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;
import org.lornelia.MIAN.view.UploadMediaFileTip;
import org.lornelia.MIAN.view.PayLockAlbumTipPpw;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Most listeners are this fragment, so view clicks arrive at onClick and go on to handleViewClick;
 * taps on album cells are handled in c further down.
 */
public class AnotherMeFragment extends BaseFragment implements BaseQuickAdapter.j {

    private RecyclerView albumRecycler;

    private TextView nameText;
    private ImageView avatarView;
    private TextView ageText;
    private TextView zodiacText;
    private TextView occupationText;
    private TextView versionText;
    private RelativeLayout settingLayout;
    private TextView personalInfoText;
    private TextView walletText;
    private RelativeLayout invitationLayout;
    private RelativeLayout authLayout;
    private TextView authText;
    private TextView likeText;
    private RelativeLayout blackListLayout;
    private TextView moreRadioText;
    private RelativeLayout membershipLayout;
    private RelativeLayout albumPrivacyLayout;
    private RelativeLayout myRadioLayout;
    private RelativeLayout customerComplaintsLayout;
    private TextView vipStatusText;
    private TextView albumStatusText;
    private TextView contactServiceText;
    private TextView redEnvelopeText;
    private RelativeLayout burnLayout;
    private TextView recoverText;
    private TextView burnNumsText;
    private ImageView userTagIcon;
    private RelativeLayout versionLayout;
    private ImageView unreadMsgIcon;
    private ImageView peopleIcon;
    private ImageView goddessIcon;
    private LinearLayout msgPhotosLayout;
    private RelativeLayout tagLayout;
    private TextView uploadAlbumText;
    private RelativeLayout myCircleLayout;

    private RelativeLayout myVideoLayout;
    private View myVideoDivider;
    private View myCircleDivider;

    private ImageView profileBgView;
    private NestedScrollView scrollView;
    private BLTextView openNowText;
    private Toolbar toolbar;
    private TextView nickNameText;

    /**
     * Request codes for the two-stage result chain: the picker results (201 for photos, 202 for
     * videos) open ChoosePhotoTypeActivity, and its results (292, 293) start compression or the
     * video upload in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 201;
    private static final int REQUEST_PICK_VIDEO = 202;
    private static final int REQUEST_PHOTO_TYPE = 292;
    private static final int REQUEST_VIDEO_TYPE = 293;

    /**
     * Created in initViews; c treats position 7 as the way into the full album once the adapter
     * holds more than 8 items.
     */
    private AlbumAdapter albumAdapter;

    /**
     * Popups below are built on first use and then reused, so any listener attached at build time
     * keeps the values captured by that first call.
     */
    private org.lornelia.MIAN.view.AlbumPrivacyPopup albumPrivacyPopup;
    private org.lornelia.MIAN.view.CommonConfirmTipPop notCertifiedPopup;
    private MyCommentsPopupWindow commentPopup;
    private com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow invitePopup;
    private org.lornelia.MIAN.view.VerifyAlbumTipPopup verifyAlbumPopup;
    private UploadMediaFileTip uploadMediaTip;
    private org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop redEnvelopeTip;

    /**
     * Set from the session in initData and replaced by the server copy after each successful
     * loadUserInfo; request signing, uploads and the sex checks all read it.
     */
    User sessionUser;
    /**
     * Stays null until a loadUserInfo call succeeds; showPayLockTip and startRedEnvelopePhoto
     * return early while it is null.
     */
    private User userInfo;

    /**
     * Photo type picked in ChoosePhotoTypeActivity and sent as the type field by submitMedia; it
     * defaults to 1 when that screen returns no extra.
     */
    private int photoType = 1;
    /**
     * Written by the upload tasks on their background thread and read by submitMedia on the main
     * thread; they are not cleared between uploads, so an upload that returns no image or video
     * leaves the earlier URL in place.
     */
    private String uploadedImageUrl, uploadedVideoUrl;
    /**
     * Baseline for the header background's translation; the scroll listener moves the background
     * up by scrollDistance from this value.
     */
    private int bgStartY = 0;
    /**
     * Last clamped scroll offset, kept between 0 and the listener's maxScroll.
     */
    private int scrollDistance = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vest_bag_one_mine;
    }

    /**
     * The order matters: initData's loadAlbum fills albumAdapter, which only exists after
     * initViews has run.
     */
    @Override
    protected void afterInitView(Bundle savedInstanceState, boolean isVisibleChange) {
        initViews();
        initData();
    }

    /**
     * Redraws the header from a user returned by the server, storing it in the user cache and as
     * the session's self first. Sex 0 hides the membership row, shows the red envelope entry and
     * offers photo-or-video upload; any other sex shows the invitation row and offers photos only.
     * None of these rows are switched back by this method, so later binds leave them as set.
     */
    @SuppressLint("StringFormatMatches")
    private void bindUser(User user) {
        UserCacheManager.getInstance().updateUser(user);
        appSession.setSelf(user);
        if (user.getSex() == 0) {
            membershipLayout.setVisibility(View.GONE);
            uploadAlbumText.setText(R.string.upload_photo_or_video);
        } else {
            invitationLayout.setVisibility(View.VISIBLE);
            uploadAlbumText.setText(R.string.upload_photo);
        }

        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(),
                avatarView, false, false);

        setTextOrHide(nameText, user.getNickName());
        setTextOrHide(nickNameText, user.getNickName());

        // The age is built from the birthday plus the localized age suffix, and the zodiac helper
        // gets the birthday multiplied by 1000 to turn the seconds value into milliseconds.
        setTextOrHide(ageText, TimeUtils.getAge(user.getBirthday()) + getString(R.string.age));
        setTextOrHide(zodiacText, ZodiacUtils
                .getZodiacSign(getContext(), user.getBirthday() * 1000L));
        setTextOrHide(occupationText, user.getOccupation());

        // isPeople 1 means verified: the verified icon shows, plus the goddess icon when isGoddess
        // is 1. Value 2 shows the revocation text and any other value shows the certify-now
        // prompt, both with the icons hidden.
        if (user.getIsPeople() == 1) {
            authText.setVisibility(View.GONE);
            peopleIcon.setVisibility(View.VISIBLE);
            if (user.getIsGoddess() == 1)
                goddessIcon.setVisibility(View.VISIBLE);
            else
                goddessIcon.setVisibility(View.GONE);
        } else {
            authText.setVisibility(View.VISIBLE);
            peopleIcon.setVisibility(View.GONE);
            goddessIcon.setVisibility(View.GONE);
            if (user.getIsPeople() == 2) {
                authText.setText(R.string.revocation_of_certification);
            } else {
                authText.setText(R.string.certification_immediately);
            }
        }
        if (user.getSex() == 0) {
            redEnvelopeText.setVisibility(View.VISIBLE);
        }
        // vipEndTime is in seconds and is scaled to milliseconds for the localized date pattern;
        // VIP users see the expiry and a renew button, others see the privileges text and an open
        // button.
        if (user.getVip() == 1) {
            SimpleDateFormat fmt = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date));
            vipStatusText.setText(getString(R.string.park_vip) + ":" + String.format(getString(R.string.expire),
                    fmt.format(user.getVipEndTime() * 1000L)));
            openNowText.setText(getString(R.string.renew_now));
        } else {
            vipStatusText.setText(getString(R.string.privileges_membership));
            openNowText.setText(getString(R.string.open_now));
        }
        // Only sex 1 gets a badge, and the richer badge wins over the VIP badge when both apply.
        if (user.getSex() == 1 && user.getRicher() == 1) {
            userTagIcon.setVisibility(View.VISIBLE);
            userTagIcon.setImageResource(R.drawable.tuhao);
        } else if (user.getSex() == 1 && user.getVip() != 0) {
            userTagIcon.setVisibility(View.VISIBLE);
            userTagIcon.setImageResource(R.drawable.ic_vipbadge);
        } else {
            userTagIcon.setVisibility(View.GONE);
        }
        // Shown only when the build flag is on and at least one person has viewed a
        // burn-after-reading photo; nothing here hides it again, recoverBurnPhotos does that on
        // success.
        if (org.lornelia.MIAN.AppConstants.BURN_AFTER_READING_ENABLED) {
            if (user.getPhotoLookNum() > 0) {
                burnLayout.setVisibility(View.VISIBLE);
                burnNumsText.setText(String.format(getString(R.string.burning_photos_peoples),
                        user.getPhotoLookNum()));
            }
        }
        showPhotoVisibility(user.getSettings());
        // Every slot is hidden first so that slots filled by an earlier bind with more photos
        // don't stay visible. Then photo i fills slot i, and photos beyond the number of slots are
        // skipped: with 5 photos and 3 slots, 3 are shown.
        for (int i = 0; i < msgPhotosLayout.getChildCount(); i++) {
            msgPhotosLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < user.getMsgPhotos().size(); i++) {
            if (i < msgPhotosLayout.getChildCount()) {
                ImageView msgPhotoImage = (ImageView) msgPhotosLayout.getChildAt(i);
                msgPhotoImage.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(this, user.getMsgPhotos().get(i), null, msgPhotoImage);
            }
        }
    }

    /**
     * Maps isPhotosVisible to the album status text: 0 asks for verification before viewing, 1 is
     * public, and 2 shows the unlock price from photosPaid; any other value leaves the previous
     * text in place.
     */
    @SuppressLint("StringFormatMatches")
    private void showPhotoVisibility(Settings settings) {
        if (settings.getIsPhotosVisible() == 0) {
            albumStatusText.setText(R.string.before_viewing_verify);
        } else if (settings.getIsPhotosVisible() == 1) {
            albumStatusText.setText(R.string.publics);
        } else if (settings.getIsPhotosVisible() == 2) {
            albumStatusText.setText(String.format(getString(R.string.free_unlock_need_yuan),
                    settings.getPhotosPaid()));
        }
    }

    /**
     * Only used for users whose sex is not 1 (see launchPhotoPicker). The chooser's type 1 picks a
     * photo, and any other type picks a video.
     */
    private void showUploadMediaTip() {
        if (uploadMediaTip == null) {
            uploadMediaTip = new UploadMediaFileTip(getActivity());
            uploadMediaTip.setListener(new UploadMediaFileTip.OnMediaTypeSelectedListener() {
                @Override
                public void onMediaTypeSelected(int type) {
                    if (type == 1) {
                        pickPhoto();
                    } else {
                        pickVideo();
                    }
                }


            });
        }
        uploadMediaTip.showAtBottom();
    }

    /**
     * Option 0 goes through a confirmation popup, 1 applies public visibility at once with price
     * "0", and 2 asks for an unlock amount first. The popup's state comes from the session
     * settings only when it is built; after that, updatePhotoVisibility keeps it in step.
     */
    private void showAlbumPrivacy() {
        if (albumPrivacyPopup == null) {
            albumPrivacyPopup = new org.lornelia.MIAN.view.AlbumPrivacyPopup(getActivity());
            albumPrivacyPopup.setListener(new org.lornelia.MIAN.view.AlbumPrivacyPopup.OnPrivacySelectedListener() {
                @Override
                public void onPrivacySelected(int type) {
                    if (type == 0) {
                        showVerifyAlbumTip(type);
                    } else if (type == 1) {
                        updatePhotoVisibility(type, "0");
                    } else if (type == 2) {
                        showPayLockTip(type);
                    }
                }

            });

            albumPrivacyPopup.updatePrivacy(appSession.getSelf().getSettings());
        }
        albumPrivacyPopup.setWindowAlpha(getActivity(), 0.5f);
        // Anchored at the bottom and raised by the navigation bar height plus 10 dp so it sits
        // above the system bar.
        albumPrivacyPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, NavigationBarUtils.getNavigationBarHeight(getActivity()) + DensityUtil.dp2px(getActivity(), 10f));
    }

    /**
     * Users who are not goddess-certified get the certification prompt instead. The popup's type
     * is shifted down by one before it reaches startRedEnvelopePhoto, so type 1 becomes is_video 0
     * and type 2 becomes 1.
     */
    private void showRedEnvelopeTip() {
        if (userInfo.getIsGoddess() == 0) {
            showNotCertifiedTip(getString(R.string.goddess_set_red));
            return;
        }
        if (redEnvelopeTip == null) {
            redEnvelopeTip = new org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop(getActivity());
            redEnvelopeTip.setListener(new org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop.OnPhotoTypeSelectedListener() {
                @Override
                public void onTypeSelected(int type) {
                    startRedEnvelopePhoto(type - 1);
                }
            });
        }
        redEnvelopeTip.showAtBottom();
    }

    /**
     * Users with sex 0 who are not goddess-certified are blocked with the certification prompt.
     * Everyone else gets the amount dialog, whose confirmed amount becomes the price. Unlike the
     * other popups, a new dialog is built on every call.
     */
    private void showPayLockTip(int type) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getSex() == 0 && userInfo.getIsGoddess() == 0) {
            showNotCertifiedTip(getString(R.string.free_lock_tip));
            return;
        }
        PayLockAlbumTipPpw lockAlbumPopup = new PayLockAlbumTipPpw(getActivity(), appSession.getSelf().getSex());
        lockAlbumPopup.setListener(new PayLockAlbumTipPpw.PayLockListener() {
            @Override
            public void onAmountConfirmed(String amount) {
                updatePhotoVisibility(type, amount);
            }

        });
        lockAlbumPopup.setWindowAlpha(getActivity(), 0.5f);
        lockAlbumPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Built once with the first content and title; later calls only swap the message text. Confirm
     * opens the female authentication screen, and close does nothing.
     */
    private void showNotCertifiedTip(String content) {
        if (notCertifiedPopup == null) {
            notCertifiedPopup = new org.lornelia.MIAN.view.CommonConfirmTipPop(getActivity(), getString(R.string.not_certified),
                    content, getString(R.string.goddess_certification));
            notCertifiedPopup.setListener(new org.lornelia.MIAN.view.CommonConfirmTipPop.CommonConfirmListener() {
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
            notCertifiedPopup.setContent(content);
        }
        notCertifiedPopup.show();
    }

    /**
     * The confirm callback keeps the type from the first call, which is fine because the only
     * caller passes 0. Confirming applies that mode with price "0".
     */
    private void showVerifyAlbumTip(int type) {
        if (verifyAlbumPopup == null) {
            verifyAlbumPopup = new org.lornelia.MIAN.view.VerifyAlbumTipPopup(getActivity(), appSession.getSelf().getSex());
            verifyAlbumPopup.setOnConfirmListener(new org.lornelia.MIAN.view.VerifyAlbumTipPopup.OnVerifyAlbumConfirmListener() {
                @Override
                public void onConfirm() {
                    updatePhotoVisibility(type, "0");
                }

            });
        }
        verifyAlbumPopup.setWindowAlpha(getActivity(), 0.5f);
        verifyAlbumPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Empty or null text hides the view with GONE so it takes no space; otherwise the view is
     * shown with the text.
     */
    private void setTextOrHide(TextView tv, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    /**
     * Strips the dots from the local version name and compares the result numerically with the
     * server's Android version, so "1.2.3" becomes 123. compareTo below 1 means less or equal, so
     * the dot shows when the local number is not greater than the server value. A version name
     * that still holds non-digits makes the BigDecimal constructor throw NumberFormatException.
     */
    private void updateVersionDot() {
        String versionStr = AppVersionUtil.getVersionName(getContext()).replaceAll("\\.", "");
        if (new BigDecimal(versionStr).compareTo(new BigDecimal(appSession.getAppSettings().getAndroidVersion())) < 1) {
            unreadMsgIcon.setVisibility(View.VISIBLE);
        } else {
            unreadMsgIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the app config to get the website address used by the share dialog. The loading
     * dialog is closed on both the response and the error path, and a non-1 result code shows the
     * server message.
     */
    private void shareApp() {
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(AppConfig.CONFIG_URL)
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
     * The website from the config is passed on as the dialog's QR address, together with the app
     * name and a fixed promotional message.
     */
    private void showShareDialog(String qrUrl) {
        ShareDialog dialog = new ShareDialog(getActivity(),
                getString(com.mob.guard.R.string.app_name),
                "想寻找心仪的另一半？\n来这里轻轻松松实现!", qrUrl);
        dialog.setWindowAlpha(getActivity(), 0.5f);
        dialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // The permission check runs through the permission aspect before the upload choice is shown.
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void onUploadFile() throws NoSuchMethodException {
        // Builds the join point and a ParkEventClosure, then hands them to the permission aspect's
        // around advice; the closure leads to launchPhotoPicker. The PermissionNeed annotation is
        // read by reflection on the first call and cached in the static field afterwards.
        JoinPoint joinPoint = Factory.makeJP(ON_UPLOAD_JOIN_POINT, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        Object[] object = new Object[]{this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new ParkEventClosure(object).linkClosureAndJoinPoint(69648);
        Annotation annotation = permissionNeedAnnotation;
        if (annotation == null) {
            annotation = AnotherMeFragment.class.getDeclaredMethod("onUploadFile")
                    .getAnnotation(PermissionNeed.class);
            permissionNeedAnnotation = annotation;
        }
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    /**
     * Sex 1 goes straight to male authentication. Everyone else waits on a fresh user fetch: both
     * flags equal to 1 opens the certification status screen, and any other combination opens the
     * female authentication start. A failed result shows the server message.
     */
    private void startAuthentication() {
        if (sessionUser.getSex() == 1) {
            startActivity(new Intent(getContext(), MaleAuthenticationIndexActivity.class));
        } else {
            LoadingDialog.show(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("access_token", appSession.getLoginInfo().accessToken);
            HttpClientManager.newRequestBuilder().url(appSession.getConfig().USER_INFO_URL)
                    .params(params)
                    .build()
                    .execute(new HttpCallback<User>(User.class) {
                        @Override
                        public void onResponse(HttpResponse<User> response) {
                            LoadingDialog.dismiss();
                            if (response.getResultCode() == 1 && response.getData() != null) {
                                Intent intent = new Intent();
                                // This reads isPeople and goddessIng from the fresh response.
                                if (response.getData().getIsPeople() == 1 && response.getData().getGoddessIng() == 1)
                                    intent.setClass(getContext(), GoddessCertificationStatusActivity.class);
                                else
                                    intent.setClass(getContext(), FemaleAuthenticationIndexActivity.class);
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
     * Parameters come from RequestParamUtil, built from the token and the session user. On success
     * the shared invitePopup shows the applied message with a single OK button that only closes
     * it; other codes show the server message.
     */
    private void requestInviteCode() {
        HashMap<String, String> params = RequestParamUtil.buildParams(appSession.getLoginInfo().accessToken, sessionUser);
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().APPLY_INVITE_CODE_URL)
                .params(params)
                .build()
                .execute(new ListCallback<String>(String.class) {
                    @Override
                    public void onResponse(ListResponse<String> response) {
                        if (response.getResultCode() == 1) {
                            if (invitePopup == null) {
                                invitePopup = new RoundCloseButtonPopupWindow(getActivity(), null);
                            }
                            invitePopup.showWithButton(6, getString(R.string.apply_succ),
                                    getString(R.string.apply_invite_code_tip), getString(R.string.ok),
                                    v -> invitePopup.dismiss());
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

    /**
     * Fetches the user's evaluation with the access token and shows it in the comments popup,
     * which is built once with the session user.
     */
    private void loadEvaluation() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getLoginInfo().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().EVALUATION_URL)
                .params(params)
                .build()
                .execute(new HttpCallback<Evaluation>(Evaluation.class) {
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
        if (commentPopup == null) {
            commentPopup = new MyCommentsPopupWindow(getActivity(), appSession.getSelf(), true);
        }
        commentPopup.showEvaluation(evaluation);
        commentPopup.setWindowAlpha(getActivity(), 0.5f);
        commentPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Multi-select mode capped at one item and without the camera; onActivityResult forwards only
     * the first path anyway.
     */
    private void pickPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Single selection without the camera; the result comes back under REQUEST_PICK_VIDEO.
     */
    private void pickVideo() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setMediaType(1);
        intent.setShowCamera(false);
        MediaFileConfig config = new MediaFileConfig();
        config.fileType = 1L;
        intent.setMediaFileConfig(config);
        startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    /**
     * Signs the request with the MD5 of the time in seconds, the user id and the token, in that
     * order; submitMedia uses the same scheme. The returned list replaces the adapter's data.
     */
    private void loadAlbum() {
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.currentTimeSeconds());
        String accessToken = appSession.getLoginInfo().accessToken;
        String secretMd5Value = SignUtils.md5(time + sessionUser.getUserId() + accessToken);
        params.put("access_token", accessToken);
        params.put("time", time);
        params.put("secret", secretMd5Value);
        params.put("userId", sessionUser.getUserId());
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().PHOTO_LIST_URL)
                .params(params)
                .build().execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResponse(ListResponse<MyPhoto> response) {

                        albumAdapter.setNewData(response.getData());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failure is only logged, so the grid keeps whatever it showed before, or
                        // its empty view.
                        Log.e("", "onResponse: " + e.toString());
                    }

                });
    }

    /**
     * Handler marked for a refused storage permission; shows a prompt whose only action is to
     * confirm.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm), null, null, true)
                .u();
    }

    /**
     * Handler marked for a permanently refused permission; confirming opens the app's system
     * settings page through AppSettingsOpener so the user can grant it there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.b_2.b_3(getActivity())
                .a(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority_please_open_setting),
                        null, getString(R.string.confirm), new com.lxj.xpopup.d.c_2() {
                            @Override
                            public void a() {
                                AppSettingsOpener.openSettings(getActivity());
                            }
                        }, null, true)
                .u();
    }

    /**
     * Drives the two-stage upload chain. A picker result sends the first path to
     * ChoosePhotoTypeActivity; that screen's result stores photoType and then compresses the photo
     * or starts the video task. Canceled results and unknown codes do nothing, and a missing data
     * intent in the picker stages shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra("select_result");
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("photo_path", photos.get(0));
                startActivityForResult(intent, REQUEST_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 拿到视频文件,将视频地址传递
                List<String> videos = data.getStringArrayListExtra("select_result");
                String path = videos.get(0);
                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("video_path", path);
                startActivityForResult(intent, REQUEST_VIDEO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_PHOTO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String photo = data.getStringExtra("photo_path");
                // The chosen type is kept in the field until submitMedia sends it, at the end of
                // the upload.
                photoType = data.getIntExtra("photo_type", 1);
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photo);
                compressPhotos(photos);
            }
        } else if (requestCode == REQUEST_VIDEO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String videoPath = data.getStringExtra("video_path");
                photoType = data.getIntExtra("photo_type", 1);
                new UploadVideoTask().execute(videoPath);
            }
        }
    }

    /**
     * Compresses each path with Luban and starts UploadPhotosTask only after every file has
     * reported either success or failure, because index counts both outcomes. With 3 inputs and 1
     * failure, the 2 compressed files go out after the third callback; if all fail, the dialog
     * closes with the upload error. The loading dialog shown here stays open for the rest of the
     * chain.
     */
    private void compressPhotos(ArrayList<String> photos) {
        LoadingDialog.show(getActivity());
        final List<String> result = new ArrayList<>();
        Luban.with(getContext())
                .load(photos).a(100).setCompressListener(new OnCompressListener() {
            int index = 0;

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                result.add(file.getPath());
                index++;
                if (index >= photos.size()) {
                    new UploadPhotosTask().execute(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                index++;
                if (index >= photos.size()) {
                    if (result.isEmpty()) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
                    } else {
                        new UploadPhotosTask().execute(result);
                    }
                }
            }

        }).launch();
    }

    /**
     * Static join point parts made once in the static initializer; onClick and onUploadFile use
     * them to describe each intercepted call to the aspects.
     */
    private static JoinPoint.StaticPart ON_CLICK_JOIN_POINT;
    private static JoinPoint.StaticPart ON_UPLOAD_JOIN_POINT;

    static {
        initJoinPoints();
    }

    /**
     * Refetches the user on every resume, so changes made on other screens show when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistering happens only in onDestroy, so the check stops a second registration when
        // onStart runs again after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles removal events posted elsewhere by handing the event position to the adapter and
     * then redrawing the whole grid.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        albumAdapter.g(event.getPosition());
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Events for other users are ignored. For a type 2 photo, the item at the event position is
     * replaced and every other type 2 item is set to 1, so only one item in the list keeps type 2:
     * types [2,1,1] with a type 2 event at position 2 become [1,1,2]. Other types simply replace
     * the item at that position.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        if (String.valueOf(event.getMyPhoto().getUserId()).equals(sessionUser.getUserId())) {
            if (event.getMyPhoto().getType() == 2) {
                for (int i = 0; i < albumAdapter.getData().size(); i++) {
                    if (i == event.getPosition()) {
                        albumAdapter.getData().set(i, event.getMyPhoto());
                    } else {
                        if (albumAdapter.getItem(i).getType() == 2)
                            albumAdapter.getItem(i).setType(1);
                    }
                }
            } else {
                albumAdapter.getData().set(event.getPosition(), event.getMyPhoto());
            }
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any MyPhoto posted on the bus is passed to the adapter, and the grid is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoAdded(MyPhoto photo) {
        albumAdapter.a(photo);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the visibility mode and price, "0" for the free modes, to the settings endpoint. On
     * success the returned user is cached and both the privacy popup and the status text are
     * refreshed. albumPrivacyPopup is always built by then, since every caller starts from that
     * popup's listener.
     */
    private void updatePhotoVisibility(int type, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getLoginInfo().accessToken);
        params.put("photosPaid", price);
        params.put("isPhotosVisible", String.valueOf(type));
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().UPDATE_SETTINGS_URL)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            User user = response.getData();
                            UserCacheManager.getInstance().updateUser(user);
                            albumPrivacyPopup.updatePrivacy(user.getSettings());
                            showPhotoVisibility(user.getSettings());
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
     * Receives the red envelope popup's type minus one as is_video; nothing opens until
     * loadUserInfo has succeeded at least once.
     */
    private void startRedEnvelopePhoto(int isVideo) {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), RedEnvelopePhotoActivity.class);
        intent.putExtra("is_video", isVideo);
        startActivity(intent);
    }

    // Click handling is routed through the click filter aspect.
    @Override
    public void onClick(View v) {
        // Wraps this click in a join point and a ParkClickClosure and passes it to
        // ClickFilterAspect's around advice, which decides whether handleViewClick runs.
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new ParkClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void c(BaseQuickAdapter adapter, View view, int position) {
        if (albumAdapter.getData().size() > 8 && position == 7) {
            Intent intent = new Intent(getContext(), MyAlbumActivity.class);
            intent.putExtra("sex", sessionUser.getSex());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList",
                    (ArrayList) albumAdapter.getData());
            startActivity(intent);
        }
    }

    /**
     * Static body of onClick, reached through the click aspect with the fragment passed in
     * explicitly. It runs the base class onClick first through super$onClick, then dispatches on
     * the view id; ids not listed do nothing.
     */
    static final void handleViewClick(AnotherMeFragment fragment, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        fragment.super$onClick(view);
        switch (view.getId()) {
            case R.id.rl_album_privacy: {
                fragment.showAlbumPrivacy();
                break;
            }
            case R.id.rl_authentication: {
                fragment.startAuthentication();
                break;
            }
            // Asks for confirmation first; the request goes out only from the confirm button,
            // which closes the popup before requestInviteCode runs.
            case R.id.rl_invitation_code_me: {
                if (fragment.invitePopup == null) {
                    fragment.invitePopup = new RoundCloseButtonPopupWindow(fragment.getActivity(), null);
                }
                fragment.invitePopup.showWithButton(6, fragment.getString(R.string.free_apply_invite_code),
                        fragment.getString(R.string.invite_code_tip), fragment.getString(R.string.confirm_apply), v -> {
                            fragment.invitePopup.dismiss();
                            fragment.requestInviteCode();
                        });
                break;
            }
            case R.id.tv_history_of_like_me: {
                fragment.startActivity(new Intent(fragment.getContext(), MyLikeActivity.class));
                break;
            }
            case R.id.rl_black_list: {
                fragment.startActivity(new Intent(fragment.getContext(), BlackListActivity.class));
                break;
            }
            case R.id.tv_more_radio: {
                fragment.loadEvaluation();
                break;
            }
            case R.id.rl_membership_center: {
                fragment.startActivity(new Intent(fragment.getContext(), MembershipCenterActivity.class));
                break;
            }
            case R.id.rl_my_radio: {
                fragment.startActivity(new Intent(fragment.getContext(), MyRadioActivity.class));
                break;
            }
            case R.id.rl_customer_complaints: {
                fragment.startActivity(new Intent(fragment.getContext(), CustomerComplaintsActivity.class));
                break;
            }
            // Opens chat with a support account stored as a friend, using one fixed id for sex 0
            // and another for everyone else.
            case R.id.tv_contact_service: {
                Intent intent = new Intent(fragment.getContext(), ChatActivity.class);
                intent.putExtra("friend", ChatMessageDao.getInstance()
                        .getFriend(fragment.appSession.getSelf().getUserId(),
                                fragment.sessionUser.getSex() == 0 ? "10000002" : "10000004"));
                fragment.startActivity(intent);
                break;
            }
            case R.id.rl_share_me: {
                fragment.shareApp();
                break;
            }
            case R.id.tv_red_envelope_photo: {
                fragment.showRedEnvelopeTip();
                break;
            }
            // Uses the same comparison as updateVersionDot: when the local number is not greater
            // than the server's, the download address opens in a viewer; otherwise a toast says
            // this is the latest version.
            case R.id.rl_version_me: {
                String versionStr = AppVersionUtil.getVersionName(fragment.getContext()).replaceAll("\\.", "");
                if (new BigDecimal(versionStr).compareTo(new BigDecimal(fragment.appSession.getAppSettings().getAndroidVersion())) < 1) {
                    Uri uri = Uri.parse(fragment.appSession.getAppSettings().getAndroidAppUrl());
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.latest_version));
                }
                break;
            }
            case R.id.tv_recover: {
                fragment.recoverBurnPhotos();
                break;
            }
            case R.id.rl_shezhi: {
                fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class));
                break;
            }
            case R.id.tv_personal_information_me: {
                fragment.startActivity(new Intent(fragment.getActivity(), PersonalInfoActivity.class));
                break;
            }
            // Goes through onUploadFile so the storage permission is checked before anything is
            // picked.
            case R.id.rl_upload_photo_me: {
                fragment.onUploadFile();
                break;
            }

            case R.id.rl_my_circle: {
                com.blankj.utilcode.util.a_2.f(MyCircleDynamicActivity.class);
                break;
            }
            case R.id.rl_my_video: {
                Bundle bundle = new Bundle();
                bundle.putString("userId", fragment.sessionUser.getUserId());
                com.blankj.utilcode.util.a_2.a(bundle, MyShortVideoActivity.class);
                break;
            }
            case R.id.tv_my_wallet_me: {
                fragment.startActivity(new Intent(fragment.getActivity(), WxPayBlance.class));
                break;
            }
            case R.id.rl_tag: {
                LabelActivity.start(fragment.getContext());
                break;
            }
            case R.id.rl_feed_back_bug: {
                fragment.startActivity(new Intent(fragment.getContext(), FeedBackBugActivity.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * On success the burn row is hidden; a later bindUser shows it again if the viewer count is
     * still above zero.
     */
    private void recoverBurnPhotos() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getLoginInfo().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().RECOVER_PHOTO_URL)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.recover_succ));
                            burnLayout.setVisibility(View.GONE);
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
     * Fallback used when the user fetch fails: fills only the avatar, name and tag texts from the
     * session copy, so the badges, VIP text and album status keep what the last bindUser set.
     */
    private void bindSessionUser() {
        AvatarLoader.getInstance().displayAvatar(this, sessionUser.getUserId(),
                avatarView, false, true);

        setTextOrHide(nameText, sessionUser.getNickName());

        setTextOrHide(ageText, TimeUtils.getAge(sessionUser.getBirthday()) + getString(R.string.age));
        setTextOrHide(zodiacText, ZodiacUtils
                .getZodiacSign(getContext(), sessionUser.getBirthday() * 1000L));
        setTextOrHide(occupationText, sessionUser.getOccupation());
    }

    /**
     * Runs off the main thread: watermarks each compressed photo, uploads them in one request, and
     * returns 1 for an invalid login, 2 for any failure, or 3 on success. Code 3 goes on to
     * submitMedia(0) on the main thread.
     */
    private class UploadPhotosTask extends AsyncTask<List<String>, Integer, Integer> {

        @Override
        protected Integer doInBackground(List<String>... lists) {
            if (!NetworkHelper.isLoginValid()) {
                return 1;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", appSession.getLoginInfo().accessToken);
            params.put("userId", appSession.getSelf().getUserId() + "");
            params.put("validTime", "-1");
            List<String> paths = lists[0];
            List<String> result = new ArrayList<>();
            try {
                for (String path : paths) {
                    Bitmap b = WaterMarkUtil.addWaterMark(path, null);
                    File f = WaterMarkUtil.saveToFile(b);
                    // A watermark that cannot be saved aborts the whole batch through the catch
                    // below, which returns 2.
                    if (f == null) {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    result.add(f.getAbsolutePath());
                }

                String response = new FileUploader().upload(appSession.getConfig().UPLOAD_URL, params, result);

                if (TextUtils.isEmpty(response)) {
                    return 2;
                }

                UploadFileResult uploadFileResult = com.alibaba.fastjson.a_2.b(response, UploadFileResult.class);
                if (ResultParser.defaultParser(getContext(), uploadFileResult, true)) {
                    // A partial upload counts as failure: every file must succeed.
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        return 2;
                    }
                    UploadFileResult.Data data = uploadFileResult.getData();
                    if (data != null) {
                        // Only the first image's original URL is kept, even when several paths
                        // were uploaded.
                        if (data.getImages() != null && data.getImages().size() > 0) { // 图片信息
                            uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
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
            // Reached when the result parses but carries no data.
            return 2;
        }

        /**
         * The loading dialog is already open from compressPhotos, so nothing is added here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * On success the dialog is left open; submitMedia closes it when its own request finishes.
         */
        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if (s == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (s == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                submitMedia(0);
            }
        }
    }

    /**
     * Off the main thread, takes a frame of the video as its thumbnail, saves and compresses it,
     * uploads it, then uploads the video itself through uploadVideoFile.
     */
    private class UploadVideoTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            // Result codes: 1 means the login is invalid, 2 means the thumbnail save failed, and 3
            // or 4 mean the thumbnail upload failed. From uploadVideoFile, 5 means the video
            // upload failed and 6 means success, which goes on to submitMedia(1).
            if (!NetworkHelper.isLoginValid()) {
                return 1;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(strings[0]);
            // Uses the sync frame closest to time 0 as the thumbnail.
            Bitmap bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The thumbnail is named from the current date and time to the second, under the video
            // save directory.
            String videoThumb = VideoPathUtil.getSaveDir() + "VID_" + formatter.format(new Date()) + ".jpg";
            if (!BitmapUtils.saveBitmap(bitmap, videoThumb)) {
                return 2;
            }
            try {
                // Compresses the saved thumbnail on this background thread; any exception from
                // here to the upload maps to code 3.
                File file = Luban.with(getContext())
                        .get(videoThumb);
                List<String> videos = new ArrayList<>();
                videos.add(file.getAbsolutePath());
                Map<String, String> params = new HashMap<>();
                params.put("access_token", appSession.getLoginInfo().accessToken);
                params.put("userId", appSession.getSelf().getUserId() + "");
                params.put("validTime", "-1");
                String result = new FileUploader().upload(appSession.getConfig().UPLOAD_URL, params, videos);
                if (TextUtils.isEmpty(result)) {
                    return 4;
                }
                UploadFileResult uploadFileResult = com.alibaba.fastjson.a_2.b(result, UploadFileResult.class);
                if (ResultParser.defaultParser(getContext(), uploadFileResult, true)) {
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data data = uploadFileResult.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) { // 图片信息
                            uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
                        }
                        // 上传视频
                        return uploadVideoFile(strings[0]);
                    }
                    // A result without data counts as a failed thumbnail upload.
                    return 4;
                } else {
                    return 4;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens here because the video path skips compressPhotos, which
            // opens it for photos.
            LoadingDialog.show(getActivity());
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if (s == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (s == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.save_video_thumb_fail));
            } else if (s == 3 || s == 4) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_video_thumb_fail));
            } else if (s == 5) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                submitMedia(1);
            }
        }
    }

    /**
     * Runs on the video task's background thread. Returns 6 with uploadedVideoUrl set from the
     * first video when the result parses and has data, and 5 otherwise; unlike the photo upload,
     * success and total counts are not compared.
     */
    private Integer uploadVideoFile(String path) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getLoginInfo().accessToken);
        params.put("userId", appSession.getSelf().getUserId() + "");
        params.put("validTime", "-1");
        String response = new FileUploader().upload(appSession.getConfig().UPLOAD_URL, params,
                Arrays.asList(path));
        Log.e("videoResult", response);
        if (TextUtils.isEmpty(response)) {
            return 5;
        }

        UploadFileResult uploadFileResult = com.alibaba.fastjson.a_2.b(response, UploadFileResult.class);

        if (ResultParser.defaultParser(getContext(), uploadFileResult, true)) {
            if (uploadFileResult.getData() != null) {
                UploadFileResult.Data data = uploadFileResult.getData();
                if (data.getVideos() != null && data.getVideos().size() > 0) { // 视频信息
                    uploadedVideoUrl = data.getVideos().get(0).getOriginalUrl();
                }
                return 6;
            }
            return 5;
        } else {
            return 5;
        }
    }

    /**
     * Last step of both upload chains: registers the uploaded media with the album, signed like
     * loadAlbum. visible is always 1, images always carries the photo or thumbnail URL, and
     * videoUrl is added only when isVideo is 1. On success the new item goes into the grid and the
     * user is reloaded so bindUser redraws the header.
     */
    private void submitMedia(final int isVideo) {
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.currentTimeSeconds());
        String accessToken = appSession.getLoginInfo().accessToken;
        String secretMd5Value = SignUtils.md5(time + sessionUser.getUserId() + accessToken);
        params.put("access_token", accessToken);
        params.put("time", time);
        params.put("secret", secretMd5Value);
        params.put("visible", "1");
        params.put("type", String.valueOf(photoType));
        params.put("images", uploadedImageUrl);
        params.put("video", String.valueOf(isVideo));
        if (isVideo == 1)
            params.put("videoUrl", uploadedVideoUrl);
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().ADD_PHOTO_URL)
                .params(params)
                .build().execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
            @Override
            public void onResponse(HttpResponse<MyPhoto> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.add_succ));
                    albumAdapter.a(response.getData());
                    albumAdapter.notifyDataSetChanged();
                    loadUserInfo();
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
     * Static body of onUploadFile, run once the permission aspect lets the call through: sex 1
     * goes straight to the photo picker, and other users first choose between photo and video.
     */
    static final void launchPhotoPicker(AnotherMeFragment object, JoinPoint joinPoint) {
        if (object.sessionUser.getSex() == 1) {
            object.pickPhoto();
        } else {
            object.showUploadMediaTip();
        }
    }

    /**
     * Describes onClick and onUploadFile as method-execution join points, so the aspects get a
     * signature for each call they intercept.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AnotherMeFragment.java", AnotherMeFragment.class);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.tuliao.ui.fragment.AnotherMeFragment", "android.view.View",
                        "v", "", "void"), 414);
        ON_UPLOAD_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onUploadFile", "org.lornelia.tuliao.ui.fragment.AnotherMeFragment",
                        "", "", "", "void"), 559);
    }

    /**
     * sessionUser must be set before loadAlbum, which signs its request with that user's id.
     */
    private void initData() {
        sessionUser = appSession.getSelf();
        loadAlbum();
        updateVersionDot();
    }

    /**
     * Holds the PermissionNeed annotation of onUploadFile after the first reflective lookup,
     * shared by all instances.
     */
    private static Annotation permissionNeedAnnotation;

    /**
     * On success the server user replaces both userInfo and sessionUser and bindUser redraws the
     * header. Bad data or a network error shows a toast, and the header falls back to the session
     * copy.
     */
    private void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getLoginInfo().accessToken);
        HttpClientManager.newRequestBuilder().url(appSession.getConfig().USER_INFO_URL)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            userInfo = response.getData();
                            sessionUser = userInfo;
                            bindUser(userInfo);
                        } else {
                            ToastUtil.showErrorData(getContext());
                            bindSessionUser();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        bindSessionUser();
                    }

                });
    }

    /**
     * Finds every view and points most click listeners at this fragment; the avatar uses
     * AvatarClickListener instead. The circle and video rows appear only when their app settings
     * flags are 1, and the header background depends on the session user's sex.
     */
    private void initViews() {
        nameText = (TextView) findView(R.id.tv_title_name_me);
        avatarView = (ImageView) findView(R.id.iv_avatar_img);
        avatarView.setOnClickListener(new AvatarClickListener(this));
        ageText = (TextView) findView(R.id.item_lab1_me);
        zodiacText = (TextView) findView(R.id.item_lab2_me);
        occupationText = (TextView) findView(R.id.item_lab3_me);
        versionText = (TextView) findView(R.id.tv_version_me);
        versionText.setOnClickListener(this);
        settingLayout = (RelativeLayout) findView(R.id.rl_shezhi);
        settingLayout.setOnClickListener(this);
        personalInfoText = (TextView) findView(R.id.tv_personal_information_me);
        personalInfoText.setOnClickListener(this);
        findView(R.id.rl_upload_photo_me).setOnClickListener(this);
        walletText = (TextView) findView(R.id.tv_my_wallet_me);
        walletText.setOnClickListener(this);

        RelativeLayout shareLayout = (RelativeLayout) findView(R.id.rl_share_me);
        findView(R.id.tv_history_of_like_me).setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        invitationLayout = (RelativeLayout) findView(R.id.rl_invitation_code_me);
        authLayout = (RelativeLayout) findView(R.id.rl_authentication);
        authLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        authText = (TextView) findView(R.id.tv_authentication);
        likeText = (TextView) findView(R.id.tv_history_of_like_me);
        likeText.setOnClickListener(this);
        blackListLayout = (RelativeLayout) findView(R.id.rl_black_list);
        blackListLayout.setOnClickListener(this);
        moreRadioText = (TextView) findView(R.id.tv_more_radio);
        moreRadioText.setOnClickListener(this);
        membershipLayout = (RelativeLayout) findView(R.id.rl_membership_center);
        membershipLayout.setOnClickListener(this);
        albumPrivacyLayout = (RelativeLayout) findView(R.id.rl_album_privacy);
        albumPrivacyLayout.setOnClickListener(this);

        albumRecycler = (RecyclerView) findView(R.id.rv_album);
        // Four columns, with vertical scrolling turned off so the outer NestedScrollView does all
        // the scrolling.
        albumRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        albumAdapter = new AlbumAdapter(8);

        View emptyView = View.inflate(getContext(), R.layout.empty_my_album, null);
        TextView albumTip = (TextView) emptyView.findViewById(R.id.tv_album_tip);
        // The empty-state tip uses the male label when the session user's sex is 0 and the female
        // label otherwise.
        albumTip.setText(String.format(getString(R.string.empty_photo_list_tip),
                getString(appSession.getSelf().getSex() == 0 ? R.string.male : R.string.female)));
        // The empty view spans the full width and is 100 dp tall.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 100.0f)));
        albumAdapter.f(emptyView);
        albumAdapter.a(this);
        albumRecycler.setAdapter(albumAdapter);
        myRadioLayout = (RelativeLayout) findView(R.id.rl_my_radio);
        myRadioLayout.setOnClickListener(this);
        customerComplaintsLayout = (RelativeLayout) findView(R.id.rl_customer_complaints);
        customerComplaintsLayout.setOnClickListener(this);
        vipStatusText = (TextView) findView(R.id.tv_vip_status);
        albumStatusText = (TextView) findView(R.id.rv_album_status);
        contactServiceText = (TextView) findView(R.id.tv_contact_service);
        contactServiceText.setOnClickListener(this);
        redEnvelopeText = (TextView) findView(R.id.tv_red_envelope_photo);
        redEnvelopeText.setOnClickListener(this);
        burnLayout = (RelativeLayout) findView(R.id.rl_burn_after_reading);
        recoverText = (TextView) findView(R.id.tv_recover);
        recoverText.setOnClickListener(this);
        burnNumsText = (TextView) findView(R.id.tv_burn_nums);
        userTagIcon = (ImageView) findView(R.id.iv_user_tag);
        versionLayout = (RelativeLayout) findView(R.id.rl_version_me);
        versionLayout.setOnClickListener(this);

        unreadMsgIcon = (ImageView) findView(R.id.iv_unread_msg);
        peopleIcon = (ImageView) findView(R.id.iv_people);
        goddessIcon = (ImageView) findView(R.id.iv_goddess);
        msgPhotosLayout = (LinearLayout) findView(R.id.ll_msg_photos);
        tagLayout = (RelativeLayout) findView(R.id.rl_tag);
        tagLayout.setOnClickListener(this);
        uploadAlbumText = (TextView) findView(R.id.tv_upload_album);
        findView(R.id.rl_feed_back_bug).setOnClickListener(this);

        setTextOrHide(versionText, AppVersionUtil.getVersionName(getContext()));

        myCircleLayout = (RelativeLayout) findView(R.id.rl_my_circle);
        myCircleLayout.setOnClickListener(this);
        myVideoLayout = (RelativeLayout) findView(R.id.rl_my_video);
        myVideoLayout.setOnClickListener(this);
        myVideoDivider = findView(R.id.view_my_video);
        myCircleDivider = findView(R.id.view_my_circle);
        profileBgView = (ImageView) findView(R.id.iv_profile_bg);
        scrollView = (NestedScrollView) findView(R.id.scroll_view);
        openNowText = (BLTextView) findView(R.id.tv_open_now);
        toolbar = (Toolbar) findView(R.id.tool_bar);
        nickNameText = (TextView) findView(R.id.tv_nick_name);
        // Fades in the toolbar and nickname while the header scrolls out of view.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Holds the offset from the previous event, while the scrollY parameter carries the
            // new one.
            private int scrollY = 0;
            private int maxScroll = com.scwang.smartrefresh.layout.d.b_2.a(170.0F);
            // White with its alpha byte cleared, so the handler can OR in its own alpha.
            private int color = ContextCompat.getColor(getContext(), R.color.white) & 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates only while the previous offset is below maxScroll. The new offset is
                // clamped to maxScroll and turned into a 0 to 1 alpha for the texts and a 0 to 255
                // alpha for the toolbar: an offset of half maxScroll gives 0.5 and 127. After the
                // header has fully scrolled away, one more event is needed to resume.
                if (this.scrollY < maxScroll) {
                    scrollY = Math.min(maxScroll, scrollY);
                    scrollDistance = scrollY > maxScroll ? maxScroll : scrollY;
                    float alpha = scrollDistance * 1.0f / maxScroll;
                    nickNameText.setAlpha(alpha);
                    moreRadioText.setAlpha(alpha);
                    // Shifts the 0 to 255 value into the top byte, so 255 gives opaque white.
                    toolbar.setBackgroundColor((scrollDistance * 255 / maxScroll) << 24 | color);
                    profileBgView.setTranslationY(bgStartY - scrollDistance);
                }
                this.scrollY = scrollY;
            }

        });
        // Starts fully transparent until the first scroll event sets the alpha.
        toolbar.setBackgroundColor(0);

        if (appSession.getAppSettings().getCircleOpen() == 1) {
            myCircleLayout.setVisibility(View.VISIBLE);
            myCircleDivider.setVisibility(View.VISIBLE);
        }
        if (appSession.getAppSettings().getIosC() == 1) {
            myVideoLayout.setVisibility(View.VISIBLE);
            myVideoDivider.setVisibility(View.VISIBLE);
        }
        if (appSession.getSelf().getSex() == 1) {
            profileBgView.setImageResource(R.drawable.male_profile_bg);
        } else {
            profileBgView.setImageResource(R.drawable.female_profile_bg);
        }
    }

    /**
     * Lets the static handleViewClick run the base class onClick, which it cannot reach with super
     * from outside the instance.
     */
    private void super$onClick(View view) {
        super.onClick(view);
    }
}
