/*
 * Lets the user write a post of text and up to six photos, optionally show a location, and publish
 * it. Tapping publish fetches a fresh profile from the server, and depending on the user's sex
 * either the isPeople or the vip flag decides between queueing the post at once and showing a
 * popup that offers membership, authentication or a paid publish. Every paid route ends in
 * requestPayAndPublish, which on success calls enqueuePublish to hand the post to UploadService
 * and close the screen. payExtData is shared state: an EventBus event sets it, onResume reads it
 * to ask whether an external payment finished, and each pay request clears it. Runtime permissions
 * use request codes 1002 to 1004, routed through permissionUtil.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.map.BaiduMapHelper;
import com.sk.weichat.map.MapHelper;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.bean.BodyBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.permission.utils.PermissionRequestUtil;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.TopupOrPayTipPopup;

public class PublishDynamicActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1001;

    private RecyclerView albumRecycler;
    private ImageUrlAdapter photoAdapter;
    private TextView needPayText;
    private EditText contentEdit;
    private Switch prohibitCommentsSwitch;
    private Switch hideSameSexSwitch;
    private BLTextView publishButton;
    private RelativeLayout locationLayout;
    private TextView locationText;
    private Switch showLocationSwitch;
    private MapHelper mapHelper;

    /**
     * Local paths of the chosen photos, in display order. The adapter shows these plus a trailing
     * empty string that acts as the "add photo" cell, so adapter positions below the list size
     * match indices in this list.
     */
    ArrayList<String> selectPhotos = new ArrayList<>();

    private PermissionRequestUtil permissionUtil;

    /**
     * JSON list of uploaded image entries, written by UploadImagesTask on its background thread
     * and read in onPostExecute; it stays null when the upload reply carries no images.
     */
    private String uploadedImages;

    private PayPopupWindow payDialog;
    private TopupOrPayTipPopup vipDialog;

    /**
     * City name from the last successful location fix; reset to null when the location switch is
     * turned off.
     */
    private String city;
    /**
     * Handed to PayPopupWindow, and PayResultHandler reacts to messages whose what is 17 by
     * checking the payment result.
     */
    private final Handler payHandler = new PayResultHandler(this);
    /**
     * Set by the onPayExtData event when an external payment starts; a non-null value makes
     * onResume ask whether it finished, and its tradeNo goes into the pay request.
     */
    private WxPayExtData payExtData;
    /**
     * Price string from the client config, shown in the hint label and the dialogs, sent as
     * moneyStr and mixed into the password signature.
     */
    private String funcPrice;

    /**
     * Built lazily on the first showPayResultPopup call and reused after that.
     */
    private ConfirmPopupView confirmPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initView() {
        // Read before any view setup because the hint label below and every later dialog use it.
        funcPrice = coreManager.getClientConfig().getFuncPrice();

        titleCenterText.setText(getString(R.string.publish_dynamic));
        albumRecycler = findViewById(R.id.rv_album);
        // Four columns with vertical scrolling turned off. At most six cells ever appear (the add
        // cell is dropped at six photos), so the grid never needs more than two rows.
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        needPayText = findViewById(R.id.tv_need_pay);
        // Fills the hint string's placeholder with the price, e.g. a price of "10" gives the
        // localized "free for VIP, otherwise 10" message.
        needPayText.setText(String.format(getString(R.string.vip_free_or_else_s), funcPrice));
        contentEdit = findViewById(R.id.edt_content);
        prohibitCommentsSwitch = findViewById(R.id.sc_prohibit_comments);
        hideSameSexSwitch = findViewById(R.id.sc_hide_same_sex);
        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);

        locationLayout = findViewById(R.id.rl_location);
        locationText = findViewById(R.id.tv_location);
        showLocationSwitch = findViewById(R.id.sc_show_location);
        showLocationSwitch.setOnClickListener(this);

        photoAdapter = new ImageUrlAdapter(R.layout.item_select_photo);
        // The activity implements several listener interfaces, so the casts pick which one each
        // setter receives.
        photoAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        photoAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        albumRecycler.setAdapter(photoAdapter);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the text at four visible lines. When a change wraps onto a fifth line, the
                // last character of the whole text is dropped and the cursor moves to the end. The
                // setText call fires this watcher again, so the trimming repeats until four lines
                // or fewer remain; a long paste is cut down one character per pass.
                if (contentEdit.getLineCount() > 4) {
                    String content = contentEdit.getText().toString();
                    content = content.substring(0, content.length() - 1);
                    contentEdit.setText(content);
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Grant routing forms a chain: 1002 (phone state) asks next for location, 1003 (location)
        // starts the fix, and 1004 (storage) opens the picker. A denial for any code goes to
        // deniedForever.
        permissionUtil = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (requestCode == 1002) {
                    requestLocationPermission();
                } else if (requestCode == 1003) {
                    startLocation();
                } else if (requestCode == 1004) {
                    selectPhoto();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {
                deniedForever(requestCode);
            }
        }, true, false);

        // Registering permissionUtil as a lifecycle observer lets it follow the activity's
        // lifecycle.
        getLifecycle().addObserver(permissionUtil);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker was seeded with the current paths, so its result is the complete new
                // selection. It therefore replaces the list rather than adding to it. The adapter
                // is then rebuilt, and the add cell goes back only below six photos: with 6 chosen
                // no add cell appears, with 3 chosen there are four cells.
                selectPhotos.clear();
                selectPhotos.addAll(data.getStringArrayListExtra("select_result"));
                photoAdapter.getData().clear();
                photoAdapter.addData(selectPhotos);
                if (selectPhotos.size() < 6) {
                    photoAdapter.addData("");
                }
            } else {
                // Reached when the picker reports OK but sends no data.
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // One handler serves the publish button, the location switch, and the buttons inside
        // vipDialog, which gets this activity as its click listener.
        switch (v.getId()) {
            case R.id.tv_publish:
                checkAndPublish();
                break;
            case R.id.btn_tobe_vip:
                vipDialog.dismiss();
                Button button = (Button) v;
                Intent intent = new Intent();
                // The button's visible text, set from showVipDialog's message, chooses the
                // destination. The membership text opens the membership center. The authentication
                // text opens the male flow for sex 1 and the female flow for any other value.
                if (button.getText().toString().equals(getString(R.string.tobe_vip_publish))) {
                    intent.setClass(this, MembershipCenterActivity.class);
                } else if (button.getText().toString().equals(getString(R.string.identity_authentication_publish))) {
                    if (getLoginUser().getSex() == 1) {
                        intent.setClass(this, MaleAuthenticationIndexActivity.class);
                    } else {
                        intent.setClass(this, FemaleAuthenticationIndexActivity.class);
                    }
                }
                startActivity(intent);
                break;
            case R.id.btn_pay:
                vipDialog.dismiss();
                showPayDialog();
                break;
            // Switching on starts the permission chain that leads to a location fix. Switching off
            // forgets the city and restores the prompt text.
            case R.id.sc_show_location:
                if (showLocationSwitch.isChecked()) {
                    requestLocationAccess();
                } else {
                    city = null;
                    locationText.setText(getString(R.string.permission_location));
                }
        }
    }

    /**
     * Needs either some text or at least one photo. It then fetches the profile from the server
     * instead of trusting the cached one, so the vip and isPeople flags are current.
     */
    private void checkAndPublish() {
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectPhotos.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.please_input_content_or_add_picture));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().userInfoUrl).params(map).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> response) {
                LoadingDialog.dismissLoading();
                if (response.getResultCode() == 1) {
                    User u = response.getData();
                    // The sex value comes from the cached local profile, while the gating flags
                    // come from the fresh response. For sex 0 the post needs isPeople == 1, and
                    // for any other sex it needs vip == 1. Otherwise the matching popup text is
                    // shown.
                    if (coreManager.getSelf().getSex() == 0) {
                        if (u.getIsPeople() == 1) {
                            enqueuePublish();
                        } else {
                            showVipDialog(getString(R.string.identity_authentication_publish));
                        }
                    } else {
                        if (u.getVip() == 1) {
                            enqueuePublish();
                        } else {
                            showVipDialog(getString(R.string.tobe_vip_publish));
                        }
                    }
                } else {
                    ToastUtil.showToast(PublishDynamicActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                ToastUtil.showNetError(PublishDynamicActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // An empty item is the add cell. On API 23 and up, storage permission is requested under
        // code 1004 and the grant opens the picker; older versions open the picker directly.
        if (TextUtils.isEmpty(photoAdapter.getItem(position))) {
            if (Build.VERSION.SDK_INT >= 23) {
                permissionUtil.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
            } else {
                selectPhoto();
            }
        } else {
            // The add cell is always last, so a photo's position is also its index in selectPhotos
            // and the preview can open at that image.
            Intent intent = new Intent(this, MultiImagePreviewActivity.class);
            intent.putExtra("images", selectPhotos);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * The EventBus subscription is active between onStart and onDestroy. Storing the data is what
     * lets onResume later ask about the payment.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayExtData(WxPayExtData payExtData) {
        this.payExtData = payExtData;
    }

    /**
     * Removes the tapped photo and rebuilds the adapter. After a removal at most five photos
     * remain, so appending the add cell unconditionally is always consistent with the six-photo
     * limit.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        selectPhotos.remove(position);
        photoAdapter.getData().clear();
        photoAdapter.addData(selectPhotos);
        photoAdapter.addData("");
    }

    @Override
    protected void afterInitView() {
        // Starts with only the add cell so the empty grid still offers a way to pick photos.
        photoAdapter.addData("");
    }

    private void startLocation() {
        // The helper is created and registered as a lifecycle observer only once, even when the
        // location switch is toggled on several times.
        if (mapHelper == null) {
            mapHelper = MapHelper.getInstance(this);
            getLifecycle().addObserver(mapHelper);
        }
        // Only the Baidu implementation requests a fix here; with any other helper the label stays
        // unchanged.
        if (mapHelper instanceof BaiduMapHelper) {
            BaiduMapHelper mapHelper = (BaiduMapHelper) this.mapHelper;
            locationText.setText(getString(R.string.locationing));
            mapHelper.requestLocation(new LocationSuccessListener(this), new LocationErrorListener(this));
        }
    }

    /**
     * Holds the activity through a weak reference so a pending location request does not keep a
     * closed screen in memory.
     */
    private static class LocationSuccessListener implements MapHelper.SuccessCallback<BDLocation> {
        private final WeakReference<PublishDynamicActivity> activityRef;

        public LocationSuccessListener(PublishDynamicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(BDLocation data) {
            PublishDynamicActivity activity = activityRef.get();
            // The same city string is both shown and kept in the city field.
            activity.locationText.setText(data.getCity());
            activity.city = data.getCity();
        }
    }

    private static class LocationErrorListener implements MapHelper.ErrorCallback {
        private final WeakReference<PublishDynamicActivity> activityRef;

        public LocationErrorListener(PublishDynamicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(Throwable e) {
            PublishDynamicActivity activity = activityRef.get();
            // The label shows a failure text, and the toast appends the exception message to a
            // fixed prefix.
            activity.locationText.setText(activity.getString(R.string.location_failed));
            ToastUtil.showToast(activity, activity.getString(R.string.tip_auto_location_failed) + e.getMessage());
        }
    }

    /**
     * Both coarse and fine location are requested together under code 1003, and only that grant
     * starts locating. On versions below 23 nothing is requested here.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            permissionUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1003);
        }
    }

    /**
     * On API 30 and up, phone-state permission (code 1002) comes first and its grant continues to
     * the location request; earlier versions go straight to location.
     */
    private void requestLocationAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            permissionUtil.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1002);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Created once with pay type tag "wx_pay_radio_purchase", the same tag that onResume,
     * showPayResultPopup and onPaySuccess compare against. The two pay choices pass typeB 0 or 1
     * into the password check.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayPopupWindow(this, 0, "wx_pay_radio_purchase", funcPrice, coreManager, payHandler);
            payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    checkPayPasswordThenPublish(0);
                }

                @Override
                public void onMaskPay() {
                    checkPayPasswordThenPublish(1);
                }
            });
        }
        payDialog.show();
    }

    /**
     * The typeB value b and the entered password go unchanged into requestPayAndPublish; a
     * non-empty password selects the signed, non-recharge request.
     */
    private void showFreePublishDialog(int b) {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
        dialog.setPasswordListener(password -> requestPayAndPublish(b, password));
        dialog.setActionTitle(getString(R.string.free_publish));
        dialog.setAmount(funcPrice);
        dialog.show();
    }

    /**
     * The popup is built on the first call with that call's message and then reused as it is on
     * later calls.
     */
    private void showVipDialog(String message) {
        if (vipDialog == null) {
            vipDialog = new TopupOrPayTipPopup(this, getString(R.string.publish_dynamic), message, funcPrice, this);
        }
        vipDialog.show();
    }

    /**
     * Returns early while the popup is already showing, so repeated resumes do not stack copies.
     * "Yes" runs the recharge-style pay request when the stored type matches, and "no" clears
     * payExtData so onResume stops asking.
     */
    private void showPayResultPopup() {
        if (confirmPopup != null && confirmPopup.isShow()) {
            return;
        }
        if (confirmPopup == null) {
            confirmPopup = new XPopup.Builder(this).asConfirm(
                    getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished),
                    getString(R.string.no),
                    getString(R.string.yes),
                    () -> {
                        if (payExtData.getPayType().equals("wx_pay_radio_purchase")) {
                            requestPayAndPublish(0, "");
                        }
                    },
                    () -> payExtData = null, false);
        }
        confirmPopup.show();
    }

    /**
     * Each permanent denial shows a popup that back press and outside taps cannot close. Confirm
     * opens the app settings; cancel finishes the activity.
     */
    private void deniedForever(int requestCode) {
        if (requestCode == 1002) {
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
                    getString(R.string.warm_prompt),
                    getString(R.string.cannot_read_phone_state),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    () -> permissionUtil.openAppSettings(),
                    this::finish, false).show();
        } else if (requestCode == 1003) {
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
                    getString(R.string.warm_prompt),
                    getString(R.string.cannot_positioning_authority_please_open_setting),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    () -> permissionUtil.openAppSettings(),
                    this::finish, false).show();
        } else if (requestCode == 1004) {
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
                    getString(R.string.warm_prompt),
                    getString(R.string.cannot_write_store_authority_please_open_setting),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    () -> permissionUtil.openAppSettings(),
                    this::finish, false).show();
        }
    }

    /**
     * Multi-select without a camera, capped at six and seeded with the current paths, so the
     * picker returns the complete new selection for onActivityResult.
     */
    private void selectPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(PublishDynamicActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(6);   // 选择数量
        intent.setSelectedPaths(selectPhotos);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Publishes in one request using already uploaded image JSON. Images and text are omitted when
     * empty. The switches are sent as "1" when checked and "0" otherwise, and isActivity is always
     * "0". On success the returned Radio goes out on EventBus and the screen closes.
     */
    private void postRadio(String imageList) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(imageList)) {
            params.put("images", imageList);
        }
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!TextUtils.isEmpty(contentEdit.getText().toString()))
            params.put("text", contentEdit.getText().toString());
        params.put("isAllowComment", String.valueOf(prohibitCommentsSwitch.isChecked() ? 1 : 0));
        params.put("isActivity", "0");
        params.put("hideSameSex", String.valueOf(hideSameSexSwitch.isChecked() ? 1 : 0));

        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().publishRadioUrl).params(params).build().execute(new HttpCallback<Radio>(Radio.class) {
            @Override
            public void onResponse(HttpResponse<Radio> response) {
                LoadingDialog.dismissLoading();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(PublishDynamicActivity.this, getString(R.string.publish_succ));
                    EventBus.getDefault().post(response.getData());
                    PublishDynamicActivity.this.finish();
                } else {
                    ToastUtil.showToast(PublishDynamicActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                ToastUtil.showNetError(PublishDynamicActivity.this);
            }
        });
    }

    /**
     * Forwards results so permissionUtil can fire its grant or denial callback for codes 1002 to
     * 1004.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The preference key joins "isPayPasswordSet" with the user id, so each account has its own
     * flag. Without a stored password, the user is sent to set one instead of seeing the password
     * dialog.
     */
    private void checkPayPasswordThenPublish(int i) {
        boolean isSetPayPassword = PreferenceUtil.getBoolean(mContext, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false);
        if (!isSetPayPassword) {
            startActivity(new Intent(mContext, ChangePayPasswordActivity.class));
        } else {
            showFreePublishDialog(i);
        }
    }

    /**
     * Builds the post locally from the form and the cached profile, adds it to the shared
     * RadioQueue, and starts UploadService with the publish URL, upload URL, token and user id as
     * extras. It then broadcasts "refresh_radio_size" and closes. If queueing or starting the
     * service throws, a toast shows the message and the screen stays open.
     */
    private void enqueuePublish() {
        Radio radio = new Radio();
        BodyBean bodyBean = new BodyBean();
        bodyBean.setText(contentEdit.getText().toString());
        radio.setBody(bodyBean);
        radio.setNickname(coreManager.getSelf().getNickName());
        // A user id that is not numeric throws NumberFormatException here, outside the try block
        // below.
        radio.setUserId(Integer.parseInt(coreManager.getSelf().getUserId()));
        radio.setSex(coreManager.getSelf().getSex());
        radio.setTime(System.currentTimeMillis());
        radio.setIsAllowComment(prohibitCommentsSwitch.isChecked() ? 1 : 0);
        radio.setIsHideSameSex(hideSameSexSwitch.isChecked() ? 1 : 0);
        radio.setIsGoddess(coreManager.getSelf().getIsGoddess());
        radio.setVip(coreManager.getSelf().getVip());
        radio.setRicher(coreManager.getSelf().getRicher());
        radio.setStar(coreManager.getSelf().getStar());
        if (!selectPhotos.isEmpty()) {
            List<Resource> images = new ArrayList<>();
            for (String s : selectPhotos) {
                Resource resource = new Resource();
                // Each photo's local path fills both the original and the thumbnail URL until the
                // upload happens.
                resource.setOUrl(s);
                resource.setTUrl(s);
                images.add(resource);
            }
            bodyBean.setImages(images);
        }

        // A separate clock read, so it can differ by a few milliseconds from the time set above.
        radio.setPreReleaseId(System.currentTimeMillis());

        try {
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
            ToastUtils.showShort("加入任务队列失败：" + e.getMessage());
        }
    }

    /**
     * Watermarks, compresses and uploads the chosen photos, then publishes them. The returned code
     * selects the branch in onPostExecute. The class is an inner class because it reads the
     * activity's fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadImagesTask extends AsyncTask<Void, Void, Integer> {   // 1：跳转登录，2：上传失败，3：上传完成
        @Override
        protected Integer doInBackground(Void... voids) {
            // A user who is not logged in skips the upload and is sent to the login history
            // screen.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", "-1");

            List<String> files = new ArrayList<>();
            try {
                for (String selectPhoto : selectPhotos) {
                    // A null file from the watermark step raises an exception. The catch below
                    // shows its message and the task returns 2.
                    File file = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(selectPhoto, null));
                    if (file == null) {
                        throw new Exception(getString(R.string.add_watermask_fail));
                    }
                    // Luban compresses the watermarked file; files of 100 KB or less are kept as
                    // they are.
                    String path = top.zibin.luban.Luban.with(PublishDynamicActivity.this)
                            .ignoreBy(100)
                            .get(file.getAbsolutePath())
                            .getAbsolutePath();
                    files.add(path);
                }
                FileUploader fileUploader = new FileUploader();
                String responseStr = fileUploader.upload(coreManager.getConfig().uploadUrl, params, files);
                if (TextUtils.isEmpty(responseStr)) {
                    return 2;
                }
                UploadFileResult uploadFileResult = com.alibaba.fastjson.JSON.parseObject(responseStr, UploadFileResult.class);
                // When the default parser accepts the reply, any gap between success and total
                // counts as failure. A reply with data but no images still returns 3, leaving
                // uploadedImages null so postRadio sends no images field.
                if (ResultParser.defaultParser(PublishDynamicActivity.this, uploadFileResult, true)) {
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        return 2;
                    }
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data data = uploadFileResult.getData();
                        if (data.getImages() != null && data.getImages().size() > 0) {
                            if (!data.getImages().isEmpty()) {
                                uploadedImages = com.alibaba.fastjson.JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter, new SerializerFeature[0]);
                            }
                        }
                        return 3;
                    } else {
                        return 2;
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(PublishDynamicActivity.this.mContext, e.getMessage());
                e.printStackTrace();
            }
            // Reached when the parser rejects the reply or any step throws.
            return 2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoading(PublishDynamicActivity.this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismissLoading();
                PublishDynamicActivity.this.startActivity(new Intent(PublishDynamicActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismissLoading();
                ToastUtil.showToast(PublishDynamicActivity.this, getString(R.string.upload_failed));
            } else {
                LoadingDialog.dismissLoading();
                postRadio(uploadedImages);
            }
        }
    }

    /**
     * An empty password marks an externally completed payment: isRecharge "1" and no signature. A
     * password gives isRecharge "0" plus a time value and a signature. tradeNo is added only while
     * payExtData is set.
     */
    private void requestPayAndPublish(int b, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("isRecharge", TextUtils.isEmpty(password) ? "1" : "0");
        params.put("moneyStr", funcPrice);
        params.put("typeB", String.valueOf(b));
        if (payExtData != null) {
            params.put("tradeNo", payExtData.getTradeNo());
        }

        PostRequestBuilder request = HttpClientManager.newRequestBuilder().url(coreManager.getConfig().payRadioUrl).params(params);

        if (!TextUtils.isEmpty(password)) {
            String timeStr = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", timeStr);
            // The signature nests hashes. The hash of time plus price, e.g. sign(t + "10") for a
            // price of "10", is joined with user id, token and the password's hash, and the result
            // is hashed once more.
            String sign = SignUtils.sign(SignUtils.sign(timeStr + funcPrice) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken + SignUtils.sign(password));
            request.sign(sign);
        }

        LoadingDialog.showLoading(this);
        request.build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismissLoading();
                // payExtData is cleared on success, failure and error alike, so onResume stops
                // asking about a payment already sent to the server.
                payExtData = null;
                if (response.getResultCode() == 1) {
                    enqueuePublish();
                } else {
                    ToastUtil.showToast(PublishDynamicActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                payExtData = null;
                ToastUtil.showNetError(PublishDynamicActivity.this);
            }
        });
    }

    /**
     * Clears payExtData first so the resume popup does not also fire. Only a matching type with
     * errCode 0 sends the recharge-style pay request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(WxPaySuccEvent wxPaySuccEvent) {
        payExtData = null;
        if (wxPaySuccEvent.getType().equals("wx_pay_radio_purchase") && wxPaySuccEvent.getErrCode() == 0) {
            requestPayAndPublish(0, "");
        }
    }

    /**
     * Unregisters from EventBus and drops any queued pay-result messages so nothing reaches the
     * handler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        payHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning from an external payment app with payExtData still set and a matching type asks
     * the user whether the payment finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (payExtData != null) {
            if (payExtData.getPayType().equals("wx_pay_radio_purchase")) {
                showPayResultPopup();
            }
        }
    }

    /**
     * onStart runs every time the activity returns to the foreground, while unregistering happens
     * only in onDestroy, so the isRegistered check prevents a second registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("HandlerLeak")
    class PayResultHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public PayResultHandler(Activity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message what 17 carries a string map that PayResult reads for the status and result.
            switch (msg.what) {
                case 17: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" sends the recharge-style pay request with an empty
                        // password, "6001" shows a cancel toast, and any other status shows an
                        // error toast.
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_success));
                        requestPayAndPublish(0, "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showToast(PublishDynamicActivity.this.mContext, getString(R.string.pay_cancel));
                    } else {
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_error));
                    }
                    break;
                }
            }
        }
    }
}
