/*
 * Collects a new user's profile after the earlier sign-up steps and turns it into an account, then
 * uploads the chosen avatar. Phone, password, area code, sex, invite code and an optional
 * third-party openId arrive as intent extras. Each tappable field opens a picker popup that is
 * built once and then reused; the popup's listener writes both a backing field and the visible
 * label. Clicks and the avatar picker go through around-advice (ClickFilterAspect and a
 * storage-permission aspect) before their handlers run. On submit, the labels are checked in a
 * fixed order and a form is posted to the normal or the third-party register URL. On success the
 * login is saved, the avatar goes up in a separate multipart request, and finishRegisterFlow moves
 * on to DataDownloadActivity and closes the other screens.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.noober.background.view.BLTextView;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.data.area.AreaCache;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.map.bean.LatLng;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.RegisterActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DeviceInfoUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CircleImageView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.util.PictureImageEngine;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.view.SelectResidentCityPop;
import org.lornelia.MIAN.view.HeightPickerPopup;
import org.lornelia.MIAN.view.BirthdayPopup;
import org.lornelia.MIAN.view.OccupationPopupWindow;
import org.lornelia.MIAN.view.ExpectationPopup;
import org.lornelia.MIAN.view.WeightPickerPopup;
import org.lornelia.MIAN.view.TowardsActivityPopup;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 完善个人资料
 *
 */
