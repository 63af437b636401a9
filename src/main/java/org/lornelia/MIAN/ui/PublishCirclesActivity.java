/*
 * Lets the user compose a post from text, up to three topics, an optional circle, three switches
 * and one kind of media (up to six images, one video or one voice recording), then publishes it.
 * Publishing first fetches the user's profile: a user whose sex is 0 needs isPeople 1 and anyone
 * else needs vip 1, otherwise a popup offers authentication, membership or a paid one-off publish.
 * The paid route goes through a pay popup or a password dialog into createPayOrder, whose success
 * leads to uploadMedia just as the direct route does. uploadMedia starts an AsyncTask chosen by
 * the first media item's mime type. Each task stores the server's JSON in imagesJson, videosJson
 * or audiosJson for publishCircle to send. EventBus delivers recorded audio and payment events,
 * and pendingPayData carries an outstanding external payment across onResume.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.sk.im.audio.RecordEvent;
import com.sk.im.audio.VoiceRecordActivity;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.DeviceInfoUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UriPathUtil;
import com.sk.weichat.util.VideoPathUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.LocalMediaAdapter;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.bean.Topic;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.MIAN.util.PictureImageEngine;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.TopupOrPayTipPopup;

import top.zibin.luban.Luban;

/**
 * The activity is its own listener for taps on album cells, for the delete child inside a cell,
 * and for ordinary views, including the buttons of vipPopup.
 */
