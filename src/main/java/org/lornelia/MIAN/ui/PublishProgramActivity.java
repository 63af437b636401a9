/*
 * Collects the fields of a program post (theme, address, expectation, date, broadcast time, up to
 * six photos and two switches) and turns them into a Radio that is queued for upload. Publishing
 * starts in verifyAndPublish, which checks that the fields are filled and then fetches fresh user
 * info. A user who qualifies goes straight to queuePublish. Anyone else gets a tip popup that
 * leads to membership or authentication screens, or to payment. Payment results arrive through
 * payHandler, EventBus events or a confirm popup shown in onResume, and each of these paths ends
 * in payAndPublish, which queues the post once the server accepts. EventBus registration spans
 * onStart to onDestroy, and pendingPayData is the state shared between the payment callbacks.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.map.bean.Place;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import top.zibin.luban.Luban;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.bean.BodyBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.BroadcastingTimePopupWindow;
import org.lornelia.MIAN.view.ExpectationPopup;
import org.lornelia.MIAN.view.ThemePopupWindow;
import org.lornelia.MIAN.view.TopupOrPayTipPopup;

/**
 * 发布节目
 */
public class PublishProgramActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Request codes let onActivityResult tell the photo picker's result apart from the address
     * chooser's.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;// 选择图片
    private static final int REQUEST_CHOOSE_ADDRESS = 1002;// 选择地址

    private BLTextView publishButton;
    private RecyclerView rvAlbum;
    private TextView needPayText;

    private LinearLayout themeLayout;
    private TextView themeText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout expectationLayout;
    private TextView expectationText;
    private LinearLayout dateLayout;
    private TextView dateText;
    private LinearLayout timeLayout;
    private TextView timeText;
    private Switch commentSwitch;
    private Switch sameSexSwitch;

    private ImageUrlAdapter photoAdapter;
    /**
     * Local paths of the chosen photos. The adapter shows this list followed by an empty-string
     * "add" tile when there are fewer than six, so adapter positions match indexes here.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Filled only by ImageUploadTask with the JSON of the uploaded images, then handed to
     * publishToServer.
     */
    private String uploadedImages;

    /**
     * Index into R.array.towardsActivity. It comes from the launching intent or the theme popup
     * and must stay within that array's bounds.
     */
    private int category;// 分类
    private Place place;// 发布 地址
    /**
     * Index into R.array.broadcastingTime. It stays 0 until the time popup reports a choice, so
     * validation checks timeText instead of this field.
     */
    private int activityWhen;// 选择的时间
    private String expectation;// 选择期望对象
    private BroadcastingTimePopupWindow timePopup;
    private ExpectationPopup expectationPopup;
    private DatePickerDialog datePickerDialog;
    private ThemePopupWindow themePopup;

    /**
     * Price string from client config, shown in the hint, tip popup, pay popup and password
     * dialog, and sent as moneyStr and inside the payment signature.
     */
    private String payPrice;
    private PayPopupWindow payPopup;

    /**
     * Set by the WxPayExtData event and cleared by the success event, the cancel button, and every
     * payAndPublish response or error. While set, onResume asks whether payment finished, and its
     * tradeNo goes into the pay request.
     */
    private WxPayExtData pendingPayData;// 待发布的付费数据
    private ConfirmPopupView payConfirmPopup;
    private TopupOrPayTipPopup vipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_program;
    }

    @Override
    protected void initView() {
        // Read first because needPayText below formats this value into its string.
        payPrice = coreManager.getClientConfig().getFuncPrice();
        titleCenterText.setText(getString(R.string.publish_program));

        rvAlbum = findViewById(R.id.rv_album);
        // Three-column grid with vertical scrolling turned off, so the photo grid never scrolls by
        // itself.
        rvAlbum.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        needPayText = findViewById(R.id.tv_need_pay);
        // The price replaces the placeholder in the format string, e.g. a price of "10" is
        // inserted where the string's %s sits.
        needPayText.setText(String.format(getString(R.string.vip_free_or_else_s), payPrice));

        themeLayout = findViewById(R.id.ll_theme);
        themeText = findViewById(R.id.tv_theme);
        themeText.setOnClickListener(this);

        addressLayout = findViewById(R.id.ll_address);
        addressText = findViewById(R.id.tv_address);
        addressText.setOnClickListener(this);

        expectationLayout = findViewById(R.id.ll_expectation);
        expectationText = findViewById(R.id.tv_expectation);
        expectationText.setOnClickListener(this);

        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);

        timeLayout = findViewById(R.id.ll_time);
        timeText = findViewById(R.id.tv_time);
        timeText.setOnClickListener(this);

        commentSwitch = findViewById(R.id.sc_prohibit_comments);

        sameSexSwitch = findViewById(R.id.sc_hide_same_sex);

        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);

        photoAdapter = new ImageUrlAdapter(R.layout.item_select_photo);
        // The casts pick which listener interface each adapter setter receives, since this
        // activity implements both.
        photoAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        photoAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        rvAlbum.setAdapter(photoAdapter);
    }

    @Override
    protected void afterInitView() {
        if (getIntent() != null) {
            // A missing extra gives 0, the first theme. Any value must be a valid index into
            // towardsActivity or the lookup below throws.
            category = getIntent().getIntExtra("category", 0);
            String[] towards = getResources().getStringArray(R.array.towardsActivity);
            String categoryString = towards[category];
            themeText.setText(categoryString);

            // The place extra is read without a null check, so the launching intent has to supply
            // it. The label is b() and d() joined by a hyphen.
            place = getIntent().getParcelableExtra("place");
            addressText.setText(place.b() + "-" + place.d());
        }

        // The empty string is the "add photo" tile that onItemClick treats as a request to pick
        // photos.
        photoAdapter.addData("");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps straight into selectedImages because the placeholder is always last.
        // The adapter is rebuilt as the remaining paths plus a fresh placeholder, so removing one
        // of six photos gives five photos and an add tile.
        selectedImages.remove(position);
        photoAdapter.getData().clear();
        photoAdapter.addData(selectedImages);
        photoAdapter.addData("");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the empty placeholder opens the picker. Tapping a photo previews the whole list
        // starting at the tapped position.
        if (TextUtils.isEmpty(photoAdapter.getItem(position))) {
            selectPhoto();
        } else {
            Intent intent = new Intent(this, MultiImagePreviewActivity.class);
            intent.putExtra("images", selectedImages);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * Invoked for a refused storage permission. It shows a notice whose single confirm button does
     * nothing else.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm), null, null, true)
                .show();
    }

    /**
     * Invoked when the permission is refused permanently. Confirming opens this app's system
     * settings page, the only way left to grant it.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                                getString(R.string.cannot_write_store_authority_please_open_setting),
                                null, getString(R.string.confirm),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        AppSettingsOpener.openSettings(PublishProgramActivity.this);
                                    }
                                }, null, true)
                        .show();
    }

    // 权限检查后由切面回调 launchPhotoPicker
    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void selectPhoto() {
        // Builds a join point for selectPhoto with this activity as both this and target, to hand
        // to the permission aspect.
        JoinPoint joinPoint = Factory.makeJP(SELECT_PHOTO_JOIN_POINT, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        // The invoker packs the activity and join point so the aspect can proceed to the picker
        // once the permission is granted.
        ProceedingJoinPoint proceedingJoinPoint = new PublishProgramActivityInvoker(new Object[]{this, joinPoint})
                .linkClosureAndJoinPoint(69648);
        // The PermissionNeed annotation is found by reflection on the first call and cached in a
        // static field. A missing method becomes an IllegalStateException.
        Annotation annotation = selectPhotoAnnotation;
        if (annotation == null) {
            try {
                annotation = PublishProgramActivity.class.getDeclaredMethod("selectPhoto")
                        .getAnnotation(PermissionNeed.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            selectPhotoAnnotation = annotation;
        }
        // PermissionAspect decides from the annotation's permission list whether to proceed, or to
        // fall into denied or deniedForever.
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    /**
     * 选择时间
     */
    private void showTimePicker() {
        // Created once and reused. The listener stores the chosen index in activityWhen and shows
        // the matching label from broadcastingTime.
        if (null == timePopup) {
            timePopup = new BroadcastingTimePopupWindow(this);
            timePopup.setListener(new BroadcastingTimePopupWindow.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(int when) {
                    String[] broadcastingTimeArray = getResources().getStringArray(R.array.broadcastingTime);
                    activityWhen = when;
                    timeText.setText(broadcastingTimeArray[when]);
                }
            });
        }
        // Dims the window to half opacity while the bottom popup is shown.
        timePopup.setWindowAlpha(this, 0.5f);
        timePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    /**
     * 选择日期
     */
    private void showDatePicker() {
        // Today's date is used only as the initial selection when the dialog is first created.
        // Later opens reuse the dialog and keep whatever was picked before.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this,
                    R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int y, int m, int d) {
                    // DatePicker months are zero-based, hence m + 1. With no zero padding, y, m=2,
                    // d=7 shows as "y-3-7", and that text is what queuePublish sends as
                    // activityDate.
                    dateText.setText(String.format("%s-%s-%s", y, m + 1, d));
                }
            }, year, month, day);
        }
        datePickerDialog.show();
    }

    /**
     * 选择期望
     */
    private void showExpectationPicker() {
        // Lazily created once. A selection is stored in expectation and echoed in expectationText,
        // which is what validation checks.
        if (null == expectationPopup) {
            expectationPopup = new ExpectationPopup(this);
            expectationPopup.setOnExpectationSelectListener(new ExpectationPopup.OnExpectationSelectListener() {
                @Override
                public void onSelect(String selected) {
                    expectation = selected;
                    expectationText.setText(selected);
                }
            });
        }
        expectationPopup.setWindowAlpha(this, 0.5f);
        expectationPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
    }

    /**
     * Theme popup, created once. Picking a theme overwrites the category taken from the intent and
     * updates themeText from the same array.
     */
    public void inflateContentView() {
        if (null == themePopup) {
            themePopup = new ThemePopupWindow(this);
            themePopup.setListener(new ThemePopupWindow.OnThemeSelectedListener() {
                @Override
                public void onThemeSelected(int theme) {
                    category = theme;
                    String[] towardsActivity = getResources().getStringArray(R.array.towardsActivity);
                    themeText.setText(towardsActivity[theme]);
                }
            });
        }
        themePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks pass through ClickFilterAspect.aroundClick. The closure carries the activity, the
        // clicked view and a join point that includes the view as argument.
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new PublishProgramClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static click handler that switches on the view id. It takes the activity explicitly because
     * it is static.
     */
    static final void dispatchClick(PublishProgramActivity obj, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.tv_date:
                obj.showDatePicker();
                break;
            case R.id.tv_time:
                obj.showTimePicker();
                break;
            case R.id.tv_expectation:
                obj.showExpectationPicker();
                break;
            case R.id.tv_theme:
                obj.inflateContentView();
                break;
            case R.id.tv_address: {
                // The chooser receives the current category, and its result returns through
                // onActivityResult under REQUEST_CHOOSE_ADDRESS.
                Intent intent = new Intent(obj, ChooseAddressActivity.class);
                intent.putExtra("category", obj.category);
                obj.startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
            }
            break;
            case R.id.tv_publish: {// 点击发布 需要先验证VIP\实名认证状态 如果不是VIP or 没有进行实名认证 跳转充值界面
                obj.verifyAndPublish();
            }
            break;
            case R.id.btn_tobe_vip:// 成为 vip 或者 实名认证
                // These two ids come from the tip popup, so vipDialog must already have been built
                // by showVipDialog. The popup is dismissed before moving on.
                obj.vipDialog.dismiss();
                Button button = (Button) v;
                Intent intent = new Intent();
                // The target depends on the button text matching exactly one of the two labels
                // that verifyAndPublish passes to showVipDialog.
                if (button.getText().toString().equals("成为会员，免费发布")) {
                    intent.setClass(obj, MembershipCenterActivity.class);
                } else if (button.getText().toString().equals("认证身份，免费发布")) {
                    // Sex 1 opens the male authentication screen, and any other value opens the
                    // female one.
                    if (obj.getLoginUser().getSex() == 1) {
                        intent.setClass(obj, MaleAuthenticationIndexActivity.class);
                    } else {
                        intent.setClass(obj, FemaleAuthenticationIndexActivity.class);
                    }
                }
                obj.startActivity(intent);
                break;
            case R.id.btn_pay:
                obj.vipDialog.dismiss();
                // Paying instead of upgrading opens the pay popup built in showPayDialog.
                obj.showPayDialog();
                break;
        }
    }

    /**
     * Opens the picker in multi-select mode without camera, capped at six. Already chosen paths
     * are preselected, so the result is the full new selection, not an addition.
     */
    static final void launchPhotoPicker(PublishProgramActivity obj, JoinPoint jp) {
        PhotoPickerIntent intent = new PhotoPickerIntent(obj);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(6);// 最多选择6张
        intent.setSelectedPaths(obj.selectedImages);// 当前已选中的图片path集合
        obj.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker result replaces selectedImages outright. The add tile is appended only under
        // six, e.g. four photos show four tiles plus add, and six show no add tile.
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            if (null != intent) {
                List<String> photos = intent.getStringArrayListExtra("select_result");
                selectedImages.clear();
                selectedImages.addAll(photos);
                photoAdapter.getData().clear();
                photoAdapter.addData(selectedImages);
                if (selectedImages.size() < 6) {
                    photoAdapter.addData("");
                }
            } else {
                // A missing result intent is reported as a failed album pick, and the selection is
                // kept.
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_CHOOSE_ADDRESS && resultCode == RESULT_OK) {
            // The chosen place replaces the one from the launch intent and refreshes the label the
            // same way afterInitView builds it.
            place = intent.getParcelableExtra("place");
            addressText.setText(place.b() + "-" + place.d());
        }
    }

    /**
     * 验证参数并 判断是否可以 免费发布 如果不可以则需要支付
     */
    private void verifyAndPublish() {
        // 主题不为空
        if (TextUtils.isEmpty(themeText.getText().toString())) {
            // The checks run in order on the visible text, and the first empty field stops
            // publishing with its own toast.
            ToastUtil.showToast(PublishProgramActivity.this, "请选择节目主题");
            return;
        }
        // 地点不为空
        if (TextUtils.isEmpty(addressText.getText().toString())) {
            ToastUtil.showToast(PublishProgramActivity.this, "请选择地点");
            return;
        }
        // 期望对象不为空
        if (TextUtils.isEmpty(expectationText.getText().toString())) {
            ToastUtil.showToast(PublishProgramActivity.this, "请选择期望对象");
            return;
        }
        // 日期不为空
        if (TextUtils.isEmpty(dateText.getText().toString())) {
            ToastUtil.showToast(PublishProgramActivity.this, "请选择日期");
            return;
        }
        // 时间不为空
        if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastUtil.showToast(PublishProgramActivity.this, "请选择广播时间");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Fresh user info is fetched because the free-publish decision relies on the server's
        // current vip and isPeople flags.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        HttpClientManager.post().url(coreManager.getConfig().userInfoUrl).params(params).build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            User user = response.getData();
                            // Sex comes from the locally cached self. For 0, an isPeople flag of 1
                            // publishes free, and for any other sex vip 1 does. Otherwise the tip
                            // popup opens with a label that dispatchClick later matches by text.
                            if (coreManager.getSelf().getSex() == 0) {// 女性用户认证成功免费  未认证收费
                                if (user.getIsPeople() == 1) {
                                    queuePublish();
                                    return;
                                }

                                showVipDialog("认证身份，免费发布");
                            } else {// 男性成为VIP免费 未成为VIP收费
                                if (user.getVip() == 1) {
                                    queuePublish();
                                    return;
                                }

                                showVipDialog("成为会员，免费发布");
                            }
                        } else {
                            // A result code other than 1 shows the server's message and publishes
                            // nothing.
                            ToastUtil.showToast(PublishProgramActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The loading dialog is dismissed on both success and network error so it
                        // never stays on screen.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PublishProgramActivity.this);
                    }
                });
    }

    /**
     * 加入发布队列
     */
    private void queuePublish() {
        // Builds the post from the form fields and the cached profile of the current user. Nothing
        // is sent here; the Radio goes into RadioQueue for the service started below.
        Radio radio = new Radio();
        BodyBean bodyBean = new BodyBean();
        radio.setBody(bodyBean);
        radio.setIsActivity(1);
        radio.setNickname(coreManager.getSelf().getNickName());
        // The user id is parsed to an int before the try block, so a non-numeric id throws out of
        // this method rather than showing the queue toast.
        radio.setUserId(Integer.parseInt(coreManager.getSelf().getUserId()));
        radio.setSex(coreManager.getSelf().getSex());
        radio.setTime(System.currentTimeMillis());
        radio.setLocation(place.d());
        radio.setCityName(place.b());
        radio.setCategory(category);
        radio.setActivityDate(dateText.getText().toString());
        radio.setActivityWhen(activityWhen);
        radio.setExpectation(expectation);
        // place.c() provides the values given to setLatitude and setLongitude through a() and b().
        radio.setLatitude(place.c().a());
        radio.setLongitude(place.c().b());
        radio.setIsAllowComment(commentSwitch.isChecked() ? 1 : 0);
        radio.setIsHideSameSex(sameSexSwitch.isChecked() ? 1 : 0);
        radio.setIsGoddess(coreManager.getSelf().getIsGoddess());
        radio.setVip(coreManager.getSelf().getVip());
        radio.setRicher(coreManager.getSelf().getRicher());
        radio.setStar(coreManager.getSelf().getStar());

        if (!selectedImages.isEmpty()) {
            List<Resource> resources = new ArrayList<>();
            for (String imagePath : selectedImages) {
                Resource resource = new Resource();
                // Both fields hold the local path for now. UploadService is handed the upload URL
                // along with the queue.
                resource.setOUrl(imagePath);
                resource.setTUrl(imagePath);
                resources.add(resource);
            }
            bodyBean.setImages(resources);
        }
        // A second clock read, taken separately from setTime above, so the two values can differ
        // by a few milliseconds.
        radio.setPreReleaseId(System.currentTimeMillis());

        try {
            // Order matters: the radio is queued before the service starts, then a
            // "refresh_radio_size" broadcast is sent and the activity closes.
            RadioQueue.getInstance().add(radio);
            startService(new Intent(this, UploadService.class).putExtra("url", coreManager.getConfig().publishRadioUrl)
                    .putExtra("upload_url", coreManager.getConfig().uploadUrl)
                    .putExtra("accessToken", coreManager.getSelfStatus().accessToken)
                    .putExtra("userId", coreManager.getSelf().getUserId()));
            Intent intent = new Intent();
            intent.setAction("refresh_radio_size");
            sendBroadcast(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the activity stays open with the form intact, so the user can try
            // again.
            ToastUtils.showShort("加入任务队列失败：" + e.getMessage());
        }
    }

    /**
     * 发布到服务器
     */
    private void publishToServer(String images) {
        Map<String, String> params = new HashMap<>();
        // The images parameter is sent only when the upload produced a non-empty JSON string.
        if (!TextUtils.isEmpty(images)) {
            params.put("images", images);
        }
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("isAllowComment", commentSwitch.isChecked() ? "1" : "0");
        params.put("isActivity", "1");
        params.put("location", place.d());
        params.put("cityName", place.b());
        params.put("category", String.valueOf(category));
        params.put("activityDate", dateText.getText().toString());
        params.put("activityWhen", String.valueOf(activityWhen));
        params.put("expectation", expectation);
        params.put("latitude", String.valueOf(place.c().a()));
        params.put("longitude", String.valueOf(place.c().b()));
        params.put("hideSameSex", sameSexSwitch.isChecked() ? "1" : "0");

        LoadingDialog.show(this);
        HttpClientManager.post().url(coreManager.getConfig().publishRadioUrl).params(params).build()
                .execute(new HttpCallback<Radio>(Radio.class) {
                    @Override
                    public void onResponse(HttpResponse<Radio> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(PublishProgramActivity.this, "发布成功");
                            // The Radio returned by the server is posted on EventBus for any
                            // subscriber before the activity closes.
                            EventBus.getDefault().post(response.getData());
                            finish();
                        } else {
                            ToastUtil.showToast(PublishProgramActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PublishProgramActivity.this);
                    }
                });
    }

    // 显示 开通VIP 提示框
    private void showVipDialog(String btTittle) {
        // Built only once, so the label and price of the first call stay for the life of the
        // activity.
        if (vipDialog == null) {
            vipDialog = new TopupOrPayTipPopup(this, "发节目", btTittle, payPrice, this);
        }
        vipDialog.show();
    }

    /**
     * 展示支付界面
     */
    private void showPayDialog() {
        if (payPopup == null) {
            // The pay popup is tagged "wx_pay_radio_purchase", the same type the EventBus handlers
            // and onResume compare against, and it reports back through payHandler.
            payPopup = new PayPopupWindow(this, 0, "wx_pay_radio_purchase", payPrice, coreManager, payHandler);
            payPopup.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    // Wallet pay continues with type 0 and the other option with type 1, each
                    // passing through the pay-password check.
                    checkPayPasswordThenPay(0);
                }

                @Override
                public void onMaskPay() {
                    checkPayPasswordThenPay(1);
                }
            });
        }
        payPopup.show();
    }

    /**
     * The handler holds the activity only through a WeakReference, and onDestroy clears its queued
     * messages.
     */
    private Handler payHandler = new PayResultHandler(this);

    class PayResultHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public PayResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    // Messages with what 17 carry a result map. Success calls payAndPublish with
                    // an empty password, which marks the request as a recharge with no signature.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_success));
                        payAndPublish(0, "");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "6001"则代表用户中途取消
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // The cancel message uses the activity's context field, while the
                            // other toasts use the weak reference.
                            ToastUtil.showToast(context, getString(R.string.pay_cancel));
                        } else {
                            ToastUtil.showToast(activityRef.get(), getString(R.string.pay_error));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showPayPasswordDialog(int type) {
        // A new dialog is made on every call. The entered password is forwarded together with the
        // pay type the user chose.
        PayPasswordVerifyDialog payPasswordVerifyDialog = new PayPasswordVerifyDialog(this);
        payPasswordVerifyDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                payAndPublish(type, password);
            }
        });
        payPasswordVerifyDialog.setActionTitle("付费发布");
        payPasswordVerifyDialog.setAmount(payPrice);
        payPasswordVerifyDialog.show();
    }

    // 同步支付状态并发布
    private void payAndPublish(int typeB, String payPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // An empty password means the payment already happened elsewhere, so isRecharge is "1". A
        // password means a direct charge with "0".
        params.put("isRecharge", TextUtils.isEmpty(payPassword) ? "1" : "0");
        params.put("moneyStr", payPrice);
        params.put("typeB", String.valueOf(typeB));
        if (pendingPayData != null) {
            // The tradeNo is sent only while an external payment is pending.
            params.put("tradeNo", pendingPayData.getTradeNo());
        }

        PostRequestBuilder builder = HttpClientManager.post()
                .url(coreManager.getConfig().payRadioUrl).params(params);
        // Only password payments are signed. The signature hashes the hash of time plus price, the
        // user id, the access token and the password hash, with time in Unix seconds also sent as
        // a parameter.
        if (!TextUtils.isEmpty(payPassword)) {
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", time);
            builder.sign(SignUtils.sign(SignUtils.sign(time + payPrice) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken +
                    SignUtils.sign(payPassword)));
        }

        LoadingDialog.show(this);
        builder.build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // pendingPayData is cleared on both success and error, so onResume stops
                        // asking about the same payment.
                        pendingPayData = null;
                        if (response.getResultCode() == 1) {
                            // Only a result code of 1 from the pay endpoint leads to queuing the
                            // post.
                            queuePublish();
                        } else {
                            ToastUtil.showToast(PublishProgramActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        pendingPayData = null;
                        ToastUtil.showNetError(PublishProgramActivity.this);
                    }
                });
    }

    /**
     * Watermarks each selected image, compresses it and uploads the set. On success it stores the
     * uploaded image JSON for publishToServer.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, Integer> {
        /**
         * 上传结果 1为需要重新登录  2为上传失败  3为上传成功
         */
        @Override
        protected Integer doInBackground(Void... ignored) {
            // Without a login it returns 1 at once and nothing is uploaded.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", "-1");

            List<String> needCompressedImagePath = new ArrayList<>();
            try {
                for (String mediaKey : selectedImages) {
                    File fileWaterMark = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(mediaKey, null));
                    // A null watermark file throws, and the catch below turns it into result 2.
                    if (fileWaterMark == null) {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    // Luban's ignoreBy(100) skips compression for files under that size in KB, and
                    // the compressed file's path is what gets uploaded.
                    needCompressedImagePath.add(Luban.with(PublishProgramActivity.this).ignoreBy(100)
                            .get(fileWaterMark.getAbsolutePath()).getAbsolutePath());
                }

                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params,
                        needCompressedImagePath);

                if (TextUtils.isEmpty(result)) {
                    return 2;
                }

                // The server reply must parse, pass ResultParser, and report success equal to
                // total. A partial upload such as five of six returns 2.
                UploadFileResult obj = JSON.parseObject(result, UploadFileResult.class);

                if (ResultParser.defaultParser(PublishProgramActivity.this, obj, true)) {
                    if (obj.getSuccess() == obj.getTotal()) {
                        UploadFileResult.Data uploadFileResultData = obj.getData();
                        if (uploadFileResultData != null) {
                            // If the data has no images, uploadedImages keeps its previous value
                            // while the task still returns 3.
                            if (uploadFileResultData.getImages() != null
                                    && uploadFileResultData.getImages().size() > 0
                                    && !uploadFileResultData.getImages().isEmpty()) {
                                uploadedImages = JSON.toJSONString(uploadFileResultData.getImages(),
                                        UploadFileResult.sImagesFilter, new SerializerFeature[0]);
                            }
                        } else {
                            return 2;
                        }
                    } else {
                        return 2;
                    }
                } else {
                    return 2;
                }

                return 3;
            } catch (Exception e) {
                // Any failure during watermarking, compression or upload shows its message and
                // returns 2.
                ToastUtil.showToast(PublishProgramActivity.this.context, e.getMessage());
                e.printStackTrace();

                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before background work starts, and every branch of
            // onPostExecute dismisses it.
            LoadingDialog.show(PublishProgramActivity.this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismiss();
                // Result 1 opens the login history screen instead of publishing.
                startActivity(new Intent(PublishProgramActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublishProgramActivity.this, getString(R.string.upload_failed));
            } else {
                LoadingDialog.dismiss();
                // Result 3 continues to the direct publish request with the uploaded image JSON.
                publishToServer(uploadedImages);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPayExtData(WxPayExtData wxPayExtData) {
        // Stored so onResume can ask the user about the payment once they return from the external
        // app.
        pendingPayData = wxPayExtData;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccEvent(WxPaySuccEvent wxPaySuccEvent) {
        // Pending data is cleared first. Only a "wx_pay_radio_purchase" event with error code 0
        // then calls payAndPublish.
        pendingPayData = null;
        if (wxPaySuccEvent.getType().equals("wx_pay_radio_purchase")) {
            if (wxPaySuccEvent.getErrCode() == 0) {// 支付成功
                payAndPublish(0, "");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check avoids registering twice.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for confirmation only when the pending payment carries this screen's pay type.
        if (pendingPayData != null && pendingPayData.getPayType().equals(
                "wx_pay_radio_purchase")) {// 微信支付 需要用户确认
            showPayResultDialog();
        }
    }

    // 显示 支付结果 提示框
    private void showPayResultDialog() {
        // Returns early if the popup is already showing, so repeated resumes don't stack dialogs.
        // It is created once and reused.
        if (payConfirmPopup != null && payConfirmPopup.isShow()) {
            return;
        }
        if (payConfirmPopup == null) {
            payConfirmPopup = new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished), getString(R.string.no),
                    getString(R.string.yes),
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm relies on pendingPayData still being set. Cancel drops it,
                            // so the question is not asked again.
                            if (pendingPayData.getPayType().equals("wx_pay_radio_purchase")) {
                                payAndPublish(0, "");
                            }
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            pendingPayData = null;
                        }
                    }, false);
        }
        payConfirmPopup.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the handler queue stops payment callbacks from running after
        // the activity is destroyed.
        EventBus.getDefault().unregister(this);
        payHandler.removeCallbacksAndMessages(null);
    }

    private void checkPayPasswordThenPay(int type) {
        // The flag is stored per user under "isPayPasswordSet" plus the user id, and defaults to
        // false. Without it the user is sent to set a password, and no payment is made.
        if (PreferenceUtil.getBoolean(context, "isPayPasswordSet"
                + this.coreManager.getSelf().getUserId(), false)) {
            showPayPasswordDialog(type);
        } else {
            startActivity(new Intent(context, ChangePayPasswordActivity.class));
        }
    }

    /**
     * Static join point data and the cached annotation, filled by the static initializer before
     * any instance exists.
     */
    private static JoinPoint.StaticPart SELECT_PHOTO_JOIN_POINT;
    private static Annotation selectPhotoAnnotation;
    private static JoinPoint.StaticPart ON_CLICK_JOIN_POINT;

    static {
        initJoinPoints();
    }

    // 切面连接点的静态信息
    private static void initJoinPoints() {
        // The signatures name selectPhoto with no parameters and onClick with a single View
        // parameter named v, matching the join points created in those methods.
        Factory factory = new Factory("PublishProgramActivity.java", PublishProgramActivity.class);
        SELECT_PHOTO_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.PublishProgramActivity", "", "", "",
                        "void"), 219);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.PublishProgramActivity",
                        "android.view.View", "v", "", "void"), 275);
    }
}
