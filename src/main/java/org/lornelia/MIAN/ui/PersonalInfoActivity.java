/*
 * Lets the signed-in user edit their profile. After the view is built, loadProfile fetches the
 * user and bindUser copies each value into a widget and into a backing field. The picker popups
 * overwrite those fields, and profileParams reads them back, with the text inputs, when saving.
 * Row clicks pass through ClickFilterAspect before onViewClick dispatches by view id, and the
 * avatar row passes selectPhoto through PermissionAspect. A cropped image returned from the
 * gallery is compressed with Luban and uploaded; after a successful upload the whole profile is
 * saved again and the screen closes.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import com.sk.weichat.bean.User;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.event.AvatarChangedEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.PictureImageEngine;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.BirthdayPopup;
import org.lornelia.MIAN.view.ExpectationPopup;
import org.lornelia.MIAN.view.HeightPickerPopup;
import org.lornelia.MIAN.view.OccupationPopupWindow;
import org.lornelia.MIAN.view.SelectResidentCityPop;
import org.lornelia.MIAN.view.TowardsActivityPopup;
import org.lornelia.MIAN.view.WeightPickerPopup;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request code for a city result that carries province_id, city_id and city_name extras,
     * matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_CITY = 1002;

    /**
     * Request code given to the gallery in openPhotoPicker and matched in onActivityResult to
     * start compression and upload.
     */
    private static final int REQUEST_PICK_PHOTO = 1001;

    private RelativeLayout headLayout;
    private ImageView headImage;
    private EditText nickNameEdit;
    private TextView cityNameText;
    private TextView birthdayText;
    private TextView occupationText;
    private TextView towardsActivityText;
    private TextView expectationText;
    private EditText wechatEdit;
    private Switch hideWechatSwitch;
    private TextView heightText;
    private TextView weightText;
    private EditText introductionEdit;
    private TextView modifyNumText;

    /**
     * Built in initView from a localized pattern and shared by bindUser and the birthday picker.
     */
    private SimpleDateFormat dateFormat;

    private CityDataManager cityDataManager;
    private SelectResidentCityPop cityPopup;
    private BirthdayPopup birthdayPopup;
    /**
     * Sent as provinceId and cityId on save; set from the loaded user, the city popup or a city
     * activity result.
     */
    private int provinceId;
    private int cityId;
    /**
     * Birthday in epoch seconds, not milliseconds: it is multiplied by 1000 before formatting and
     * divided by 1000 when the picker returns a Date.
     */
    private long birthday;
    private String occupation;
    private ExpectationPopup expectationPopup;
    private String expectation;
    private TowardsActivityPopup towardsActivityPopup;
    private String towardsActivity;
    private HeightPickerPopup heightPopup;
    private WeightPickerPopup weightPopup;
    /**
     * Height and weight as whole numbers; a value of zero or below leaves the label blank in
     * bindUser, but the raw value is still sent on save.
     */
    private int height;
    private int weight;
    private OccupationPopupWindow occupationPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        // Created first because bindUser, reached through afterInitView, formats the birthday with
        // it.
        dateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date), Locale.getDefault());

        titleCenterText.setText(getString(R.string.edit_info));
        titleRightText.setText(R.string.save);

        headLayout = findViewById(R.id.rl_head);
        headLayout.setOnClickListener(this);

        headImage = findViewById(R.id.iv_head);

        nickNameEdit = findViewById(R.id.edt_nick_name);

        cityNameText = findViewById(R.id.tv_city_name);
        cityNameText.setOnClickListener(this);

        birthdayText = findViewById(R.id.tv_birthday);
        birthdayText.setOnClickListener(this);

        occupationText = findViewById(R.id.tv_occupation);
        occupationText.setOnClickListener(this);

        towardsActivityText = findViewById(R.id.tv_towardsActivity);
        towardsActivityText.setOnClickListener(this);

        expectationText = findViewById(R.id.tv_expectation);
        expectationText.setOnClickListener(this);

        wechatEdit = findViewById(R.id.edt_wechat_code);
        hideWechatSwitch = findViewById(R.id.sc_is_hide);

        heightText = findViewById(R.id.tv_height);
        heightText.setOnClickListener(this);

        weightText = findViewById(R.id.tv_weight);
        weightText.setOnClickListener(this);

        introductionEdit = findViewById(R.id.edt_introduce);
        modifyNumText = findViewById(R.id.tv_modify_num);

        // The title's right text works as the save button.
        titleRightText.setOnClickListener(view -> saveProfile());

        // Loads city data here so the city popup can be filled with provinces the first time it
        // opens.
        initCityData();
    }

    @Override
    protected void afterInitView() {
        // Runs after initView, so every view field is assigned before bindUser writes into it.
        loadProfile();
    }

    @SuppressLint("SetTextI18n")
    private void bindUser(User user) {
        // The avatar is loaded by user id through AvatarLoader rather than from a URL in the user
        // record.
        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(), headImage, false, true);

        nickNameEdit.setText(user.getNickName());

        provinceId = user.getProvinceId();
        cityId = user.getCityId();
        // The label is looked up from the city id, not taken from a name in the user record.
        cityNameText.setText(LocaleStrings.getCityName(cityId));

        birthday = user.getBirthday();
        // Example: a stored value of 1,000 s becomes 1,000,000 ms here; because birthday is a
        // long, the multiplication does not overflow int range.
        birthdayText.setText(dateFormat.format(birthday * 1000));

        occupation = user.getOccupation();
        occupationText.setText(occupation);

        wechatEdit.setText(user.getWechat());

        Log.e("isWechatVisible", "" + user.getSettings().getIsWechatVisible());
        // The switch means "hide", so it is on when the server's isWechatVisible is 0;
        // profileParams maps it back the same way.
        hideWechatSwitch.setChecked(user.getSettings().getIsWechatVisible() == 0);

        height = user.getHeight();
        if (height > 0) {
            heightText.setText(height + "CM");
        }

        weight = user.getWeight();
        if (weight > 0) {
            weightText.setText(weight + "KG");
        }

        introductionEdit.setText(user.getIntroduction());

        towardsActivity = user.getTowardsActivity();
        towardsActivityText.setText(towardsActivity);

        expectation = user.getExpectation();
        expectationText.setText(expectation);
    }

    private void initCityData() {
        cityDataManager = new CityDataManager();
        cityDataManager.loadCityData(this);
    }

    /**
     * Does not switch on the view here: it builds a join point for this call and hands
     * ClickFilterAspect an invoker closure over this activity, the view and the join point, which
     * leads to onViewClick. onClickJoinPoint must already be set by the static initializer.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // 点击处理经切面转发到 onViewClick
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new PersonalInfoActivityViewInvoker(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Sends every field from profileParams to userUpdateUrl behind a loading dialog, which is
     * dismissed on every path. Result code 1 shows a success toast and closes the screen; any
     * other code shows the server message and keeps the form open, so the user can edit and save
     * again.
     */
    private void saveProfile() {
        Map<String, String> params = profileParams();

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(PersonalInfoActivity.this, getString(R.string.save_success));
                            finish();
                        } else {
                            ToastUtil.showToast(PersonalInfoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PersonalInfoActivity.this);
                    }
                });
    }

    /** Every editable field, as saveProfile and saveProfileSilently send it. */
    private Map<String, String> profileParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("nickname", nickNameEdit.getText().toString().trim());
        params.put("birthday", String.valueOf(birthday));
        params.put("provinceId", String.valueOf(provinceId));
        params.put("cityId", String.valueOf(cityId));
        params.put("introduction", introductionEdit.getText().toString());
        params.put("height", String.valueOf(height));
        params.put("weight", String.valueOf(weight));
        // These three string fields are put into the map exactly as held, with no trimming or
        // defaulting.
        params.put("occupation", occupation);
        params.put("expectation", expectation);
        params.put("towardsActivity", towardsActivity);
        // Spaces are removed anywhere in the WeChat id, so "ab c 1" becomes "abc1"; the nickname
        // is only trimmed at the ends, and the introduction is sent as typed.
        String wecharCode = wechatEdit.getText().toString().replaceAll(" ", "");
        params.put("wechat", wecharCode);
        // Switch on (hide) sends 0; switch off sends 1.
        params.put("isWechatVisible", String.valueOf(hideWechatSwitch.isChecked() == true ? 0 : 1));
        return params;
    }

    /**
     * Fetches the current user using only the access token. Fields are bound only when the result
     * code is 1 and data is present; otherwise an error toast is shown and the form is not filled.
     */
    private void loadProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            User user = response.getData();
                            bindUser(user);
                        } else {
                            ToastUtil.showErrorData(PersonalInfoActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(PersonalInfoActivity.this);
                    }
                });
    }

    /**
     * 头像上传成功后提交资料并关闭页面
     */
    private void saveProfileSilently() {
        // Same request as saveProfile but without a loading dialog, because uploadAvatar dismisses
        // its own dialog just before calling this; success still shows the toast and closes the
        // screen.
        Map<String, String> params = profileParams();
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(PersonalInfoActivity.this, getString(R.string.save_success));
                            finish();
                        } else {
                            ToastUtil.showToast(PersonalInfoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(PersonalInfoActivity.this);
                    }
                });
    }

    /**
     * The popup is created on first open and reused after that, so its calendar is seeded with the
     * birthday value held at that first open.
     */
    private void showBirthdayPicker() {
        if (birthdayPopup == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(birthday * 1000);
            birthdayPopup = new BirthdayPopup(this, calendar);
            birthdayPopup.setSelectListener(date -> {
                // Converts Date milliseconds back to seconds; for example, 1,000,500 ms becomes
                // 1,000 s, with the remainder dropped by integer division.
                birthday = date.getTime() / 1000;
                birthdayText.setText(dateFormat.format(date));
            });
        }
        birthdayPopup.show();
    }

    /**
     * Like the other pickers, this one is built once and wired to update both the backing field
     * and its label; the window alpha is set to 0.5 before every show, and the popup is centred.
     */
    private void showExpectationPicker() {
        if (expectationPopup == null) {
            expectationPopup = new ExpectationPopup(this);
            expectationPopup.setOnExpectationSelectListener(s -> {
                expectation = s;
                expectationText.setText(s);
            });
        }
        expectationPopup.setWindowAlpha(this, 0.5f);
        expectationPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same lazy build-and-reuse pattern, storing the chosen text in towardsActivity for
     * profileParams.
     */
    private void showTowardsPicker() {
        if (towardsActivityPopup == null) {
            towardsActivityPopup = new TowardsActivityPopup(this);
            towardsActivityPopup.setSelectListener(s -> {
                towardsActivity = s;
                towardsActivityText.setText(s);
            });
        }
        towardsActivityPopup.setWindowAlpha(this, 0.5f);
        towardsActivityPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Seeded with the height at first open; the lambda parameter shadows the field, so
     * PersonalInfoActivity.this is needed to assign it.
     */
    @SuppressLint("SetTextI18n")
    private void showHeightPicker() {
        if (heightPopup == null) {
            heightPopup = new HeightPickerPopup(this, height);
            heightPopup.setOnHeightSelectedListener(height -> {
                PersonalInfoActivity.this.height = height;
                heightText.setText(height + "CM");
            });
        }
        heightPopup.setWindowAlpha(this, 0.5f);
        heightPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Mirrors showHeightPicker for weight, with the same shadowing and the same seeding at first
     * open.
     */
    @SuppressLint("SetTextI18n")
    private void showWeightPicker() {
        if (weightPopup == null) {
            weightPopup = new WeightPickerPopup(this, weight);
            weightPopup.setOnWeightSelectListener(weight -> {
                PersonalInfoActivity.this.weight = weight;
                weightText.setText(weight + "KG");
            });
        }
        weightPopup.setWindowAlpha(this, 0.5f);
        weightPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shown at the bottom without the window-alpha step used by the other popups.
     */
    private void showOccupationPicker() {
        if (occupationPopup == null) {
            occupationPopup = new OccupationPopupWindow(this);
            occupationPopup.setListener(s -> {
                occupation = s;
                occupationText.setText(s);
            });
        }
        occupationPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The province list is set once, at creation, from the data loaded in initCityData. Ids arrive
     * as strings and are parsed to int, so a non-numeric id throws NumberFormatException.
     */
    private void showCityPicker() {
        if (cityPopup == null) {
            cityPopup = new SelectResidentCityPop(this);
            cityPopup.setSelectionListener((province, city) -> {
                provinceId = Integer.parseInt(province.getId());
                cityId = Integer.parseInt(city.getId());
                cityNameText.setText(city.getName());
            });
            cityPopup.setProvinces(cityDataManager.getProvinces());
        }
        cityPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Static description of onClick, filled by initJoinPoints from the static block; onClick
     * passes it to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Handles two request codes. A city result replaces both ids (0 when an extra is absent) and
     * the label, and a null Intent is ignored. A photo result takes the first item's cropped path
     * and starts compression, and a null Intent shows a failure toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                provinceId = data.getIntExtra("province_id", 0);
                cityId = data.getIntExtra("city_id", 0);
                data.getStringExtra("province_name");
                String cityName = data.getStringExtra("city_name");
                cityNameText.setText(cityName);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first item is used, which matches single selection in openPhotoPicker;
                // the crop path is used because cropping is enabled there.
                String path = selectList.get(0).getCutPath();
                compressAndUpload(path);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * 压缩并上传头像
     */
    private void compressAndUpload(final String path) {
        // Luban compresses off the caller and reports through the listener; ignoreBy(100) leaves
        // images under 100 KB uncompressed. File sizes are only logged, and only onSuccess goes on
        // to upload.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e("filesize", FileUtils.getSize(path));
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("filesize", FileUtils.getSize(file));
                        uploadAvatar(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(context, getString(R.string.image_compression_failed));
                    }
                }).launch();
    }

    /**
     * Posts the file as multipart field file1, together with the user id, to avatarUploadUrl.
     * Success needs HTTP 200, a body that parses into ResultParser, and result code 1; for
     * example, a 200 response with unparsable JSON leaves r null and counts as a failure. On
     * success it shows the local file as the avatar, refreshes the avatar cache, posts
     * AvatarChangedEvent and then saves the rest of the profile, which closes the screen.
     */
    private void uploadAvatar(final File file) {
        // A missing file returns quietly, with no dialog or toast.
        if (!file.exists()) {
            return;
        }
        LoadingDialog.show(this, LocaleStrings.get("UPLOAD_AVATAR"));
        RequestParams params = new RequestParams();
        final String userId = coreManager.getSelf().getUserId();
        params.put("userId", userId);
        try {
            params.put("file1", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Identifies the app and its version name to the upload server.
        client.addHeader("User-Agent", "mian ju wu hui/" + AppUtils.getAppVersionName());
        client.post(coreManager.getConfig().avatarUploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                ResultParser r = null;
                boolean success = statusCode == 200;
                if (success) {
                    try {
                        String json = new String(responseBytes);
                        Log.e("json", json);
                        r = JSON.parseObject(json, ResultParser.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (r == null || r.getResultCode() != 1) {
                        success = false;
                    }
                }

                // Dismissed before the branch so that both outcomes close the dialog.
                LoadingDialog.dismiss();
                if (success) {
                    ToastUtil.showToast(PersonalInfoActivity.this, R.string.upload_avatar_success);
                    ImageLoader2.load(PersonalInfoActivity.this, file, null, headImage);
                    // 更新头像，刷新缓存
                    AvatarLoader.getInstance().onLogin(userId);
                    EventBus.getDefault().post(new AvatarChangedEvent());
                    PersonalInfoActivity.this.saveProfileSilently();
                } else {
                    ToastUtil.showToast(PersonalInfoActivity.this, R.string.upload_avatar_failed);
                }
            }

            // Transport errors and error statuses end here, with the same failure toast as a
            // rejected upload.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PersonalInfoActivity.this, R.string.upload_avatar_failed);
            }
        });
    }

    /**
     * Dispatches by view id to the matching picker, or to selectPhoto for the avatar row; any
     * other id, such as the edit fields, does nothing.
     */
    static final void onViewClick(PersonalInfoActivity activity, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        switch (view.getId()) {
            case R.id.tv_city_name:
                activity.showCityPicker();
                break;
            case R.id.tv_birthday:
                activity.showBirthdayPicker();
                break;
            case R.id.rl_head:
                activity.selectPhoto();
                break;
            case R.id.tv_occupation:
                activity.showOccupationPicker();
                break;
            case R.id.tv_expectation:
                activity.showExpectationPicker();
                break;
            case R.id.tv_towardsActivity:
                activity.showTowardsPicker();
                break;
            case R.id.tv_height:
                activity.showHeightPicker();
                break;
            case R.id.tv_weight:
                activity.showWeightPicker();
                break;
        }
    }

    /**
     * Opens the gallery for a single image with a free-form rectangular crop; the result comes
     * back to onActivityResult under REQUEST_PICK_PHOTO.
     */
    static final void openPhotoPicker(PersonalInfoActivity activity, JoinPoint joinPoint) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)// 每行显示个数 int
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .isEnableCrop(true)// 是否裁剪
                .freeStyleCropEnabled(true)// 是否可拖动裁剪框
                .selectionMode(1) // 单选
                .imageEngine(PictureImageEngine.create()) // 图片加载引擎
                .forResult(REQUEST_PICK_PHOTO);
    }

    /**
     * Cached static part and PermissionNeed annotation for selectPhoto; the annotation is read by
     * reflection on first use and kept afterwards.
     */
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    private static Annotation selectPhotoAnnotation;

    /**
     * Builds the static join-point parts for onClick and selectPhoto from their method signatures;
     * both must exist before either method runs, which the static block ensures.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PersonalInfoActivity.java", PersonalInfoActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.PersonalInfoActivity", "android.view.View", "v", "", "void"), 223);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.PersonalInfoActivity", "", "", "", "void"), 270);
    }

    /**
     * Shown after a refused storage permission: an information dialog whose confirm button has no
     * action.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null,
                getString(R.string.confirm), null, null, true).show();
    }

    /**
     * After a permanent refusal, the confirm button opens the app's settings screen so storage
     * access can be granted there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority_please_open_setting), null, getString(R.string.confirm), () -> {
            AppSettingsOpener.openSettings(this);
        }, null, true).show();
    }

    // 经权限切面检查后打开相册
    @PermissionNeed(permissions = "android.permission.WRITE_EXTERNAL_STORAGE")
    private void selectPhoto() throws NoSuchMethodException {
        // Wraps this call in a proceeding join point and passes it, with the PermissionNeed
        // annotation naming the storage permission, to PermissionAspect.aroundRequestPermission.
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        Object[] args = new Object[]{this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = (new PersonalInfoActivityInvoker(args)).linkClosureAndJoinPoint(69648);
        Annotation annotation = selectPhotoAnnotation;
        // The reflective lookup happens only once; getDeclaredMethod throws NoSuchMethodException,
        // which this method declares, if the method name changes.
        if (annotation == null) {
            annotation = PersonalInfoActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            selectPhotoAnnotation = annotation;
        }

        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    static {
        // Runs at class load, so both join-point statics exist before any instance handles a click
        // or an avatar tap.
        initJoinPoints();
    }
}