public class PublishCirclesActivity extends BaseTitleActivity
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Holds the chosen media without the empty add cell that albumAdapter shows after them, so a
     * media index here matches the same adapter position. Each picker result or recording replaces
     * the whole list, so it holds one kind of media at a time.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();//可多选数据


    /**
     * Shows selectedMedia followed by a LocalMedia with an empty path; onItemClick treats that
     * empty path as the add button.
     */
    private LocalMediaAdapter albumAdapter;
    private TagAdapter selectedTopicAdapter;
    private TagAdapter hotTopicAdapter;
    private EditText etContent;
    private RecyclerView rvAlbum;
    private BLTextView tvPublish;
    private TextView tvNeedPay;
    private TagFlowLayout flTopic;
    private BLLinearLayout llAddCircle;
    private BLTextView tvCircle;
    private ImageView ivDelCircle;//删除所选的圈子
    private BLLinearLayout llAddTopic;
    private Switch scProhibitComments;
    private Switch scHideSameSex;
    private Switch scAnonymousRelease;
    private TagFlowLayout hotTopicFlowLayout;

    /**
     * Filled from the launch extras, from ChooseCircleActivity's result, or cleared by the delete
     * icon; when non-null its id is sent as circleId.
     */
    private Circle circle; //所选的圈子
    /**
     * The same list object backs selectedTopicAdapter, so every change here is followed by
     * notifyDataChanged to redraw the tags; addTopic caps it at three.
     */
    private List<Topic> selectedTopics = new ArrayList<>();
    /**
     * Filled once in afterInitView with the first page of ten hot topics; backs hotTopicAdapter.
     */
    private List<Topic> hotTopics = new ArrayList<>();
    /**
     * Price from the client config, shown in tvNeedPay, in the pay popups and the password dialog,
     * and sent as moneyStr.
     */
    private String funcPrice;

    /**
     * These codes serve both startActivityForResult and the PermissionNeed annotations; denied and
     * deniedForever read them back to choose their message.
     */
    private static final int REQUEST_PHOTO = 1001;
    private static final int REQUEST_VIDEO = 1002;
    private static final int REQUEST_AUDIO_PERMISSION = 1003;
    private static final int REQUEST_CIRCLE = 1004;
    private static final int REQUEST_TOPIC = 1005;
    /**
     * Passed to PayPopupWindow, which reports payment results to it as messages.
     */
    private Handler handler = new PayResultHandler(this);

    /**
     * Turns a payment result map carried in a Message into a toast and, on success, a purchase
     * order with typeB 0 and no password, which createPayOrder sends with isRecharge "1".
     */
    class PayResultHandler extends Handler {

        /**
         * Only used as the toast context in the success and failure branches.
         */
        private WeakReference<Activity> activityRef;


        public PayResultHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            // Only what 17 is handled; any other message is ignored.
            switch (msg.what) {
                case 17:
                    // msg.obj must be a Map for the cast; PayResult reads the result text and
                    // status from it.
                    PayResult payResult = new PayResult((Map) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {//订单支付成功
                        ToastUtil.showToast(activityRef.get(), PublishCirclesActivity.this.getString(R.string.pay_success));

                        // 支付成功后创建订单
                        PublishCirclesActivity.this.createPayOrder(0, "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {//取消支付
                        // The cancel branch takes the activity's own context rather than the weak
                        // reference.
                        ToastUtil.showToast(PublishCirclesActivity.this.context, PublishCirclesActivity.this.getString(R.string.pay_cancel));
                    } else {//支付失败
                        ToastUtil.showToast(activityRef.get(), PublishCirclesActivity.this.getString(R.string.pay_error));
                    }
                    break;
            }
        }


    }

    /**
     * Built on the first showPayDialog call and reused afterwards.
     */
    private PayPopupWindow payDialog;
    /**
     * Set by the upload tasks on their background threads and read by publishCircle; for a video
     * post imagesJson holds the uploaded thumbnail.
     */
    private String imagesJson;
    private String videosJson;
    private String audiosJson;
    //VIP弹窗
    private TopupOrPayTipPopup vipPopup;
    /**
     * Set by onPayDataReceived when an external payment starts; cleared by onWxPaySuccess, by "no"
     * in the confirm popup, and by either outcome of createPayOrder. Its tradeNo is attached to
     * the purchase order.
     */
    private WxPayExtData pendingPayData;
    /**
     * Created once by showPayResultDialog and shown again on later calls.
     */
    private ConfirmPopupView confirmPopup;

    /**
     * Dispatches by view id; btn_pay and btn_tobe_vip are expected to come from vipPopup, which
     * showIdentityDialog creates with this activity passed in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish://发布
                // Hides the keyboard before the eligibility request and its loading dialog.
                KeyboardUtils.hideSoftInput(v);
                submitPublish();
                break;
            case R.id.ll_add_circle://跳转添加圈子
                Intent intent = new Intent(context, ChooseCircleActivity.class);
                startActivityForResult(intent, REQUEST_CIRCLE);
                break;
            case R.id.iv_del_circle://删除所选圈子
                // Undoes refreshCircleDisplay: placeholder text, unselected style, hidden delete
                // icon, and the add row enabled again.
                circle = null;
                tvCircle.setText(getString(R.string.add_circle));
                tvCircle.setSelected(false);
                ivDelCircle.setVisibility(View.GONE);
                llAddCircle.setEnabled(true);
                break;
            case R.id.ll_add_topic:
                Intent intent1 = new Intent(this, SearchTopicActivity.class);
                startActivityForResult(intent1, REQUEST_TOPIC);
                break;
            case R.id.btn_pay: // 开通圈子功能
                // Closes the tip popup first, then opens the paid route.
                vipPopup.dismiss();
                showPayDialog();
                break;
            case R.id.btn_tobe_vip://前往vip中心或者前往身份认证
                vipPopup.dismiss();
                Button button = (Button) v;
                Intent intent2 = new Intent();
                // The target depends on the button's text, compared with the same two strings that
                // submitPublish passes to showIdentityDialog.
                if (button.getText().toString().equals(getString(R.string.tobe_vip_publish))) {
                    intent2.setClass(this, MembershipCenterActivity.class);
                } else if (button.getText().toString().equals(getString(R.string.identity_authentication_publish))) {
                    intent2.setClass(this,
                            getLoginUser().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);//跳转到男/女认证索引页
                }

                startActivity(intent2);
                break;

        }
    }

    /**
     * Builds the pay popup once with the pay type tag "wx_pay_circle_purchase", funcPrice,
     * coreManager and handler. Wallet pay maps to typeB 0 and the other option to typeB 1, and
     * both must pass the pay-password check first.
     */
    private void showPayDialog() {
        if (payDialog == null) {

            payDialog = new PayPopupWindow(this, 0, "wx_pay_circle_purchase", funcPrice, coreManager, handler);
            payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    ensurePayPasswordThenPay(0);
                }

                @Override
                public void onMaskPay() {
                    ensurePayPasswordThenPay(1);
                }
            });
        }
        payDialog.show();
    }

    private void ensurePayPasswordThenPay(int typeB) {
        // The flag is stored per user under "isPayPasswordSet" plus the user id. When it is false
        // the user is sent to set a password and nothing is paid, so the payment has to be started
        // again.
        if (!PreferenceUtil.getBoolean(context, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        } else {
            showPriceDialog(typeB);
        }
    }

    /**
     * Asks for the pay password with funcPrice shown as the amount; the entered password goes to
     * createPayOrder with the same typeB.
     */
    private void showPriceDialog(int typeB) {

        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
        dialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                createPayOrder(typeB, password);
            }
        });
        dialog.setActionTitle(getString(R.string.free_publish));
        dialog.setAmount(funcPrice);
        dialog.show();
    }

    /**
     * Sends the circle purchase to circlePurchaseUrl. An empty password means payment already
     * happened outside, so it sends isRecharge "1" and no signature. A password sends isRecharge
     * "0" plus a time and a signature. Code 1 continues to uploadMedia, so a paid publish uploads
     * and posts straight away.
     */
    private void createPayOrder(int typeB, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("isRecharge", TextUtils.isEmpty(password) ? "1" : "0");
        params.put("moneyStr", funcPrice);
        params.put("typeB", String.valueOf(typeB));
        // tradeNo is only attached when an external payment was recorded through
        // onPayDataReceived.
        if (pendingPayData != null) {
            params.put("tradeNo", pendingPayData.getTradeNo());
        }
        PostRequestBuilder requestBuilder = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().circlePurchaseUrl)
                .params(params);

        // Signing happens only for wallet or password payments; the password itself is never put
        // in params, only its hash inside the signature.
        if (!TextUtils.isEmpty(password)) {
            String time = String.valueOf((TimeUtils.currentUnixSeconds()));
            params.put("time", time);

            // The signature is sign(sign(time + price) + userId + accessToken + sign(password))
            // using plain string joining, so time "100" and price "9.9" first hash "1009.9".
            String encrypted = SignUtils.sign(
                    SignUtils.sign(time + funcPrice) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken +
                            SignUtils.sign(password));

            requestBuilder.sign(encrypted);
        }

        LoadingDialog.show(this);
        requestBuilder.build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                // The pending payment is cleared whether or not the server accepted the order, so
                // onResume will not ask about it again.
                pendingPayData = null;
                // Code 1 is the success value that every server call in this class checks.
                if (response.getCode() == 1) {
                    uploadMedia();
                } else {
                    ToastUtil.showToast(PublishCirclesActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                pendingPayData = null;
                ToastUtil.showNetError(PublishCirclesActivity.this);
            }
        });
    }

    /**
     * Shown only when no media is chosen yet; positions 0, 1 and 2 open the photo picker, the
     * voice recorder and the video picker.
     */
    private void showPublishTypeDialog() {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCenterList(
                        getString(R.string.select_what_want_to_publish),
                        new String[]{getString(R.string.pictures), getString(R.string.park_voice), getString(R.string.video2)},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 0) {
                                    selectPhoto();
                                } else if (position == 1) {
                                    goToRecordVoice();
                                } else {
                                    selectVideo();
                                }


                            }

                        })
                .show();
    }

    /**
     * Asks whether the external payment finished. "Yes" creates the order with typeB 0 when the
     * pending pay type is the circle purchase, and "no" drops pendingPayData.
     */
    private void showPayResultDialog() {
        // isShow() is checked so the dialog is not shown twice while it is already open.
        if (this.confirmPopup != null && this.confirmPopup.isShow()) {
            return;
        }
        if (this.confirmPopup == null) {
            this.confirmPopup = new XPopup.Builder(this)
                    .asConfirm(
                            getString(R.string.warm_prompt),
                            getString(R.string.wxpay_is_finished),
                            getString(R.string.no),
                            getString(R.string.yes),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (PublishCirclesActivity.this.pendingPayData.getPayType().equals("wx_pay_circle_purchase")) {
                                        PublishCirclesActivity.this.createPayOrder(0, "");
                                    }
                                }

                            },
                            new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    PublishCirclesActivity.this.pendingPayData = null;

                                }

                            }, false);
        }

        this.confirmPopup.show();
    }

    /**
     * Receives the request code from the PermissionNeed annotation: the audio code shows the
     * microphone message, the photo and video codes the storage message.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this)
                .asConfirm(getString(R.string.warm_prompt), getString(requestCode == REQUEST_AUDIO_PERMISSION
                                ? R.string.cannot_store_audio_authority : R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm), null, null, true)
                .show();
    }

    /**
     * Same choice of message as denied, but confirming opens the app settings screen.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this)
                .asConfirm(getString(R.string.warm_prompt), getString(requestCode == REQUEST_AUDIO_PERMISSION
                                ? R.string.cannot_store_audio_please_open_setting : R.string.cannot_write_store_authority_please_open_setting),
                        null, getString(R.string.confirm), new OnConfirmListener() {

                            @Override
                            public void onConfirm() {
                                //前往设置界面设置权限
                                AppSettingsOpener.openSettings(PublishCirclesActivity.this);
                            }

                        }, null, true)
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_circles;
    }

    /**
     * Reads the optional "circle" and "topic" extras before binding views, so the prefilled values
     * can be drawn below. EventBus is registered here and unregistered in onDestroy.
     */
    @Override
    protected void initView() {
        // Read before the views are bound because tvNeedPay formats it below.
        funcPrice = coreManager.getClientConfig().getFuncPrice();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {

            circle = (Circle) bundle.getSerializable("circle");
            String topic = bundle.getString("topic");

            if (!TextUtils.isEmpty(topic)) {
                // The prefilled topic carries only a tag name and counts toward addTopic's
                // duplicate check and three-topic limit.
                Topic topic1 = new Topic();
                topic1.setTagName(topic);
                selectedTopics.add(topic1);

            }

        }
        // Registering here means RecordEvent, WxPaySuccEvent and WxPayExtData reach this activity
        // once the recorder or a payment is started.
        EventBus.getDefault().register(PublishCirclesActivity.this);
        titleCenterText.setText(getString(R.string.public_circle));

        etContent = (EditText) findViewById(R.id.edt_content);
        rvAlbum = (RecyclerView) findViewById(R.id.rv_album);
        tvPublish = (BLTextView) findViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(PublishCirclesActivity.this);
        tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
        flTopic = (TagFlowLayout) findViewById(R.id.fl_topic);
        llAddCircle = (BLLinearLayout) findViewById(R.id.ll_add_circle);
        llAddCircle.setOnClickListener(PublishCirclesActivity.this);
        tvCircle = (BLTextView) findViewById(R.id.tv_circle);
        // Not clickable, so taps on the text fall through to llAddCircle.
        tvCircle.setClickable(false);
        ivDelCircle = (ImageView) findViewById(R.id.iv_del_circle);
        ivDelCircle.setOnClickListener(PublishCirclesActivity.this);
        llAddTopic = (BLLinearLayout) findViewById(R.id.ll_add_topic);
        llAddTopic.setOnClickListener(PublishCirclesActivity.this);
        tvNeedPay.setText(String.format(getString(R.string.vip_free_or_else_s), this.funcPrice));
        scProhibitComments = (Switch) findViewById(R.id.sc_prohibit_comments);
        scHideSameSex = (Switch) findViewById(R.id.sc_hide_same_sex);
        scAnonymousRelease = (Switch) findViewById(R.id.sc_anonymous_release);
        hotTopicFlowLayout = (TagFlowLayout) findViewById(R.id.fl_hot_topic);

        // Four columns; vertical scrolling is turned off so the grid does not scroll on its own.
        rvAlbum.setLayoutManager(new GridLayoutManager(this, 4) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        albumAdapter = new LocalMediaAdapter();

        albumAdapter.setOnItemClickListener(this);
        albumAdapter.setOnItemChildClickListener(this);
        rvAlbum.setAdapter(albumAdapter);

        // Receives the activity so each tag's delete icon can call removeTopic.
        selectedTopicAdapter = new TopicTagAdapter(this, selectedTopics);
        flTopic.setAdapter(selectedTopicAdapter);
        hotTopicAdapter = new TagAdapter<Topic>(hotTopics) {

            @Override
            public View getView(FlowLayout parent, int position, Topic topic) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic_2, parent, false);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                // Hot topics are drawn with a leading "#", the same as the selected tags.
                tvContent.setText("#" + topic.getTagName());
                return view;
            }


        };
        hotTopicFlowLayout.setAdapter(hotTopicAdapter);
        hotTopicFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // A hot topic goes through addTopic, so the duplicate check and the limit of three
                // apply to it as well.
                addTopic(hotTopics.get(position));
                return false;
            }

        });
        // Shows a circle passed in the extras; with none, the layout's default text stays.
        refreshCircleDisplay();
    }

    /**
     * Only handles a selected circle; clearing is done inline in onClick's delete case.
     */
    private void refreshCircleDisplay() {
        if (circle != null) {
            //设置当前被装填的圈子
            tvCircle.setText(circle.getCircleName());
            tvCircle.setSelected(true);
            ivDelCircle.setVisibility(View.VISIBLE);
            // The add row is disabled while a circle is selected, so the current one must be
            // deleted before choosing another.
            llAddCircle.setEnabled(false);
        }
    }

    @Override
    protected void afterInitView() {
        // The empty-path item is the add cell; the grid starts with only it.
        albumAdapter.addData(new LocalMedia());
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only the first page of ten hot topics is requested.
        params.put("pageIndex", "0");
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().hotTopicUrl).params(params).build().execute(new ListCallback<Topic>(Topic.class) {
            @Override
            public void onSuccess(ListResponse<Topic> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    // Appends to the shared list and tells the flow layout to redraw.
                    hotTopics.addAll(response.getData());
                    hotTopicAdapter.notifyDataChanged();
                } else {
                    ToastUtils.showShort(response.getMessage());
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
     * The annotation names the permissions this needs and the request code that denied and
     * deniedForever receive.
     */
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
            requestCode = REQUEST_AUDIO_PERMISSION)
    private void goToRecordVoice() {
        ActivityUtils.startActivity(VoiceRecordActivity.class);
    }

    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode = REQUEST_PHOTO)
    private void selectPhoto() {
        // Up to six images in three columns. Passing selectedMedia preselects the current images,
        // so the result is the full new selection and replaces the old one.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .maxSelectNum(6)
                .selectionData(selectedMedia)
                .selectionMode(PictureConfig.MULTIPLE)
                .imageEngine(PictureImageEngine.create())
                .forResult(REQUEST_PHOTO);
    }

    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode = REQUEST_VIDEO)
    private void selectVideo() {
        // A single video of at most 30 seconds; its result also replaces any earlier media.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageSpanCount(3)
                .videoMaxSecond(30)
                .selectionData(selectedMedia)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(PictureImageEngine.create())
                .forResult(REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result replaces both lists wholesale: the adapter's backing list is cleared
        // directly and then refilled through addData.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.showToast(PublishCirclesActivity.this, R.string.c_photo_album_failed);
                return;
            }
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            selectedMedia.clear();
            albumAdapter.getData().clear();
            albumAdapter.addData(selectList);
            selectedMedia.addAll(selectList);
            // The add cell returns only under six images: four images give five cells, while six
            // images give six cells and no add cell.
            if (albumAdapter.getData().size() < 6) {
                albumAdapter.addData(new LocalMedia());
            }
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.showToast(PublishCirclesActivity.this, R.string.c_photo_album_failed);
                return;
            }
            // The video branch adds no add cell, so the grid shows only the one video.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            selectedMedia.clear();
            albumAdapter.getData().clear();
            albumAdapter.addData(selectList);
            selectedMedia.addAll(selectList);
        } else if (requestCode == REQUEST_CIRCLE && resultCode == RESULT_OK) {
            // The chosen circle arrives in the result's "circle" extra.
            circle = (Circle) data.getExtras().getSerializable("circle");
            refreshCircleDisplay();
        } else if (requestCode == REQUEST_TOPIC && resultCode == RESULT_OK) {
            // The chosen topic arrives in the "topic" extra and passes the same checks as a hot
            // topic.
            addTopic((Topic) data.getSerializableExtra("topic"));
        }
    }

    /**
     * Rejects a topic whose tag name is already selected, then rejects it when three are already
     * chosen. With two selected, a new third one is added and the add row is hidden; a fourth tap
     * on a hot topic only shows the limit toast.
     */
    private void addTopic(Topic topic) {
        for (Topic selectedTopic : selectedTopics) {
            if (selectedTopic.getTagName().equals(topic.getTagName())) {
                ToastUtils.showShort(getString(R.string.topic_added));
                return;
            }
        }
        if (selectedTopics.size() >= 3) {
            ToastUtils.showShort(getString(R.string.topic_3_max));
            return;
        }
        selectedTopics.add(topic);
        selectedTopicAdapter.notifyDataChanged();
        if (selectedTopics.size() >= 3) {
            llAddTopic.setVisibility(View.GONE);
        }
    }

    /**
     * Called from RemoveTopicClickListener with the position captured when the tag view was drawn;
     * notifyDataChanged redraws all tags, so the remaining ones get fresh positions.
     */
    final void removeTopic(int i) {
        selectedTopics.remove(i);
        selectedTopicAdapter.notifyDataChanged();
        // After a removal there are fewer than three topics, so the add row can show again.
        llAddTopic.setVisibility(View.VISIBLE);
    }


    /**
     * Unregisters from EventBus and drops queued handler messages, so no events or pay results
     * reach the finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PublishCirclesActivity.this);
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * A recording replaces any picked images or video. The duration in milliseconds is divided by
     * 1000 and truncated, so 4500 becomes 4; the "audio/amr" mime type steers the audio branches
     * in onItemClick, uploadMedia and publishCircle.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAudioRecorded(RecordEvent recordEvent) {
        String path = recordEvent.path;
        long duration = recordEvent.duration;
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setDuration((int) (duration / 1000));
        localMedia.setMimeType("audio/amr");

        selectedMedia.clear();
        albumAdapter.getData().clear();
        // No add cell follows the audio, so the grid shows only the recording.
        albumAdapter.addData(localMedia);
        selectedMedia.add(localMedia);
    }

    /**
     * The delete child of a cell removes the media at that position. The adapter is then rebuilt
     * from selectedMedia with the add cell appended again.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        selectedMedia.remove(position);
        albumAdapter.getData().clear();
        albumAdapter.addData(selectedMedia);
        albumAdapter.addData(new LocalMedia());
    }

    /**
     * The empty-path add cell opens the type chooser when nothing is chosen; otherwise it reopens
     * the picker or recorder of the current kind, which keeps a post to one media kind. Any other
     * cell previews selectedMedia at the same position, which lines up because the add cell comes
     * last.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (TextUtils.isEmpty(albumAdapter.getItem(position).getPath())) {
            if (selectedMedia.isEmpty()) {
                showPublishTypeDialog();
            } else {
                LocalMedia data = selectedMedia.get(0);
                if (PictureMimeType.isHasImage(data.getMimeType())) {//添加图片
                    // The photo picker preselects the current images, so added ones join the
                    // existing ones.
                    selectPhoto();
                } else if (PictureMimeType.isHasVideo(data.getMimeType())) {
                    selectVideo();
                } else {
                    // Media that is neither image nor video is treated as audio and goes back to
                    // the recorder.
                    goToRecordVoice();
                }
            }
        } else {
            LocalMedia data = selectedMedia.get(position);
            if (PictureMimeType.isHasImage(data.getMimeType())) {//预览图片
                PictureSelector.create(PublishCirclesActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(PictureImageEngine.create())
                        .openExternalPreview(position, selectedMedia);
            } else if (PictureMimeType.isHasVideo(data.getMimeType())) {//预览视频
                PictureSelector.create(PublishCirclesActivity.this).externalPictureVideo(data.getPath());
            } else {//预览音频
                PictureSelector.create(PublishCirclesActivity.this).externalPictureAudio(data.getPath());
            }
        }

    }

    private void submitPublish() {

        // A post needs text or at least one media item; an empty post stops here with a toast.
        if (TextUtils.isEmpty(etContent.getText().toString()) && selectedMedia.isEmpty()) {
            ToastUtil.showToast(PublishCirclesActivity.this, getString(R.string.enter_content_or_add_media_file));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(this);
        // Fetches the user's profile again so eligibility uses the server's current flags rather
        // than cached ones.
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(map)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            User user = response.getData();
                            // The sex comes from the cached self user, while isPeople and vip come
                            // from the fresh response.
                            if (coreManager.getSelf().getSex() == 0) {//当前用户为女性
                                if (user.getIsPeople() == 1) {//已人工实名认证
                                    uploadMedia();
                                } else {//未人工实名认证
                                    //弹出提示框提示身份认证
                                    showIdentityDialog(getString(R.string.identity_authentication_publish));

                                }
                            } else {//当前用户为男性
                                if (user.getVip() == 1) {//已开通会员
                                    uploadMedia();
                                } else {//未开通会员
                                    //弹出提示框提示开通会员
                                    showIdentityDialog(getString(R.string.tobe_vip_publish));
                                }
                            }
                        } else {
                            ToastUtil.showToast(PublishCirclesActivity.this, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PublishCirclesActivity.this);
                    }
                });
    }

    /**
     * Builds the tip popup on the first call only, so its text comes from that call's content and
     * stays the same for later showings.
     */
    private void showIdentityDialog(String content) {
        if (vipPopup == null) {
            vipPopup = new TopupOrPayTipPopup(this, getString(R.string.public_circle), content, funcPrice, PublishCirclesActivity.this);
        }
        vipPopup.show();
    }

    /**
     * With no media it publishes directly. Otherwise the first item's type picks the task: images,
     * then audio, and anything else is uploaded as video. Each task calls publishCircle once it
     * succeeds.
     */
    private void uploadMedia() {
        if (selectedMedia.isEmpty()) {
            publishCircle();
        } else {
            LocalMedia localMedia = selectedMedia.get(0);
            if (PictureMimeType.isHasImage(localMedia.getMimeType())) {
                new PublishCirclesActivity.UploadImagesTask().execute();
            } else if (PictureMimeType.isHasAudio(localMedia.getMimeType())) {
                new PublishCirclesActivity.UploadAudioTask().execute();
            } else {
                new PublishCirclesActivity.UploadVideoTask().execute();
            }
        }
    }

    /**
     * Sends the post. type is 1 for text only, 2 for images, 3 for audio and 4 for video, where a
     * video post also sends its thumbnail as images; the JSON fields come from the upload task
     * that ran just before.
     */
    private void publishCircle() {

        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!TextUtils.isEmpty(etContent.getText().toString())) {

            map.put("text", etContent.getText().toString());
        }
        int type = 1;
        if (!selectedMedia.isEmpty()) {
            LocalMedia data = selectedMedia.get(0);
            if (PictureMimeType.isHasImage(data.getMimeType())) {//图片
                type = 2;
                map.put("images", imagesJson);

            } else if (PictureMimeType.isHasAudio(data.getMimeType())) {//音频
                type = 3;
                map.put("audios", audiosJson);
            } else {//视频
                type = 4;
                map.put("videos", videosJson);
                map.put("images", imagesJson);
            }

        }

        if (circle != null) {
            map.put("circleId", circle.getCircleId());
        }
        if (!selectedTopics.isEmpty()) {
            // Tags are joined with ';' and the leading one is dropped: topics "a" and "b" give
            // ";a;b", then "a;b".
            StringBuffer sb = new StringBuffer();
            for (Topic topic : selectedTopics) {
                sb.append(";");
                sb.append(topic.getTagName());
            }
            map.put("tag", sb.toString().replaceFirst(";", ""));
        }
        // Each switch is sent as 1 when checked and 0 when not.
        map.put("isAllowComment", String.valueOf(scProhibitComments.isChecked() ? 1 : 0));
        map.put("hideSameSex", String.valueOf(scHideSameSex.isChecked() ? 1 : 0));
        map.put("nameless", String.valueOf(scAnonymousRelease.isChecked() ? 1 : 0));
        map.put("type", String.valueOf(type));

        // Device model and OS version go along with every post.
        map.put("model", DeviceInfoUtils.getModel());
        map.put("osVersion", DeviceInfoUtils.getOsVersion());

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().publishCircleUrl)
                .params(map)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(PublishCirclesActivity.this, getString(R.string.publish_succ));
                            // A successful post closes the screen.
                            PublishCirclesActivity.this.finish();
                        } else {
                            ToastUtil.showToast(PublishCirclesActivity.this, response.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PublishCirclesActivity.this);
                    }
                });
    }

    /**
     * Uploads a thumbnail made from the first frame, then the video. Results: 1 means no network
     * (opens login history), 2 means the thumbnail was not saved, 3 or 4 means the thumbnail
     * upload failed, 5 means the video upload failed, and 6 or null goes on to publish.
     */
    private class UploadVideoTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(PublishCirclesActivity.this);
        }

        /**
         * Converts a content URI to a file path first, because the retriever is given a path
         * string. It takes the sync frame nearest time 0, saves it as a jpg, compresses it with
         * Luban and uploads it, then uploads the video.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            String videoPath = selectedMedia.get(0).getPath();
            if (videoPath.contains("content://")) {
                videoPath = UriPathUtil.getPath(Uri.parse(videoPath), context); //转换
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // The file name uses the current time to the second, in the pattern
            // VID_yyyyMMdd_HHmmss.jpg, inside the video directory.
            String savePath = VideoPathUtil.getVideoDir() +
                    "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            boolean result = BitmapUtil.saveBitmap(bitmap, savePath);
            if (!result) {
                return 2;
            }
            try {
                File thumbFile = Luban.with(PublishCirclesActivity.this)
                        .get(savePath);

                List<String> sources = new ArrayList<>();
                sources.add(thumbFile.getAbsolutePath());
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("userId", "" + coreManager.getSelf().getUserId());
                params.put("validTime", "-1");// 文件有效期

                FileUploader fileUploader = new FileUploader();
                String result2 = fileUploader.upload(coreManager.getConfig().uploadUrl, params, sources);
                if (TextUtils.isEmpty(result2)) {
                    return 4;
                }
                UploadFileResult response = JSON.parseObject(result2, UploadFileResult.class);
                if (ResultParser.defaultParser(PublishCirclesActivity.this, response, true)) {
                    if (response.getData() != null) {
                        UploadFileResult.Data data = response.getData();
                        // imagesJson is only replaced when the server returns images for the
                        // thumbnail.
                        if (data.getImages() != null && data.getImages().size() > 0) {

                            imagesJson = JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter);
                        }
                        // The video upload's result, 5 or 6, becomes this task's result.
                        return uploadVideo(videoPath);
                    }
                } else {
                    return 4;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer intent) {
            super.onPostExecute(intent);
            LoadingDialog.dismiss();
            if (intent == 1) {
                startActivity(new Intent(PublishCirclesActivity.this, LoginHistoryActivity.class));
            } else if (intent == 2) {
                ToastUtil.showToast(PublishCirclesActivity.this, getString(R.string.save_video_thumb_fail));
            } else if (intent == 3 || intent == 4) {
                ToastUtil.showToast(PublishCirclesActivity.this, R.string.upload_video_thumb_fail);
            } else if (intent == 5) {
                ToastUtil.showToast(PublishCirclesActivity.this, R.string.upload_failed);
            } else {
                publishCircle();
            }
        }
    }

    /**
     * Runs on UploadVideoTask's background thread. Returns 6 and stores videosJson when the server
     * lists at least one video; an empty response, a rejected result or no videos give 5.
     */
    private Integer uploadVideo(String videoPath) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", "" + coreManager.getSelf().getUserId());
        params.put("validTime", "-1");// 文件有效期
        FileUploader fileUploader = new FileUploader();
        String result = fileUploader.upload(coreManager.getConfig().uploadUrl, params, Arrays.asList(videoPath));
        Log.e("videoResult", result);
        if (TextUtils.isEmpty(result)) {
            return 5;
        }

        UploadFileResult response = JSON.parseObject(result, UploadFileResult.class);

        if (ResultParser.defaultParser(this, response, true)) {
            if (response.getData() != null) {
                UploadFileResult.Data data = response.getData();
                if (data.getVideos() != null && data.getVideos().size() > 0) {
                    videosJson = JSON.toJSONString(data.getVideos(), UploadFileResult.sAudioVideosFilter);
                    return 6;
                }
            }
        }

        return 5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付页面返回时询问支付是否已完成
        if (pendingPayData != null && pendingPayData.getPayType().equals("wx_pay_circle_purchase")) {
            showPayResultDialog();

        }

    }

    //微信支付成功回调
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent wxPaySuccEvent) {
        // Cleared before checking the type, so the confirm popup will not show on the next
        // onResume.
        pendingPayData = null;
        if (wxPaySuccEvent.getType().equals("wx_pay_circle_purchase")) {
            // Error code 0 creates the order with typeB 0 and no password, the same as the
            // handler's success branch.
            if (wxPaySuccEvent.getErrCode() == 0) {

                createPayOrder(0, "");
            }
        }
    }

    // 记录发起的微信支付信息
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayDataReceived(WxPayExtData wxPayExtData) {
        // Its tradeNo is attached to the order in createPayOrder, and its pay type is checked in
        // onResume and the confirm popup.
        pendingPayData = wxPayExtData;
    }

    /**
     * Uploads the single recording and reports 1 when not logged in, 2 on any failure, or 3 to go
     * on to publish. The server's success count must equal its total; the first returned audio
     * gets the local duration as its length before being serialized into audiosJson.
     */
    private class UploadAudioTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(PublishCirclesActivity.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("access_token", coreManager.getSelfStatus().accessToken);
            map.put("userId", "" + coreManager.getSelf().getUserId());
            map.put("validTime", "-1");// 文件有效期


            try {
                String path = selectedMedia.get(0).getPath();
                // A content URI is turned into a file path before the upload.
                if (path.contains("content://")) {
                    path = UriPathUtil.getPath(Uri.parse(path), PublishCirclesActivity.this.context); //转换
                }
                FileUploader fileUploader = new FileUploader();
                String result = fileUploader.upload(coreManager.getConfig().uploadUrl, map, Arrays.asList(path));
                if (TextUtils.isEmpty(result)) {
                    return 2;
                }
                UploadFileResult uploadFileResult = JSON.parseObject(result, UploadFileResult.class);
                if (ResultParser.defaultParser(PublishCirclesActivity.this, uploadFileResult, true)) {
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        return 2;
                    }
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data data = uploadFileResult.getData();
                        if (data.getAudios() != null && data.getAudios().size() > 0) {
                            if (!data.getAudios().isEmpty()) {
                                // The length is the whole-second duration set in onAudioRecorded.
                                data.getAudios().get(0).setLength(selectedMedia.get(0).getDuration());
                                audiosJson = JSON.toJSONString(data.getAudios(), UploadFileResult.sAudioVideosFilter);
                            }

                        }
                        // Any non-null data counts as success here.
                        return 3;
                    }
                } else {
                    return 2;
                }

            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
                e.printStackTrace();
                return 2;
            }
            return 2;
        }

        @Override
        protected void onPostExecute(Integer intent) {
            super.onPostExecute(intent);
            LoadingDialog.dismiss();
            if (intent == 1) {
                startActivity(new Intent(PublishCirclesActivity.this, LoginHistoryActivity.class));
            } else if (intent == 2) {
                ToastUtil.showToast(PublishCirclesActivity.this, getString(R.string.upload_failed));
            } else {
                publishCircle();
            }
        }
    }

    /**
     * Watermarks each selected image, compresses it with Luban and uploads all files in one
     * request. Results are 1 when not logged in, 2 on any failure, and 3 to go on to publish.
     */
    private class UploadImagesTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(PublishCirclesActivity.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("access_token", coreManager.getSelfStatus().accessToken);
            map.put("userId", "" + coreManager.getSelf().getUserId());
            map.put("validTime", "-1");// 文件有效期
            try {
                List<String> fileList = new ArrayList<>();
                for (LocalMedia localMedia : selectedMedia) {
                    String path = localMedia.getPath();
                    if (path.contains("content://")) {

                        // 如果是以content://开头的uri, 需要转换
                        path = UriPathUtil.getPath(Uri.parse(path), PublishCirclesActivity.this.context); //转换
                    }
                    //压缩前添加
                    File waterMarkFile = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(path, null));

                    // One image that cannot be watermarked throws, which ends the whole task with
                    // 2 and uploads nothing.
                    if (waterMarkFile != null) {
                        // Compress
                        fileList.add(Luban.with(PublishCirclesActivity.this)
                                .ignoreBy(100)
                                .get(waterMarkFile.getAbsolutePath()).getAbsolutePath());

                    } else {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                }

                FileUploader fileUploader = new FileUploader();
                String result = fileUploader.upload(coreManager.getConfig().uploadUrl, map, fileList);
                if (TextUtils.isEmpty(result)) {
                    return 2;
                }
                UploadFileResult uploadFileResult = JSON.parseObject(result, UploadFileResult.class);
                if (ResultParser.defaultParser(PublishCirclesActivity.this, uploadFileResult, true)) {
                    // Every file must succeed: five of six uploaded gives 2, and nothing is
                    // published.
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        return 2;
                    }
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data data = uploadFileResult.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) {
                            if (!data.getImages().isEmpty()) {
                                imagesJson = JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter);
                            }
                        }
                        return 3;
                    }
                } else {
                    return 2;
                }

            } catch (Exception e) {
                LogUtils.log("uploadResult", e.getMessage());
                ToastUtil.showToast(context, e.getMessage());
                e.printStackTrace();
                return 2;
            }

            return 2;
        }

        /**
         * 1 opens the login history screen, 2 shows the upload failure toast, and 3 goes on to
         * publishCircle.
         */
        @Override
        protected void onPostExecute(Integer intent) {
            super.onPostExecute(intent);
            LoadingDialog.dismiss();
            if (intent == 1) {
                startActivity(new Intent(PublishCirclesActivity.this, LoginHistoryActivity.class));
            } else if (intent == 2) {
                ToastUtil.showToast(PublishCirclesActivity.this, getString(R.string.upload_failed));
            } else {
                publishCircle();
            }
        }
    }
}