public class ImproveDataActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Set in the constructor, so the flag is in effect before any lifecycle callback of the base
     * class runs.
     */
    public ImproveDataActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }

    /**
     * Static descriptors of the onClick and selectPhoto executions, built once in the static
     * initializer. On each call they are combined with the receiver and the arguments to make a
     * fresh JoinPoint for the aspects.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart selectPhotoJoinPoint;

    static {
        Factory factory = new Factory("ImproveDataActivity.java", ImproveDataActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ImproveDataActivity", "android.view.View", "v", "", "void"), 332);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.ImproveDataActivity", "", "", "", "void"), 713);
    }

    /**
     * Request codes that onActivityResult uses to tell the album result from the area result; they
     * only need to differ from each other.
     */
    private static final int REQUEST_PHOTO_ALBUM = 1001;
    private static final int REQUEST_PICK_AREA = 1002;

    // 头像
    private CircleImageView iv_head;
    // 昵称
    private EditText edt_nick_name;
    // 户籍地
    private TextView tv_city_name;
    // 生日
    private TextView tv_birthday;
    // 职业
    private TextView tv_occupation;
    // 约会节目
    private TextView tv_towardsActivity;
    // 择偶标准
    private TextView tv_expectation;
    // 微信号
    private EditText edt_wechat_code;
    // 是否隐藏微信号
    private Switch sc_is_hide;
    // 身高
    private TextView tv_height;
    // 体重
    private TextView tv_weight;
    // 自我介绍
    private EditText edt_introduce;
    // 注册
    private BLTextView tv_commit;
    // 协议
    private TextView tv_protocol;
    /**
     * Path of the cropped avatar image, or null until one is picked. submitRegistration refuses to
     * continue unless this file exists, and after a successful registration it is uploaded.
     */
    private String avatarPath;
    // 日期格式化器
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Area ids sent as provinceId, cityId and areaId; each stays 0 when not chosen. The city popup
     * sets only the province and city ids, so countyId changes only through the area activity
     * result.
     */
    private int provinceId;
    private int cityId;
    private int countyId;
    // 约会活动弹窗
    private TowardsActivityPopup mTowardsActivityPopup;
    /**
     * Picked text, sent as is. It stays null until chosen, but submit checks the label first, so
     * an empty pick never reaches the request.
     */
    private String towardsActivity;
    // 择偶标准弹窗
    private ExpectationPopup mExpectationPopup;
    private String expectation;
    // 身高选择器
    private HeightPickerPopup mHeightPickerPopup;
    /**
     * 0 means not chosen; height and weight are sent only when greater than 0.
     */
    private int height;
    // 体重选择器
    private WeightPickerPopup mWeightPickerPopup;
    private int weight;
    // 职业选择器
    private OccupationPopupWindow mOccupationPopupWindow;
    private String occupation;
    // 生日选择器
    private long birthday;
    private BirthdayPopup mBirthdayPopup;
    // 常驻城市选择器
    private SelectResidentCityPop mCityPopup;
    /**
     * Source of the province list handed to the city popup; created and loaded in initView.
     */
    private CityDataManager mCityDataManager;

    /**
     * Values handed over by the previous sign-up screen in afterInitView; areaCode comes from the
     * "auth_code" extra.
     */
    private String areaCode;
    private String phoneNumber;
    private String password;
    private int sex;
    private String inviteCode;
    private LinearLayout inviteCodeLayout;
    private EditText inviteCodeEdit;
    private CheckBox protocolCheckBox;

    // 第三方登陆需要的openId
    private String openId;
    /**
     * Together with openId, marks a third-party sign-up; both are sent only when openId is
     * non-empty.
     */
    private int sdkType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_improve_data;
    }

    @Override
    protected void initView() {
        // The pattern comes from a string resource, so the birthday label follows the app's
        // localized date layout.
        mSimpleDateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date));
        // 设置标题
        titleCenterText.setText(R.string.improve_information);
        // 头像
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        // Every tappable field registers this activity as its listener, so all taps reach onClick
        // and then onViewClick.
        iv_head.setOnClickListener(this);
        // 昵称
        edt_nick_name = (EditText) findViewById(R.id.edt_nick_name);
        // 户籍地
        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        tv_city_name.setOnClickListener(this);
        // 生日
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);
        // 职业
        tv_occupation = (TextView) findViewById(R.id.tv_occupation);
        tv_occupation.setOnClickListener(this);
        // 约会节目
        tv_towardsActivity = (TextView) findViewById(R.id.tv_towardsActivity);
        tv_towardsActivity.setOnClickListener(this);
        // 择偶标准
        tv_expectation = findViewById(R.id.tv_expectation);
        tv_expectation.setOnClickListener(this);
        // 微信号
        edt_wechat_code = (EditText) findViewById(R.id.edt_wechat_code);
        // 是否隐藏微信号
        sc_is_hide = (Switch) findViewById(R.id.sc_is_hide);
        // 身高
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_height.setOnClickListener(this);
        // 体重
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);
        // 自我介绍
        edt_introduce = (EditText) findViewById(R.id.edt_introduce);
        // 注册
        tv_commit = (BLTextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        // The invite code row is made visible in afterInitView only when sex is 0.
        inviteCodeLayout = (LinearLayout) findViewById(R.id.ll_invite_code);
        inviteCodeEdit = (EditText) findViewById(R.id.edt_invite_code);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        // 初始化城市地区数据
        initCityData();
    }

    @Override
    protected void afterInitView() {
        // Extras are read here rather than in initView, so the invite row already exists when its
        // visibility is set.
        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("auth_code");
            phoneNumber = getIntent().getStringExtra("phone_number");
            password = getIntent().getStringExtra("password");
            // A missing extra gives 0. With sex 0 the invite code row is shown and submit requires
            // a WeChat id; for any sex other than 1, the invite code is taken from the text field.
            sex = getIntent().getIntExtra("sex", 0);
            inviteCode = getIntent().getStringExtra("invite_code");
            openId = getIntent().getStringExtra("openId");
            // Defaults to 0; it is used only when openId is present.
            sdkType = getIntent().getIntExtra("sdk_type", 0);
            if (sex == 0) {
                inviteCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 定位当前城市，并填入省、市、区县 id
    private void locateCurrentArea() {
        MapHelper.getInstance(this).locate(new MapHelper.SuccessCallback<LatLng>() {
            @Override
            public void onSuccess(LatLng latLng) {
                MapHelper.getInstance(ImproveDataActivity.this).getCityName(latLng, new MapHelper.SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String cityName) {
                        cityName = coreManager.getSelf().getCityName();
                        Area area = TextUtils.isEmpty(cityName) ? null : AreaCache.getInstance().findArea(cityName);
                        if (area != null) {
                            Area city = null;
                            Area province = null;
                            Area county = null;
                            switch (area.getType()) {
                                case 1:
                                    break;
                                case 2:
                                    province = area;
                                    break;
                                case 3:
                                    city = area;
                                    break;
                                default:
                                    county = area;
                                    break;
                            }

                            if (county != null) {
                                countyId = county.getId();
                                city = AreaCache.getInstance().findArea(county.getParent_id());
                            }
                            if (city != null) {
                                cityId = city.getId();
                                province = AreaCache.getInstance().findArea(city.getParent_id());
                            }

                            if (province != null) {
                                provinceId = province.getId();
                                province = AreaCache.getInstance().findArea(province.getParent_id());
                            }
                        } else {
                            Log.e(TAG, "获取地区失败，", new RuntimeException("找不到城市：" + cityName));
                        }
                    }
                }, new MapHelper.ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取城市名称失败，", e);
                    }
                });
            }
        }, new MapHelper.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "定位经纬度失败，", e);
            }
        });
    }

    /**
     * Handles only the two request codes. Any result that isn't RESULT_OK is ignored without a
     * message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_AREA && resultCode == RESULT_OK) {
            if (data != null) {
                // Missing extras fall back to 0, which is the same as "not chosen".
                provinceId = data.getIntExtra("province_id", 0);
                cityId = data.getIntExtra("city_id", 0);
                countyId = data.getIntExtra("county_id", 0);
                String provinceName = data.getStringExtra("province_name");
                String cityName = data.getStringExtra("city_name");
                tv_city_name.setText(cityName);
            }
        } else if (requestCode == REQUEST_PHOTO_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                // Single selection mode guarantees one item. Crop is enabled, so getCutPath gives
                // the path of the cropped copy rather than the original.
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                avatarPath = images.get(0).getCutPath();
                ImageLoader2.load(this, avatarPath, null, iv_head);
            } else {
                // An OK result without data counts as a failed pick.
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * Doesn't dispatch itself. It wraps the activity, the view and a JoinPoint built from
     * clickJoinPoint into a closure and passes it to ClickFilterAspect.aroundClick; whether and
     * when the handler runs is up to that advice.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new ImproveDataClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static forwarder whose arguments match the array given to the click closure in onClick; it
     * only calls onViewClick.
     */
    static final void handleViewClick(ImproveDataActivity activity, View v, JoinPoint joinPoint) {
        activity.onViewClick(v);
    }

    /**
     * Routes by view id; ids not listed, such as the edit texts, fall through and do nothing.
     */
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // 选择头像
                selectPhoto();
                break;
            case R.id.tv_city_name:
                // 常驻城市
                showCityPicker();
                break;
            case R.id.tv_occupation:
                // 职业
                showOccupationPicker();
                break;
            case R.id.tv_towardsActivity:
                // 约会活动
                showTowardsPicker();
                break;
            case R.id.tv_expectation:
                // 择偶标准
                showExpectationPicker();
                break;
            case R.id.tv_height:
                // 身高
                showHeightPicker();
                break;
            case R.id.tv_weight:
                // 体重
                showWeightPicker();
                break;
            case R.id.tv_birthday:
                // 生日
                showBirthdayPicker();
                break;
            case R.id.tv_commit:
                // 提交
                submitRegistration();
                break;
            case R.id.tv_protocol:
                // 查看用户协议
                inflateContentView();
                break;
        }
    }

    // 初始化生日弹窗
    private void showBirthdayPicker() {
        // The popup is created on first use only, so the listener and the start date are set once.
        // Calendar months start at 0, so set(2001, 0, 1) is 1 January 2001.
        if (mBirthdayPopup == null) {
            Calendar start = Calendar.getInstance();
            start.set(2001, 0, 1);
            mBirthdayPopup = new BirthdayPopup(this, start);
            mBirthdayPopup.setSelectListener(new BirthdayPopup.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date) {
                    // Stored in seconds: for example, a Date of 1000000000000 ms becomes
                    // 1000000000, which is sent as the birthday param.
                    birthday = date.getTime() / 1000;
                    tv_birthday.setText(mSimpleDateFormat.format(date));
                }
            });
        }

        mBirthdayPopup.show();
    }

    // 初始化择偶标准窗口
    private void showExpectationPicker() {
        if (mExpectationPopup == null) {
            mExpectationPopup = new ExpectationPopup(this);
            mExpectationPopup.setOnExpectationSelectListener(new ExpectationPopup.OnExpectationSelectListener() {
                @Override
                public void onSelect(String expectation) {
                    ImproveDataActivity.this.expectation = expectation;
                    tv_expectation.setText(expectation);
                }
            });
        }
        // Dims the window behind to 50% alpha before the popup is shown centered over the decor
        // view.
        mExpectationPopup.setWindowAlpha(this, 0.5f);
        mExpectationPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // 初始化身高弹窗
    private void showHeightPicker() {
        if (mHeightPickerPopup == null) {
            mHeightPickerPopup = new HeightPickerPopup(this, 0);
            mHeightPickerPopup.setOnHeightSelectedListener(new HeightPickerPopup.OnHeightSelectedListener() {
                @Override
                public void onHeightSelected(int h) {
                    height = h;
                    // The label gets a unit suffix, e.g. 170 becomes "170CM"; the field keeps the
                    // bare number for the request.
                    tv_height.setText(h + "CM");
                }
            });
        }
        mHeightPickerPopup.setWindowAlpha(this, 0.5F);
        // Anchored to the bottom of the decor view, like the weight, occupation and city pickers.
        mHeightPickerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 初始化体重弹窗
    private void showWeightPicker() {
        if (mWeightPickerPopup == null) {
            mWeightPickerPopup = new WeightPickerPopup(this, 0);
            mWeightPickerPopup.setOnWeightSelectListener(new WeightPickerPopup.OnWeightSelectListener() {
                @Override
                public void onSelect(int w) {
                    weight = w;
                    tv_weight.setText(w + "KG");
                }
            });
        }
        mWeightPickerPopup.setWindowAlpha(this, 0.5F);
        mWeightPickerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 初始化职业窗口
    private void showOccupationPicker() {
        if (mOccupationPopupWindow == null) {
            mOccupationPopupWindow = new OccupationPopupWindow(this);
            mOccupationPopupWindow.setListener(new OccupationPopupWindow.OnOccupationSelectedListener() {
                @Override
                public void onOccupationSelected(String o) {
                    occupation = o;
                    tv_occupation.setText(o);
                }
            });
        }
        mOccupationPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 初始化城市选择窗口
    private void showCityPicker() {
        if (mCityPopup == null) {
            mCityPopup = new SelectResidentCityPop(this);
            mCityPopup.setSelectionListener(new SelectResidentCityPop.OnCitySelectedListener() {
                @Override
                public void onCitySelected(ProvinceBean province, CityBean city) {
                    // The bean ids are strings; Integer.parseInt throws NumberFormatException if
                    // one isn't numeric. countyId is left unchanged by this picker.
                    provinceId = Integer.parseInt(province.getId());
                    cityId = Integer.parseInt(city.getId());
                    tv_city_name.setText(city.getName());
                }
            });
            // The province list is handed over once, when the popup is first built.
            mCityPopup.setProvinces(mCityDataManager.getProvinces());
        }
        mCityPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 初始化约会节目窗口
    private void showTowardsPicker() {
        if (mTowardsActivityPopup == null) {
            mTowardsActivityPopup = new TowardsActivityPopup(this);
            mTowardsActivityPopup.setSelectListener(new TowardsActivityPopup.OnTowardsSelectListener() {
                @Override
                public void onSelected(String towardsActivity) {
                    ImproveDataActivity.this.towardsActivity = towardsActivity;
                    tv_towardsActivity.setText(towardsActivity);
                }
            });
        }
        mTowardsActivityPopup.setWindowAlpha(this, 0.5f);
        mTowardsActivityPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // 加载城市地区数据
    private void initCityData() {
        mCityDataManager = new CityDataManager();
        mCityDataManager.loadCityData(this);
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing its own toast. The checks
     * read the labels rather than the backing fields, so a field only counts as filled once its
     * picker has set the label. It then builds the form, shows the loading dialog and posts; the
     * dialog is dismissed on every outcome, or later in finishRegisterFlow.
     */
    private void submitRegistration() {
        // 检验头像
        if (avatarPath == null || !new File(avatarPath).exists()) {
            ToastUtil.showToast(this, getString(R.string.please_select_a_picture));
            return;
        }
        // 检验姓名
        if (TextUtils.isEmpty(edt_nick_name.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_input_name));
            return;
        }
        // 检验户籍地
        if (TextUtils.isEmpty(tv_city_name.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_choose_your_permanent_address));
            return;
        }
        // 检查生日
        if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_choose_a_birthday));
            return;
        }
        // 职业
        if (TextUtils.isEmpty(tv_occupation.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_choose_your_occupation));
            return;
        }
        // 约会活动
        if (TextUtils.isEmpty(tv_towardsActivity.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_choose_a_dating_program));
            return;
        }
        // 择偶标准
        if (TextUtils.isEmpty(tv_expectation.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_select_expected_object));
            return;
        }
        // sex 为 0 时，微信号不能为空
        if (sex == 0 && TextUtils.isEmpty(edt_wechat_code.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_enter_wechat_id));
            return;
        }

        // 检查用户协议勾选
        if (!isAgreementChecked()) {
            return;
        }

        // Every value is a string: the ids are 0 when not chosen, and the birthday is in epoch
        // seconds.
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("telephone", phoneNumber);
        params.put("password", password);
        params.put("areaCode", areaCode);
        params.put("nickname", edt_nick_name.getText().toString().trim());
        params.put("sex", String.valueOf(sex));
        // 生日，时间戳
        params.put("birthday", String.valueOf(birthday));
        // xmpp版本
        params.put("xmppVersion", "1");
        params.put("provinceId", String.valueOf(provinceId));
        params.put("cityId", String.valueOf(cityId));
        params.put("areaId", String.valueOf(countyId));
        // Reads a static flag on RegisterActivity rather than an extra, so it reflects whatever
        // that class last set.
        params.put("isSmsRegister", String.valueOf(RegisterActivity.isSmsRegister));
        params.put("apiVersion", "" + DeviceInfoUtils.getVersionCode(mContext));
        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        params.put("serial", DeviceInfoUtils.getSerial());
        // Optional values are added only when present, so the server sees them as missing rather
        // than as empty or 0.
        if (!TextUtils.isEmpty(edt_introduce.getText().toString()))
            params.put("introduction", edt_introduce.getText().toString());
        if (height > 0)
            params.put("height", String.valueOf(height));
        // 体重
        if (weight > 0)
            params.put("weight", String.valueOf(weight));
        // 职业
        params.put("occupation", occupation);
        // 择偶标准
        params.put("expectation", expectation);
        // 约会活动
        params.put("towardsActivity", towardsActivity);
        // Spaces are removed before sending, e.g. "ab c 1" becomes "abc1".
        if (!TextUtils.isEmpty(edt_wechat_code.getText().toString()))
            params.put("wechat", edt_wechat_code.getText().toString().replaceAll(" ", ""));
        // 是否隐藏
        params.put("isWechatVisible", String.valueOf(sc_is_hide.isChecked() ? 0 : 1));
        // For sex 1 the invite code comes from the intent extra, even if that is null. Otherwise
        // it comes from the text field, and only if something was typed.
        if (sex == 1) {
            params.put("inviteCode", inviteCode);
        } else if (!TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
            params.put("inviteCode", inviteCodeEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("type", String.valueOf(sdkType));
            params.put("loginInfo", openId);
        }
        LoadingDialog.show(this);
        // The presence of openId chooses between the two register URLs from the server config,
        // matching the type/loginInfo params added just above.
        String registerUrl = TextUtils.isEmpty(openId) ? coreManager.getConfig().registerUrl : coreManager.getConfig().thirdPartyRegisterUrl;
        HttpClientManager.newRequestBuilder()
                .url(registerUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onSuccess(HttpResponse<LoginRegisterResult> response) {
                        // A null response is handled like a server error: dismiss the dialog and
                        // show the generic toast.
                        if (response == null) {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(ImproveDataActivity.this, R.string.register_error);
                            return;
                        }

                        // Result code 1 means the account was created. The flow continues only if
                        // saveLoginInfo returns true; uploadAvatar reads the user id from
                        // coreManager.getSelf().
                        if (response.getResultCode() == 1) {
                            if (NetworkHelper.saveLoginInfo(ImproveDataActivity.this, coreManager, phoneNumber, password, response)) {
                                if (avatarPath != null) {
                                    File avatar = new File(avatarPath);
                                    if (avatar.exists()) {
                                        uploadAvatar(avatar);
                                        // The upload path returns here. uploadAvatar shows its own
                                        // toast and calls finishRegisterFlow, so the
                                        // register_success toast below is shown only on the paths
                                        // without an upload.
                                        return;
                                    } else {
                                        finishRegisterFlow();
                                    }
                                } else {
                                    finishRegisterFlow();
                                }
                                ToastUtil.showToast(ImproveDataActivity.this, R.string.register_success);
                            } else {
                                // Login info could not be saved: the server message is shown when
                                // present, otherwise the generic register error.
                                LoadingDialog.dismiss();
                                if (TextUtils.isEmpty(response.getResultMsg())) {
                                    ToastUtil.showToast(ImproveDataActivity.this, R.string.register_error);
                                } else {
                                    ToastUtil.showToast(ImproveDataActivity.this, response.getResultMsg());
                                }
                            }
                        } else {
                            LoadingDialog.dismiss();
                            if (TextUtils.isEmpty(response.getResultMsg())) {
                                ToastUtil.showToast(ImproveDataActivity.this, R.string.register_error);
                            } else {
                                ToastUtil.showToast(ImproveDataActivity.this, response.getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Transport failures show the shared network-error toast instead of a
                        // server message.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(ImproveDataActivity.this);
                    }
                });
    }

    /**
     * Dismisses the loading dialog, then starts DataDownloadActivity before finishing every other
     * activity. Starting it first leaves it as the one activity that finishOtherActivities keeps,
     * which closes this screen too.
     */
    private void finishRegisterFlow() {
        LoadingDialog.dismiss();

        ActivityUtils.startActivity(DataDownloadActivity.class);

        ActivityUtils.finishOtherActivities(DataDownloadActivity.class);
    }

    /**
     * The permission annotation is read through getDeclaredMethod("selectPhoto") and passed to
     * PermissionAspect with a closure holding this activity and the JoinPoint. Renaming the method
     * without changing that string makes the lookup fail, and it is rethrown as
     * IllegalStateException.
     */
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void selectPhoto() {
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        try {
            PermissionNeed permissionNeed = ImproveDataActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            PermissionAspect.getAspect().aroundRequestPermission(new ImproveDataInitClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permissionNeed);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static target whose arguments match the closure array built in selectPhoto. It opens an
     * image-only gallery with single selection, a free-style crop frame and no grid; the pick
     * comes back to onActivityResult under REQUEST_PHOTO_ALBUM.
     */
    static final void openGalleryForPhoto(ImproveDataActivity activity, JoinPoint joinPoint) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .circleDimmedLayer(false)//设置圆形头像
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形头像模式不建议开启
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .isEnableCrop(true)// 是否裁剪
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(PictureImageEngine.create())
                .forResult(REQUEST_PHOTO_ALBUM);
    }

    /**
     * Called when storage permission is refused. It shows an information dialog whose confirm
     * button does nothing further.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(
                getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority),
                null,
                getString(R.string.confirm),
                null,
                null,
                true).show();
    }

    /**
     * Called when the refusal is permanent. The system will no longer ask, so the confirm button
     * opens the app's settings page instead.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(
                getString(R.string.warm_prompt),
                getString(R.string.cannot_write_store_authority_please_open_setting),
                null,
                getString(R.string.confirm),
                new com.lxj.xpopup.interfaces.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettingsOpener.openSettings(ImproveDataActivity.this);
                    }
                },
                null,
                true).show();
    }

    /**
     * Shows the check-and-agree toast and returns false while the box is unchecked;
     * submitRegistration stops on false.
     */
    private boolean isAgreementChecked() {
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showShort(getString(R.string.check_and_agree));
            return false;
        }
        return true;
    }

    /**
     * Fetches the server config to get the agreement URL, then opens it in WebViewActivity. The
     * loading dialog is dismissed in both callbacks.
     */
    private void inflateContentView() {
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
                    @Override
                    public void onSuccess(HttpResponse<ConfigBean> response) {
                        LoadingDialog.dismiss();
                        // Result code 1 means the config was returned; otherwise the server
                        // message is shown and no page opens.
                        if (response.getResultCode() == 1) {
                            ConfigBean result = response.getData();
                            Intent intent = new Intent(ImproveDataActivity.this, WebViewActivity.class);
                            intent.putExtra("url", result.getAgreementUrl());
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(ImproveDataActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // On failure, the exception's own message is shown as the toast.
                        ToastUtil.showToast(ImproveDataActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Uploads the avatar as a multipart POST with a separate AsyncHttpClient, sending the new user
     * id and the file as "file1". Every outcome ends in finishRegisterFlow, so a failed upload
     * never blocks the finished registration.
     */
    private void uploadAvatar(File avatar) {
        if (!avatar.exists()) {
            return;
        }

        LoadingDialog.show(this, LocaleStrings.get("UPLOAD_AVATAR"));
        RequestParams params = new RequestParams();
        params.put("userId", coreManager.getSelf().getUserId());
        try {
            // A FileNotFoundException is only printed, and the request still goes out without the
            // file part.
            params.put("file1", avatar);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The User-Agent carries the app's version name.
        asyncHttpClient.addHeader("User-Agent", "mian ju wu hui/" + AppUtils.getAppVersionName());
        asyncHttpClient.post(coreManager.getConfig().avatarUploadUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                boolean uploadSuccess = false;
                // Counts as success only when the HTTP status is 200 and the JSON body parses with
                // resultCode 1. A parse error leaves result null, which gives the failure toast.
                if (statusCode == 200) {
                    ResultParser result = null;
                    try {
                        Log.e("responseBody", new String(responseBody));
                        result = com.alibaba.fastjson.JSON.parseObject(new String(responseBody),
                                ResultParser.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null && result.getResultCode() == 1) {
                        uploadSuccess = true;
                    }
                }
                LoadingDialog.dismiss();
                if (uploadSuccess) {
                    ToastUtil.showToast(ImproveDataActivity.this,
                            R.string.upload_avatar_success);
                } else {
                    ToastUtil.showToast(ImproveDataActivity.this,
                            R.string.upload_avatar_failed);
                }

                finishRegisterFlow();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ImproveDataActivity.this,
                        R.string.upload_avatar_failed);

                finishRegisterFlow();
            }
        });
    }

}
