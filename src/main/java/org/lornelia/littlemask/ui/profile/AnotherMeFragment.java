/*
 * Shows the signed-in user's own profile tab. It fills the header, badges and album grid from the
 * cached self user, then replaces them with a fresh copy fetched from the server on every resume.
 * Uploading runs as a chain: a storage-permission check, a picker, a type chooser, then
 * compression or thumbnailing on a background task, a file upload that stores the returned URLs in
 * fields, and finally a signed request that adds the item to the album. Clicks on the bound views
 * pass through a click aspect before handleClick dispatches on the view id. The album grid also
 * follows photo events posted on EventBus while the fragment is between onStart and onDestroy.
 */
package org.lornelia.littlemask.ui.profile;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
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
import org.lornelia.MIAN.view.SetRedEnvelopePhotoTipPop;
import org.lornelia.MIAN.view.AlbumPrivacyPopup;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;
import org.lornelia.MIAN.view.UploadMediaFileTip;
import org.lornelia.MIAN.view.PayLockAlbumTipPpw;
import org.lornelia.MIAN.view.VerifyAlbumTipPopup;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.littlemask.R;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnotherMeFragment extends BaseFragment  implements BaseQuickAdapter.OnItemClickListener{

    // 权限
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart uploadJoinPoint;
    /**
     * Filled on the first onUploadFile call by a reflective lookup, then reused so the annotation
     * is read only once per process.
     */
    private static Annotation cachedPermissionAnnotation;

    /**
     * Request codes for the two-step upload flow: a picker result (201, 202) leads to the type
     * chooser, whose result (292, 293) starts the actual upload.
     */
    private static final int REQUEST_PICK_PHOTO = 201;
    private static final int REQUEST_PICK_VIDEO = 202;
    private static final int REQUEST_CHOOSE_PHOTO_TYPE = 292;
    private static final int REQUEST_CHOOSE_VIDEO_TYPE = 293;

    static {
        initJoinPoints();
    }

    /**
     * Photo type chosen in ChoosePhotoTypeActivity, kept between onActivityResult and
     * addPhotoToAlbum, where it is sent as the "type" parameter; it defaults to 1 when the chooser
     * returns no value.
     */
    private int photoType = 1;

    private TextView mTvVipStatus;
    private RelativeLayout mRlAlbumPrivacy;
    private TextView mTvContactService;
    private TextView mTvRedEnvelopePhoto;
    private RelativeLayout mRlBurnAfterReading;
    private TextView mTvRecover;
    private TextView mTvBurnNums;

    private MyCommentsPopupWindow evaluationDialog;
    private SetRedEnvelopePhotoTipPop redEnvelopeDialog;
    private CommonConfirmTipPop goddessDialog;

    /**
     * Set only by a successful refreshUserInfo, so it stays null until the first answer arrives;
     * openRedEnvelopePhoto and showPhotoLockDialog return early while it is null.
     */
    private User currentUser; // 登陆的人

    /**
     * Starts as the cached self user and is replaced by each fresh server copy; its userId signs
     * the album requests and its sex picks the upload and authentication paths.
     */
    User profileUser; // 要显示的人

    /**
     * Written on an upload task's background thread and read later on the main thread by
     * addPhotoToAlbum, which runs from onPostExecute after the background work has returned.
     */
    private String uploadedImageUrl;
    private String uploadedVideoUrl;


    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean viewCreated) {
        // Views must be bound first, because loadCurrentUser fills the album adapter and the
        // version badge that bindViews creates.
        bindViews();

        loadCurrentUser();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_another_me;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AnotherMeFragment.java", AnotherMeFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.littlemask.ui.fragment.AnotherMeFragment",
                        "android.view.View", "v", "", "void"), 359);
        uploadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onUploadFile", "org.lornelia.littlemask.ui.fragment.AnotherMeFragment",
                        "", "", "", "void"), 504);
    }

    /**
     * Looks up every view the fragment touches later, routes most clicks to this fragment's
     * onClick, and builds the album grid. The avatar gets its own listener. The circle and video
     * rows are shown here only when the matching client-config flag equals 1.
     */
    private void bindViews(){
        mTvTitleNameMe = (TextView) findViewById(R.id.tv_title_name_me);
        mIvAvatarImg = (ImageView) findViewById(R.id.iv_avatar_img);
        mIvAvatarImg.setOnClickListener(new AvatarClickListener(this));
        mItemLab1Me = (TextView) findViewById(R.id.item_lab1_me);
        mItemLab2Me = (TextView) findViewById(R.id.item_lab2_me);
        mItemLab3Me = (TextView) findViewById(R.id.item_lab3_me);
        mTvVersionMe = (TextView) findViewById(R.id.tv_version_me);
        mTvVersionMe.setOnClickListener(this);
        mRlShezhi = (RelativeLayout) findViewById(R.id.rl_shezhi);
        mRlShezhi.setOnClickListener(this);
        mTvPersonalInformationMe= (TextView) findViewById(R.id.tv_personal_information_me);
        mTvPersonalInformationMe.setOnClickListener(this);
        // 上传相册
        findViewById(R.id.rl_upload_photo_me).setOnClickListener(this);
        // 我的钱包
        mTvMyWalletMe = (TextView) findViewById(R.id.tv_my_wallet_me);
        mTvMyWalletMe.setOnClickListener(this);
        // 分享我们
        RelativeLayout mRlShareMe = (RelativeLayout) findViewById(R.id.rl_share_me);
        TextView historyOfLikeText = (TextView) findViewById(R.id.tv_history_of_like_me);
        historyOfLikeText.setOnClickListener(this);
        mRlShareMe.setOnClickListener(this);

        // 邀请码
        mRlInvitationCodeMe = (RelativeLayout) findViewById(R.id.rl_invitation_code_me);


        mRlAuthentication = (RelativeLayout) findViewById(R.id.rl_authentication);
        mRlAuthentication.setOnClickListener(this);
        mRlInvitationCodeMe.setOnClickListener(this);
        mTvAuthentication = (TextView) findViewById(R.id.tv_authentication);
        // 点赞记录
        mTvHistoryOfLikeMe = (TextView) findViewById(R.id.tv_history_of_like_me);
        mTvHistoryOfLikeMe.setOnClickListener(this);
        // 封禁名单
        mRlBlackList = (RelativeLayout) findViewById(R.id.rl_black_list);
        mRlBlackList.setOnClickListener(this);
        //电台-更多
        mTvMoreRadio = (TextView) findViewById(R.id.tv_more_radio);
        mTvMoreRadio.setOnClickListener(this);

        mRlMembershipCenter = (RelativeLayout) findViewById(R.id.rl_membership_center);
        mRlMembershipCenter.setOnClickListener(this);

        mRlAlbumPrivacy = (RelativeLayout)findViewById(R.id.rl_album_privacy);
        mRlAlbumPrivacy.setOnClickListener(this);


        mRVAlbum = (RecyclerView)findViewById(R.id.rv_album);
        // Four columns, with vertical scrolling turned off so the grid does not scroll on its own
        // inside the page.
        mRVAlbum.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // 相册
        mAlbumAdapter = new AlbumAdapter(8);
        View emptyView = View.inflate(getContext(), (R.layout.empty_my_album), null);
        TextView emptyTip = emptyView.findViewById(R.id.tv_album_tip);
        // The empty-album hint is formatted with a string picked by the cached user's sex: 0
        // selects R.string.male, any other value R.string.female.
        emptyTip.setText(String.format(getString(R.string.empty_photo_list_tip),
                getString(coreManager.getSelf().getSex() == 0 ? R.string.male : R.string.female)));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 100.0F)));
        mAlbumAdapter.setEmptyView(emptyView);
        mAlbumAdapter.setOnItemClickListener(this);
        mRVAlbum.setAdapter(mAlbumAdapter);
        // 我的电台
        mRlMyRadio = (RelativeLayout)findViewById(R.id.rl_my_radio);
        mRlMyRadio.setOnClickListener(this);
        // 投诉
        mRlCustomerComplaints = (RelativeLayout) findViewById(R.id.rl_customer_complaints)        ;
        mRlCustomerComplaints.setOnClickListener(this);
        // VIP 状态
        mTvVipStatus = (TextView)findViewById(R.id.tv_vip_status);

        mTvAlbumStatus = (TextView)findViewById(R.id.rv_album_status);
        mTvContactService = (TextView) findViewById(R.id.tv_contact_service);
        mTvContactService.setOnClickListener(this);
        mTvRedEnvelopePhoto = (TextView) findViewById(R.id.tv_red_envelope_photo);
        mTvRedEnvelopePhoto.setOnClickListener(this);
        mRlBurnAfterReading = (RelativeLayout) findViewById(R.id.rl_burn_after_reading);
        mTvRecover = (TextView) findViewById(R.id.tv_recover);
        mTvRecover.setOnClickListener(this);
        mTvBurnNums = (TextView) findViewById(R.id.tv_burn_nums);
        mIvUserTag = (ImageView) findViewById(R.id.iv_user_tag);
        mRlVersionMe= (RelativeLayout) findViewById(R.id.rl_version_me);
        mRlVersionMe.setOnClickListener(this);
        mIvUnreadMsg = (ImageView) findViewById(R.id.iv_unread_msg);
        mIvPeople = (ImageView) findViewById(R.id.iv_people);
        mIvGoddess = (ImageView) findViewById(R.id.iv_goddess);
        mLlMsgPhotos = (LinearLayout) findViewById(R.id.ll_msg_photos);
        mRlTag = (RelativeLayout) findViewById(R.id.rl_tag);
        mRlTag.setOnClickListener(this);
        mTvUploadAlbum = (TextView) findViewById(R.id.tv_upload_album);

        findViewById(R.id.rl_feed_back_bug).setOnClickListener(this);
        setTextOrHide(mTvVersionMe,VersionUtil.getVersionName(getContext()));

        //动态
        mRlMyCircle = (RelativeLayout) findViewById(R.id.rl_my_circle);
        mRlMyCircle.setOnClickListener(this);
        //视频
        mRlMyVideo = (RelativeLayout) findViewById(R.id.rl_my_video);
        mRlMyVideo.setOnClickListener(this);

        mViewMyVideo = findViewById(R.id.view_my_video);
        mViewMyCircle = findViewById(R.id.view_my_circle);

        if(coreManager.getClientConfig().getCircleOpen() == 1){
            mRlMyCircle.setVisibility(View.VISIBLE);
            mViewMyCircle.setVisibility(View.VISIBLE);
        }
        if(coreManager.getClientConfig().getIosC() == 1){
            mRlMyVideo.setVisibility(View.VISIBLE);
            mViewMyVideo.setVisibility(View.VISIBLE);
        }
    }

    private void loadCurrentUser() {
        // Sets profileUser before loadMyPhotos, because that request signs with its userId; the
        // fresh server copy replaces it later in refreshUserInfo.
        profileUser = coreManager.getSelf(); // 会员信息

        // 照片
        loadMyPhotos();
        // 更新版本未读标志
        updateVersionBadge();
    }

    /**
     * Fallback used when the profile refresh fails. It draws only the header fields from the last
     * known profileUser and leaves badges and album settings unchanged.
     */
    private void showCachedUserInfo() {
        AvatarLoader.getInstance().displayAvatar(this, profileUser.getUserId(), mIvAvatarImg,
                false, true);
        setTextOrHide(mTvTitleNameMe, profileUser.getNickName());
        // This label always has text, because the age suffix is appended even when getAge returns
        // an empty string, so setTextOrHide never hides it.
        setTextOrHide(mItemLab1Me,
                TimeUtils.getAge(profileUser.getBirthday())
                        + getString(R.string.age));
        setTextOrHide(mItemLab2Me,
                ZodiacUtils.getZodiacByTimestamp(getContext(),
                        profileUser.getBirthday() * 1000L));
        setTextOrHide(mItemLab3Me, profileUser.getOccupation());
    }

    /**
     * Compares the installed version with the server's version after removing the dots. For
     * example, "1.2.3" becomes 123. Against a server value of 123, compareTo returns 0, which is
     * below 1, so the badge shows. Only a server value lower than 123 hides it.
     */
    private void updateVersionBadge() {
        String versionName = VersionUtil.getVersionName(getContext());
        versionName = versionName.replaceAll("\\.", "");

        BigDecimal currentVersion = new BigDecimal(versionName);
        BigDecimal newVersion = new BigDecimal(coreManager.getClientConfig().getAndroidVersion());
        if (currentVersion.compareTo(newVersion) < 1) {
            mIvUnreadMsg.setVisibility(View.VISIBLE);
        } else {
            mIvUnreadMsg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null and empty text both hide the view with GONE, so the row takes no space; any other text
     * makes it visible again.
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
     * Loads the displayed user's album into the grid. The request is signed by passing timestamp +
     * userId + access token, concatenated, to SignUtils. A failure is only logged, so the grid
     * keeps its empty view.
     */
    private void loadMyPhotos() {
        HashMap<String, String> params = new HashMap<>();
        String timeStamp = String.valueOf(TimeUtils.currentUnixSeconds());
        String accessToken = coreManager.getSelfStatus().accessToken;
        String sign = SignUtils.sign(timeStamp + profileUser.getUserId() + accessToken);

        params.put("access_token", accessToken);
        params.put("time", timeStamp);
        params.put("secret", sign);
        params.put("userId", profileUser.getUserId());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResponse(ListResponse<MyPhoto> response) {
                        mAlbumAdapter.setNewData(response.getData());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("", "onResponse: " + e.toString());
                    }
                });
    }

    /**
     * Although the picker runs in multi-select mode, it allows at most one item, and
     * onActivityResult reads only the first path.
     */
    private void pickMultiplePhotos() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Compresses the photos, then uploads them once every callback has reported. Success and error
     * both count, so the count still reaches the size when some files fail; when none compressed,
     * the upload fails with a message.
     */
    private void compressAndUpload(ArrayList<String> photos) {
        LoadingDialog.show(getActivity());

        final List<String> files = new ArrayList<>();
        Luban.with(getContext())
                .load(photos)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Counts finished callbacks, both successes and errors, so the upload starts
                    // only after the last of the photos has reported.
                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        files.add(file.getPath());

                        count++;
                        if (count >= photos.size()) {
                            // Hands the collected paths to the background task; the loading dialog
                            // shown above stays up until that task or addPhotoToAlbum dismisses
                            // it.
                            new UploadPhotosTask().execute(files);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        count++;
                        if (count >= photos.size()) {
                            if (files.isEmpty()) {
                                LoadingDialog.dismiss();
                                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
                            } else {
                                new UploadPhotosTask().execute(files);
                            }
                        }
                    }
                }).launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 直接点择图片
                ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                // The picker allows only one item, so index 0 is the whole selection; an empty
                // list would throw here.
                String photoPath = photos.get(0);

                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("photo_path", photoPath);
                startActivityForResult(intent, REQUEST_CHOOSE_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                ArrayList<String> vieos = data.getStringArrayListExtra("select_result");
                String videoPath = vieos.get(0);

                Intent intent = new Intent(getContext(), ChoosePhotoTypeActivity.class);
                intent.putExtra("video_path", videoPath);
                startActivityForResult(intent, REQUEST_CHOOSE_VIDEO_TYPE);
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_CHOOSE_PHOTO_TYPE && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // 直接点择图片
                String photo = data.getStringExtra("photo_path");
                // photoType must be set before the upload starts, because addPhotoToAlbum reads it
                // only after the asynchronous upload finishes.
                photoType = data.getIntExtra("photo_type", 1);

                ArrayList<String> photos = new ArrayList<>();
                photos.add(photo);
                compressAndUpload(photos);
            }

        } else if (requestCode == REQUEST_CHOOSE_VIDEO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 直接点择视频
                String video = data.getStringExtra("video_path");
                photoType = data.getIntExtra("photo_type", 1);
                new UploadVideoTask().execute(video);
            }
        }
    }

    /**
     * Watermarks and uploads the compressed photos off the main thread. It returns 1 when the user
     * is not logged in, 2 on any failure, and 3 when the server accepted every file and returned
     * at least one image.
     */
    private class UploadPhotosTask extends AsyncTask<List<String>, Integer, Integer> {

        @Override
        protected Integer doInBackground(List<String>... files) {
            // Sends the user to login history instead of uploading when there is no logged-in
            // session.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            String accessToken = coreManager.getSelfStatus().accessToken;
            params.put("access_token", accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            // The same fixed upload parameters are sent by both tasks and by uploadVideo.
            params.put("validTime", "-1");

            List<String> newFiles = new ArrayList<>();
            try {
                for (String path : files[0]) {
                    // 添加水印
                    File watermarkFile = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(path, null));
                    if (watermarkFile == null) {
                        // A failed watermark stops the whole batch: the exception is caught below,
                        // and the task returns 2.
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    newFiles.add(watermarkFile.getAbsolutePath());
                }

                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, newFiles);

                if (TextUtils.isEmpty(result)) {
                    return 2;
                }

                UploadFileResult data = JSON.parseObject(result, UploadFileResult.class);

                if (!ResultParser.defaultParser(getContext(), data, true)) {
                    return 2;
                } else {
                    // 上传成功之后
                    if (data.getSuccess() == data.getTotal()) {
                        if (data.getData() != null) {
                            UploadFileResult.Data uploadData = data.getData();
                            if (uploadData.getImages() != null && uploadData.getImages().size() > 0) {
                                // Only the first image's URL is kept, so one album entry is added
                                // however many files were uploaded.
                                uploadedImageUrl = uploadData.getImages().get(0).getOriginalUrl();
                                return 3;
                            }
                        }
                        return 2;
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(getContext(), e.getMessage());
                e.printStackTrace();
            }

            return 2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer step) {
            super.onPostExecute(step);

            if (step == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (step == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                addPhotoToAlbum(0);
            }
        }
    }

    /**
     * Uploads a video in two steps: first a compressed thumbnail made from the frame at time 0,
     * then the video file itself. Codes: 1 means not logged in, 2 means the thumbnail could not be
     * saved, 3 or 4 means the thumbnail upload failed, and 5 or 6 come from uploadVideo, with 6
     * meaning success.
     */
    private class UploadVideoTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(getActivity());
        }

        @Override
        protected Integer doInBackground(String... videoPaths) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            // 保存截屏
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPaths[0]);
            // getFrameAtTime takes microseconds; 0 with OPTION_CLOSEST_SYNC takes the sync frame
            // closest to the start.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // The file name carries the current time to the second, so two thumbnails saved within
            // the same second share one path.
            String screenShotPath = VideoPathUtil.getVideoDir() + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

            if (!BitmapUtil.saveBitmap(bitmap, screenShotPath)) {
                return 2;
            }

            // 上传截屏
            try {
                // 压缩
                File file = Luban.with(getContext()).get(screenShotPath);

                List<String> files = new ArrayList<>();
                files.add(file.getAbsolutePath());

                Map<String, String> params = new HashMap<>();
                String accessToken = coreManager.getSelfStatus().accessToken;
                params.put("access_token", accessToken);
                params.put("userId", coreManager.getSelf().getUserId() + "");
                params.put("validTime", "-1");

                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, files);

                if (TextUtils.isEmpty(result)) {
                    return 4;
                }

                UploadFileResult data = JSON.parseObject(result, UploadFileResult.class);

                if (!ResultParser.defaultParser(getContext(), data, true)) {
                    return 4;
                } else {
                    // 上传成功后
                    if (data.getData() != null) {
                        UploadFileResult.Data uploadData = data.getData();
                        if (uploadData.getImages() != null && uploadData.getImages().size() > 0) {
                            // The thumbnail URL goes into uploadedImageUrl, which addPhotoToAlbum
                            // sends as "images" for the video entry too.
                            uploadedImageUrl = uploadData.getImages().get(0).getOriginalUrl();
                        }

                        // The video upload runs on the same background thread, and its 5 or 6
                        // becomes this task's result.
                        return uploadVideo(videoPaths[0]);
                    }
                    return 4;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception, so code 3 shares the thumbnail-failure toast with
            // code 4.
            return 3;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (integer == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getContext(), LoginHistoryActivity.class));
            } else if (integer == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.save_video_thumb_fail));
            } else if (integer == 3 || integer == 4) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_video_thumb_fail));
            } else if (integer == 5) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), getString(R.string.upload_failed));
            } else {
                addPhotoToAlbum(1);
            }
        }
    }

    /**
     * Runs on the task's background thread. Returns 6 when the answer holds a video, and 5
     * otherwise.
     */
    private Integer uploadVideo(String path) {
        Map<String, String> params = new HashMap<>();
        String accessToken = coreManager.getSelfStatus().accessToken;
        params.put("access_token", accessToken);
        params.put("userId", coreManager.getSelf().getUserId() + "");
        params.put("validTime", "-1");

        List<String> files = new ArrayList<>();
        files.add(path);

        String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, files);

        // Logs the raw server answer under the "videoResult" tag before it is checked.
        Log.e("videoResult", result);

        if (TextUtils.isEmpty(result)) {
            return 5;
        }

        UploadFileResult data = JSON.parseObject(result, UploadFileResult.class);

        if (!ResultParser.defaultParser(getContext(), data, true)) {
            return 5;
        } else {
            // 上传成功后
            if (data.getData() != null) {
                UploadFileResult.Data uploadData = data.getData();
                if (uploadData.getVideos() != null && uploadData.getVideos().size() > 0) {
                    uploadedVideoUrl = uploadData.getVideos().get(0).getOriginalUrl();
                    return 6;
                }
            }
        }

        return 5;
    }

    /**
     * Registers the uploaded media as an album entry. Type 0 means a photo and type 1 a video;
     * only a video sends videoUrl. The "images" value is the photo URL or the video thumbnail. On
     * result code 1, the new item is appended to the grid and the profile is refreshed, so
     * counters and badges follow the change.
     */
    private void addPhotoToAlbum(int type) {
        HashMap<String, String> params = new HashMap<>();
        String timeStamp = String.valueOf(TimeUtils.currentUnixSeconds());
        String accessToken = coreManager.getSelfStatus().accessToken;
        // Signed the same way as loadMyPhotos: timestamp + userId + access token are passed to
        // SignUtils, and the same timestamp is sent as "time".
        String sign = SignUtils.sign(timeStamp + profileUser.getUserId() + accessToken);

        params.put("access_token", accessToken);
        params.put("time", timeStamp);
        params.put("secret", sign);

        // 显示隐藏
        params.put("visible", "1");

        params.put("type", String.valueOf(photoType));

        params.put("images", uploadedImageUrl);

        params.put("video", String.valueOf(type));
        if (type == 1) {
            params.put("videoUrl", uploadedVideoUrl);
        }

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoAddUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResponse(HttpResponse<MyPhoto> response) {
                        // Dismissing here closes the dialog opened at the start of the upload
                        // chain, on both success and failure.
                        LoadingDialog.dismiss();

                        int resultCode = response.getResultCode();
                        if (resultCode == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.add_succ));
                            MyPhoto photo = response.getData();
                            mAlbumAdapter.addData(photo);
                            mAlbumAdapter.notifyDataSetChanged();

                            refreshUserInfo();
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
     * Fetches the fresh profile on every resume and after each album addition. On success, the
     * copy becomes both currentUser and profileUser and is applied. On a bad answer or a network
     * error, the cached header is shown instead.
     */
    private void refreshUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        String accessToken = coreManager.getSelfStatus().accessToken;

        params.put("access_token", accessToken);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            // currentUser and profileUser point to the same object after this, so
                            // later checks on either see the same flags.
                            currentUser = response.getData();

                            profileUser = currentUser;

                            // The tab may have left its screen while the answer was on its way.
                            if (isAdded()) {
                                applyUser(profileUser);
                            }
                        } else {
                            ToastUtil.showErrorData(getContext());
                            if (isAdded()) {
                                showCachedUserInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        if (isAdded()) {
                            showCachedUserInfo();
                        }
                    }
                });
    }

    @SuppressLint("StringFormatMatches")
    private void applyUser(User user) {
        // The server's copy carries no password digest: the one saved at login stays (none is
        // left once the user has logged out while the answer was on its way).
        User self = coreManager.getSelf();
        if (self != null) {
            user.setPassword(self.getPassword());
        }
        // 同步个人信息到缓存
        UserCacheManager.getInstance().updateUser(user);
        coreManager.setSelf(user);

        if (user.getSex() == 0) {
            mRlMembershipCenter.setVisibility(View.GONE);
            // 上传照片或视频
            mTvUploadAlbum.setText(R.string.upload_photo_or_video);
        } else {
            mRlInvitationCodeMe.setVisibility(View.VISIBLE);
            // 上传照片
            mTvUploadAlbum.setText(R.string.upload_photo);
        }

        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(), mIvAvatarImg,
                false, false);
        setTextOrHide(mTvTitleNameMe, user.getNickName());
        setTextOrHide(mItemLab1Me,
                TimeUtils.getAge(user.getBirthday())
                        + getString(R.string.age));
        setTextOrHide(mItemLab2Me,
                ZodiacUtils.getZodiacByTimestamp(getContext(),
                        user.getBirthday() * 1000L));
        setTextOrHide(mItemLab3Me, user.getOccupation());

        // isPeople 1 means certified, so the certify prompt is hidden and the goddess mark follows
        // isGoddess. Any other value shows the prompt, with the rejected text for 2 and the
        // certify-now text otherwise.
        if (user.getIsPeople() == 1) {
            mTvAuthentication.setVisibility(View.GONE);
            mIvPeople.setVisibility(View.VISIBLE);

            if ((user.getIsGoddess() == 1)){
                mIvGoddess.setVisibility(View.VISIBLE);
            }else {
                mIvGoddess.setVisibility(View.GONE);
            }
        } else {
            mTvAuthentication.setVisibility(View.VISIBLE);
            mIvPeople.setVisibility(View.GONE);
            mIvGoddess.setVisibility(View.GONE);
            if (user.getIsPeople() == 2) {
                // 认证被否决
                mTvAuthentication.setText(R.string.revocation_of_certification);
            } else {
                mTvAuthentication.setText(R.string.certification_immediately);
            }
        }

        if(user.getSex() == 0){
            mTvRedEnvelopePhoto.setVisibility(View.VISIBLE);
        }


        if (user.getVip() == 1) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date));
            // vipEndTime is in seconds; multiplying by 1000 gives the milliseconds the formatter
            // expects.
            String vipEndTime = simpleDateFormat.format(user.getVipEndTime() * 1000L);
            mTvVipStatus.setText(String.format(getString(R.string.expire), vipEndTime));
        } else {
            mTvVipStatus.setText(getString(R.string.privileges_membership));
        }

        // Applies only when sex is 1, and richer takes priority: a user with both richer 1 and VIP
        // gets the tuhao drawable, not the VIP badge.
        if (user.getSex() == 1 && user.getRicher() == 1) {
            mIvUserTag.setVisibility(View.VISIBLE);
            mIvUserTag.setImageResource(R.drawable.tuhao);
        } else if (user.getSex() == 1 && user.getVip() != 0) {
            mIvUserTag.setVisibility(View.VISIBLE);
            mIvUserTag.setImageResource(R.drawable.ic_vipbadge);
        } else {
            mIvUserTag.setVisibility(View.GONE);
        }

        // The row is only shown here; it is hidden again only after a successful recover in
        // recoverBurnedPhotos.
        if (AppConfig.BURN_AFTER_READING_ENABLED && user.getPhotoLookNum() > 0) {
            mRlBurnAfterReading.setVisibility(View.VISIBLE);
            mTvBurnNums.setText(String.format(getString(R.string.burning_photos_peoples), user.getPhotoLookNum()));
        }

        updateVisibilityText(user.getSettings());

        // All slots are hidden first, so a shorter photo list leaves no stale images from an
        // earlier refresh.
        for (int i = 0; i < mLlMsgPhotos.getChildCount(); i++) {
            mLlMsgPhotos.getChildAt(i).setVisibility(View.GONE);
        }

        // 我的消息-最新照片
        for (int i = 0; i < user.getMsgPhotos().size(); i++) {
            if (i < mLlMsgPhotos.getChildCount()) {
                ImageView child = (ImageView) mLlMsgPhotos.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                ImageLoader2.load(getContext(), user.getMsgPhotos().get(i), null, child);
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateVisibilityText(Settings setting) {
        // 0.认证 1.公开 2.金币
        if (setting.getIsPhotosVisible() == 0) {
            mTvAlbumStatus.setText(R.string.before_viewing_verify);
        } else if (setting.getIsPhotosVisible() == 1) {
            mTvAlbumStatus.setText(R.string.publics);
        } else if (setting.getIsPhotosVisible() == 2) {
            mTvAlbumStatus.setText(String.format(getString(R.string.free_unlock_need_yuan), setting.getPhotosPaid()));
        }
    }


    @Override
    public void onClick(View v) {
        // 点击交给点击切面处理
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = new ParkClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
        aspect.aroundClick(proceedingJoinPoint);
    }

    /**
     * Invoked by ParkClickClosure once the aspect lets the click proceed. It runs the base class
     * handler first and then dispatches on the view id.
     */
    static final void handleClick(AnotherMeFragment fragment, View v, JoinPoint joinPoint) throws NoSuchMethodException {

        fragment.callSuperOnClick(v);
        switch (v.getId()) {
            case R.id.rl_feed_back_bug:
                // 反馈bug
                fragment.startActivity(new Intent(fragment.getContext(), FeedBackBugActivity.class));
                break;
            case R.id.tv_contact_service:
                // 联系客服
                Intent contactIntent = new Intent(fragment.getContext(), ChatActivity.class);
                contactIntent.putExtra("friend",
                        ChatMessageDao.getInstance()
                                .getFriend(
                                        fragment.coreManager.getSelf().getUserId(), fragment.profileUser.getSex() == 0 ? "10000002" : "10000004"));

                fragment.startActivity(contactIntent);
                break;
            case R.id.rl_customer_complaints:
                fragment.startActivity(new Intent(fragment.getContext(), CustomerComplaintsActivity.class));
                break;
            case R.id.rl_shezhi:
                Intent settingsIntent = new Intent(fragment.getActivity(), SettingActivity.class);
                fragment.startActivity(settingsIntent);
                break;
            case R.id.rl_tag:
                LabelActivity.start(fragment.getContext());
                break;
            case R.id.rl_album_privacy:
                // 相册隐私设置
                fragment.showVisibilityPopup();
                break;
            case R.id.rl_membership_center:
                fragment.startActivity(new Intent(fragment.getContext(), MembershipCenterActivity.class));
                break;
            case R.id.tv_red_envelope_photo:
                // 红包照片设置
                fragment.showRedEnvelopeDialog();
                break;
            case R.id.tv_recover:
                // 恢复照片
                fragment.recoverBurnedPhotos();
                break;
            case R.id.rl_upload_photo_me:
                fragment.onUploadFile();
                break;
            case R.id.rl_authentication:
                // 实名认证
                fragment.checkGoddessAuthentication();
                break;
            case R.id.rl_black_list:
                // 封禁名单
                Intent blackIntent = new Intent(fragment.getContext(), BlackListActivity.class);
                fragment.startActivity(blackIntent);
                break;
            case R.id.rl_my_radio:
                // 我的电台
                Intent radioIntent = new Intent(fragment.getContext(), MyRadioActivity.class);
                fragment.startActivity(radioIntent);
                break;
            case R.id.rl_share_me:
                // 分享
                fragment.openShareWebsite();
                break;
            case R.id.rl_invitation_code_me:
                // 邀请码
                if (fragment.inviteCodeDialog == null) {
                    // The popup is created once and reused; applyInviteCode later reuses the same
                    // instance to show the success message.
                    fragment.inviteCodeDialog = new RoundCloseButtonPopupWindow(fragment.getActivity(), null);
                }
                fragment.inviteCodeDialog.showWithButton(RoundCloseButtonPopupWindow.TYPE_EVALUATION_ALT,
                        fragment.getString(R.string.free_apply_invite_code),
                        fragment.getString(R.string.invite_code_tip),
                        fragment.getString(R.string.confirm_apply),
                        dialogView -> {
                            fragment.inviteCodeDialog.dismiss();

                            // The popup is dismissed before the request, so a second tap cannot
                            // fire the request again from the same popup.
                            fragment.applyInviteCode();
                        });
                break;
            case R.id.tv_personal_information_me:
                // 个人信息
                Intent intent2 = new Intent(fragment.getActivity(), PersonalInfoActivity.class);
                fragment.startActivity(intent2);
                break;
            case R.id.tv_more_radio:
                // This id opens the evaluation popup after fetching the evaluation data.
                fragment.loadEvaluation();
                break;
            case R.id.tv_my_wallet_me:
                Intent intent = new Intent(fragment.getActivity(), WxPayBlance.class);
                fragment.startActivity(intent);
                break;
            case R.id.rl_my_circle:
                ActivityUtils.startActivity(MyCircleDynamicActivity.class);
                break;
            case R.id.rl_version_me:
                // Repeats updateVersionBadge's comparison. When the installed version is lower
                // than or equal to the server's (for example, 123 vs 123), the configured app URL
                // opens in a browser; otherwise a "latest version" toast is shown.
                String versionName1 = VersionUtil.getVersionName(fragment.getContext());
                versionName1 = versionName1.replaceAll("\\.", "");
                BigDecimal currentVersion1 = new BigDecimal(versionName1);
                BigDecimal androidVersion1 = new BigDecimal(fragment.coreManager.getClientConfig().getAndroidVersion());
                int compare1 = currentVersion1.compareTo(androidVersion1);
                if (compare1 < 1) {
                    Uri uri = Uri.parse(fragment.coreManager.getClientConfig().getAndroidAppUrl());
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.latest_version));

                }
                break;
            case R.id.rl_my_video:
                Bundle bundle = new Bundle();
                // The short-video screen receives the displayed user's id in a Bundle under
                // "userId".
                bundle.putString("userId", fragment.profileUser.getUserId());
                ActivityUtils.startActivity(bundle, MyShortVideoActivity.class);
                break;
            case R.id.tv_history_of_like_me:
                // 点赞
                Intent intent4 = new Intent(fragment.getContext(), MyLikeActivity.class);
                fragment.startActivity(intent4);
                break;
            default:

                break;
        }
    }

    /**
     * handleClick is static and cannot call super itself, so this instance method forwards the
     * click to BaseFragment.onClick.
     */
    private void callSuperOnClick(View view) {
        super.onClick(view);
    }

    @PermissionNeed(permissions = "android.permission.WRITE_EXTERNAL_STORAGE")
    private void onUploadFile() throws NoSuchMethodException {
        // 交给权限切面检查存储权限后执行
        JoinPoint joinPoint = Factory.makeJP(uploadJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        ProceedingJoinPoint proceedingJoinPoint = new ParkCheckedClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
        Annotation annotation = cachedPermissionAnnotation;
        if (annotation == null) {
            // The lookup is by the literal name "onUploadFile", so renaming this method makes
            // getDeclaredMethod throw NoSuchMethodException.
            annotation = AnotherMeFragment.class.getDeclaredMethod("onUploadFile").getAnnotation(PermissionNeed.class);
            cachedPermissionAnnotation = annotation;
        }
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    @PermissionDenied
    private void denied(int code) {
        new XPopup.Builder(getActivity())
                .asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null, getString(R.string.confirm), null, null, true)
                .show();
    }

    @PermissionDeniedForever
    private void deniedForever(int code) {
        new XPopup.Builder(getActivity())
                .asConfirm(getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority_please_open_setting), null, getString(R.string.confirm), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppSettingsOpener.openSettings(getActivity());
                            }
                        }, null, true)
                .show();
    }

    /**
     * Sex 1 goes straight to the one-photo picker. Any other value first chooses between photo and
     * video in a bottom popup.
     */
    static final void handleUploadFile(AnotherMeFragment fragment, JoinPoint joinPoint){
        if (fragment.profileUser.getSex() == 1) {
            // 选取多张图片
            fragment.pickMultiplePhotos();
        } else {
            // 选择拍照、视频文件
            fragment.showPhotoPicker();
        }
    }

    /**
     * The popup and its listener are created once and reused. Type 1 opens the photo picker; any
     * other type goes to pickSinglePhoto, which starts the picker under REQUEST_PICK_VIDEO.
     */
    private void showPhotoPicker() {
        // 选择拍照、视频文件
        if (photoPickerDialog == null) {
            photoPickerDialog = new UploadMediaFileTip(getActivity());
            photoPickerDialog.setListener(new UploadMediaFileTip.OnMediaTypeSelectedListener() {
                @Override
                public void onMediaTypeSelected(int type) {
                    if (type == 1) {
                        pickMultiplePhotos();
                    } else {
                        pickSinglePhoto();
                    }
                }
            });
        }

        photoPickerDialog.showAtBottom();
    }

    private void pickSinglePhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setSelectType(1);
        intent.setShowCamera(false);

        MediaFileConfig config = new MediaFileConfig();
        // fileType 1L is passed to the picker's file config, and the result comes back as
        // REQUEST_PICK_VIDEO, which onActivityResult handles as a video.
        config.fileType = 1L;
        intent.setMediaFileConfig(config);

        startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    private void checkGoddessAuthentication() {
        // Sex 1 opens the male authentication screen at once; other values first fetch the fresh
        // profile to choose between the status screen and the female index.
        if (profileUser.getSex() == 1) {
            // 如果是男生认证
            Intent intent = new Intent(getContext(), MaleAuthenticationIndexActivity.class);
            startActivity(intent);
        } else {
            // 如果是女生认证
            LoadingDialog.show(getActivity());

            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);

            HttpClientManager.newRequestBuilder()
                    .url(coreManager.getConfig().userInfoUrl)
                    .params(params)
                    .build()
                    .execute(new HttpCallback<User>(User.class) {
                        @Override
                        public void onResponse(HttpResponse<User> response) {
                            LoadingDialog.dismiss();
                            if (response.getResultCode() == 1 && response.getData() != null) {
                                Intent intent = new Intent();
                                // This reads the fresh profile returned by this request.
                                if (response.getData().getIsPeople() == 1 && response.getData().getGoddessIng() == 1) {
                                    intent.setClass(getContext(), GoddessCertificationStatusActivity.class);

                                } else {
                                    intent.setClass(getContext(), FemaleAuthenticationIndexActivity.class);
                                }
                                startActivity(intent);
                            } else {
                                ToastUtils.showShort(response.getResultMsg());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; after this, no photo events reach the fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page also shows changes made in screens opened from here,
        // such as personal info or authentication.
        refreshUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, while the unregister call sits in
        // onDestroy, so this check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Lazily built by showPhotoPicker and kept for the fragment's life.
     */
    private UploadMediaFileTip photoPickerDialog;

    private RelativeLayout mRlMembershipCenter;

    private RelativeLayout mRlTag;
    private RelativeLayout mRlMyRadio;
    private TextView mTvMoreRadio;
    private LinearLayout mLlMsgPhotos;
    private TextView mTvHistoryOfLikeMe;
    private ImageView mIvPeople;
    private ImageView mIvGoddess;


    private TextView mTvUploadAlbum;

    private TextView mTvVersionMe;



    private RelativeLayout mRlInvitationCodeMe;
    private TextView mTvAuthentication;
    private ImageView mIvUnreadMsg;

    private ImageView mIvAvatarImg;
    private TextView mTvTitleNameMe;
    private TextView mItemLab2Me;
    private TextView mItemLab1Me;
    private TextView mItemLab3Me;
    private TextView mTvMyWalletMe;
    private RelativeLayout mRlShezhi;
    private TextView mTvPersonalInformationMe;
    private RelativeLayout mRlBlackList;
    private RelativeLayout mRlAuthentication;
    private ImageView mIvUserTag;
    private RelativeLayout mRlVersionMe;
    private RelativeLayout mRlCustomerComplaints;
    private RelativeLayout mRlMyCircle;
    private RelativeLayout mRlMyVideo;
    private View mViewMyVideo;
    private View mViewMyCircle;

    /**
     * A user whose isGoddess is 0 gets the certification prompt instead. Otherwise, a reused
     * bottom popup offers the red-envelope types.
     */
    private void showRedEnvelopeDialog() {
        if (currentUser.getIsGoddess() == 0) {
            String content = getString(R.string.goddess_set_red);
            showGoddessDialog(content);
            return;
        }

        if (redEnvelopeDialog == null) {
            redEnvelopeDialog = new SetRedEnvelopePhotoTipPop(getActivity());
            redEnvelopeDialog.setListener(new SetRedEnvelopePhotoTipPop.OnPhotoTypeSelectedListener() {
                @Override
                public void onTypeSelected(int type) {
                    // The popup's types start at 1, and the activity expects 0-based values:
                    // choice 1 sends is_video 0, and choice 2 sends is_video 1.
                    openRedEnvelopePhoto(type - 1);
                }
            });
        }
        redEnvelopeDialog.showAtBottom();
    }

    private void openRedEnvelopePhoto(int type) {
        if (currentUser == null) {
            return;
        }

        Intent intent = new Intent(getContext(), RedEnvelopePhotoActivity.class);
        intent.putExtra("is_video", type);
        startActivity(intent);
    }

    /**
     * Created on first use by showVisibilityDialog and reused; its listener keeps the type from
     * that first call, which is always 0.
     */
    private VerifyAlbumTipPopup burnTypeDialog;

    private AlbumPrivacyPopup visibilityPopup;

    /**
     * The popup is built once, and its selection is read from the cached self settings only at
     * that moment; later changes reach it through updatePhotoVisibility. Type 0 needs a
     * confirmation, type 1 saves at once with price "0", and type 2 asks for a price first.
     */
    private void showVisibilityPopup() {
        if (visibilityPopup == null) {
            visibilityPopup = new AlbumPrivacyPopup(getActivity());
            visibilityPopup.setListener(new AlbumPrivacyPopup.OnPrivacySelectedListener() {
                @Override
                public void onPrivacySelected(int type) {
                    if (type == 0) {
                        showVisibilityDialog(type);
                    } else if (type == 1) {
                        updatePhotoVisibility(type, "0");
                    } else if (type == 2) {
                        showPhotoLockDialog(type);
                    }
                }
            });

            visibilityPopup.updatePrivacy(coreManager.getSelf().getSettings());

        }

        visibilityPopup.setWindowAlpha(getActivity(), 0.5f);
        // The popup sits above the navigation bar, 10 dp higher than its height, at the bottom of
        // the decor view.
        visibilityPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, NavigationBarUtils.getNavigationBarHeight(getActivity()) + DensityUtil.dp2px(getActivity(), 10.0F));
    }

    private void showPhotoLockDialog(int type) {
        if (currentUser == null) {
            return;
        }

        // Only a user who is both sex 0 and not a goddess is stopped; any other user can set a
        // paid lock.
        if (currentUser.getSex() == 0 && currentUser.getIsGoddess() == 0) {
            String content = getString(R.string.free_lock_tip);
            showGoddessDialog(content);
            return;
        }

        // A new price popup is built on each call, so its listener always carries the current
        // type.
        PayLockAlbumTipPpw payLockAlbumTibPpw = new PayLockAlbumTipPpw(getActivity(), coreManager.getSelf().getSex());
        payLockAlbumTibPpw.setListener(new PayLockAlbumTipPpw.PayLockListener() {
            @Override
            public void onAmountConfirmed(String photosPaid) {
                updatePhotoVisibility(type, photosPaid);
            }
        });

        payLockAlbumTibPpw.setWindowAlpha(getActivity(), 0.5f);
        payLockAlbumTibPpw.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    private void showVisibilityDialog(int type) {
        if (burnTypeDialog == null) {
            burnTypeDialog = new VerifyAlbumTipPopup(getActivity(), coreManager.getSelf().getSex());
            burnTypeDialog.setOnConfirmListener(new VerifyAlbumTipPopup.OnVerifyAlbumConfirmListener() {
                @Override
                public void onConfirm() {
                    updatePhotoVisibility(type, "0");
                }
            });
        }
        burnTypeDialog.setWindowAlpha(getActivity(), 0.5f);
        burnTypeDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Saves the album visibility (0, 1 or 2) and its unlock price, which is "0" for the first two.
     * On success, it updates the user cache, the popup's selection and the status text.
     * visibilityPopup is not null here, because every caller is reached from that popup.
     */
    private void updatePhotoVisibility(int type, String payLockPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("photosPaid", payLockPrice);
        params.put("isPhotosVisible", String.valueOf(type));

        LoadingDialog.show(getActivity());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userSettingsUpdateUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            User user = response.getData();

                            // 同步个人信息到缓存
                            UserCacheManager.getInstance().updateUser(user);

                            visibilityPopup.updatePrivacy(user.getSettings());

                            updateVisibilityText(user.getSettings());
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

    private void applyInviteCode() {
        // The request parameters, access token and signature included, come from
        // RequestParamUtil.buildSignedParams for the displayed user.
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(coreManager.getSelfStatus().accessToken, profileUser);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().inviteCodeApplyUrl)
                .params(params)
                .build()
                .execute(new ListCallback<String>(String.class) {
                    @Override
                    public void onResponse(ListResponse<String> response) {
                        int result = response.getResultCode();
                        if (result == 1) {
                            if (inviteCodeDialog == null) {
                                inviteCodeDialog = new RoundCloseButtonPopupWindow(getActivity(), null);
                            }
                            inviteCodeDialog.showWithButton(RoundCloseButtonPopupWindow.TYPE_EVALUATION_ALT,
                                    getString(R.string.apply_succ),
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

    private RoundCloseButtonPopupWindow inviteCodeDialog;

    /**
     * Asks the server to restore the burned photos; only on success is the burn-after-reading row
     * hidden.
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
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.recover_succ));
                            mRlBurnAfterReading.setVisibility(View.GONE);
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
     * The dialog is built once with the first content and title; later calls only swap the content
     * text. Confirming always opens the female authentication index.
     */
    private void showGoddessDialog(String content) {
        if (goddessDialog == null) {
            goddessDialog = new CommonConfirmTipPop(getActivity(),
                    getString(R.string.not_certified),
                    content,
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
            goddessDialog.setContent(content);
        }
        goddessDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAlbumAdapter.getData().size() > 8 && position == 7) {
            // 查看更多
            Intent intent = new Intent(getContext(), MyAlbumActivity.class);
            intent.putExtra("sex", profileUser.getSex());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            // The cast requires the adapter's data list to be an ArrayList; another List type
            // would throw ClassCastException here.
            intent.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) mAlbumAdapter.getData());
            startActivity(intent);
        }
    }

    private AlbumAdapter mAlbumAdapter;
    private RecyclerView mRVAlbum;
    private TextView mTvAlbumStatus;

    private void loadEvaluation() {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(getActivity());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().evaluationGetUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Evaluation>(Evaluation.class) {
                    @Override
                    public void onResponse(HttpResponse<Evaluation> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            showEvaluationDialog(response.getData());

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
     * The popup is created once for the cached self user and refilled with each new evaluation
     * before it is shown.
     */
    private void showEvaluationDialog(Evaluation evaluation) {

        if (evaluationDialog == null) {
            evaluationDialog = new MyCommentsPopupWindow(getActivity(), coreManager.getSelf(),true);

        }
        evaluationDialog.showEvaluation(evaluation);
        evaluationDialog.setWindowAlpha(getActivity(), 0.5f);
        evaluationDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    private void openShareWebsite() {
        LoadingDialog.show(getActivity());
        // The share link is read from the public config endpoint on each tap, so a changed website
        // URL is picked up without a restart.
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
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

    private void showShareDialog(String url) {

        ShareDialog share = new ShareDialog(getActivity(), getString(R.string.app_name), "想寻找心仪的另一半？\n来这里轻轻松松实现!", url);
        share.setWindowAlpha(getActivity(), 0.5f);
        share.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        // The position comes from the event and must match this grid's order; an out-of-range
        // position fails inside the adapter.
        mAlbumAdapter.remove(event.getPosition());
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        // Events about another user's photos are ignored; userId is turned into a string to
        // compare with profileUser's.
        if (String.valueOf(event.getMyPhoto().getUserId()).equals(profileUser.getUserId())) { // 判断是否是该用户的相册
            // 还要判断type
            if (event.getMyPhoto().getType() == 2) {
                for (int i = 0; i < mAlbumAdapter.getData().size(); i++) {
                    if (i == event.getPosition()) {
                        mAlbumAdapter.getData().set(i, event.getMyPhoto());
                    } else {
                        if (mAlbumAdapter.getItem(i).getType() == 2) {
                            mAlbumAdapter.getItem(i).setType(1);
                        }
                    }
                }
            } else {
                mAlbumAdapter.getData().set(event.getPosition(), event.getMyPhoto());
            }
            mAlbumAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoAdded(MyPhoto myPhoto) {
        mAlbumAdapter.addData(myPhoto);
        mAlbumAdapter.notifyDataSetChanged();
    }

}
