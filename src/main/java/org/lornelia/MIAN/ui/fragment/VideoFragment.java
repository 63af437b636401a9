/*
 * Hosts the video section. It holds a view pager with a star list page and a recommend page under
 * a tab indicator, header buttons for record, live, search and closing a countdown circle, and a
 * once-a-day teen mode popup. Every header click goes through the click-filter aspect into
 * handleClick, and the record button also goes through the permission aspect using the
 * PermissionNeed annotation read by reflection. When the countdown circle finishes drawing, the
 * access token is posted to the countdown-finish URL, and IntBox events from the EventBus lock the
 * circle or start it. The bus registration starts in onStart and ends in onDestroy.
 */
package org.lornelia.MIAN.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.ui.live.LiveActivity;
import com.sk.weichat.video.VideoRecorderActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.holders.IntBox;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.ui.SearchVideoActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.OpenTeenModeTipPop;
import org.lornelia.MIAN.widget.CountTimeCircleView;

public class VideoFragment extends BaseFragment {

    /**
     * Package-private so TabTitleClickListener can switch pages; it stays null until initTabs has
     * run.
     */
    ViewPager viewPager;

    /**
     * Pages in pager order. onHiddenChanged indexes this list with the pager's current item, so it
     * has to stay aligned with titles and the adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private TabPagerAdapter pagerAdapter;
    private CountTimeCircleView countTimeCircle;
    private FrameLayout progressLayout;
    private ImageView closeButton;
    private ImageView searchButton;

    /**
     * A confirm-only popup with no confirm action, unlike deniedForever, which sends the user to
     * the app settings.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        final String need = getString(R.string.cannot_store_camera_audio_authority);
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .asConfirm(getString(R.string.warm_prompt), need, null, getString(R.string.confirm),
                        null, null, true)
                .show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        final String need = getString(R.string.cannot_store_camera_audio_please_open_setting);
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .asConfirm(getString(R.string.warm_prompt), need, null, getString(R.string.confirm),
                        new com.lxj.xpopup.interfaces.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppSettingsOpener.openSettings(getActivity());
                            }
                        }, null, true)
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Posts the access token to the countdown-finish URL. Success is silent, a result code other
     * than 1 toasts the server message, and a network failure toasts a network error.
     */
    private void postAccessToken() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().countdownFinishUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        if (response.getResultCode() != 1) {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    private void initTabs() {
        // Each header button uses this fragment as its listener, so all four clicks meet in
        // onClick and are sorted by id in handleClick.
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_live).setOnClickListener(this);
        countTimeCircle = (CountTimeCircleView) findViewById(R.id.ctc_progress);
        progressLayout = (FrameLayout) findViewById(R.id.fl_progress);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);

        // When the circle reports that its drawing has finished, the server is told through
        // postAccessToken.
        countTimeCircle.setDrawCircleListener(new CountTimeCircleView.DrawCircleListener() {
            @Override
            public void onDrawFinished() {
                postAccessToken();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // Index 0 is the star list and index 1 is the recommend page; the titles below follow the
        // same order.
        fragments.add(VideoListFragment.newInstance(1, 0));
        fragments.add(new RecommendVideoFragment());


        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.star));
        titles.add(getString(R.string.recommend));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 1, fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new TabNavigatorAdapter(this, titles));
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and page events, so the tab highlight follows
        // swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        // The recommend page, index 1, is shown first.
        viewPager.setCurrentItem(1);
    }

    /**
     * A per-user key holds the last date the tip was shown. The date is written before the popup
     * opens, so the tip appears at most once per calendar day per user, whether or not it is
     * dismissed. A second call on the same day returns early.
     */
    private void showTeenModeTip() {
        // 检查时间判断是否需要
        String savedDateTime = PreferenceUtil.getString(getContext(), "date_tip_open_teen_mode" + coreManager.getSelf().getUserId(), "");
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (savedDateTime.equals(currentDate)) {
            return;
        }
        PreferenceUtil.putString(getContext(), "date_tip_open_teen_mode" + coreManager.getSelf().getUserId(), currentDate);
        // 每天提示
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .asCustom(new OpenTeenModeTipPop(getContext())).show();
    }

    @Override
    protected void setupContent() {
        initTabs();
        showTeenModeTip();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isAllowLazy) {
    }

    /**
     * Values 0 and 4 lock the circle, 3 starts its rotation, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCountdownEvent(IntBox event) {
        int value = event.getValue();
        if (value == 0 || value == 4) {
            countTimeCircle.lock();
        } else if (value == 3) {
            countTimeCircle.startRotation();
        }
    }

    /**
     * Builds the join point and hands it, with the PermissionNeed annotation, to the permission
     * aspect. The annotation is looked up by reflection on the first call and cached in a static
     * field. Renaming this method without changing the string in getDeclaredMethod makes that
     * lookup throw NoSuchMethodException.
     */
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    private void startRecordActivity() throws NoSuchMethodException {
        // 经权限切面检查后再打开录制界面
        JoinPoint joinPoint = Factory.makeJP(startRecordPart, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        Object[] args = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new DynamicJoinPoint(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = permissionAnnotation;
        if (annotation == null) {
            annotation = VideoFragment.class.getDeclaredMethod("startRecordActivity").getAnnotation(PermissionNeed.class);
            permissionAnnotation = annotation;
        }
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "onHiddenChanged is called:" + hidden);
        // When hidden, the visible tab either pauses playback or reloads its content. The
        // fragments list must stay indexed like the pager; a tab hidden before its first showing
        // has no pager yet.
        if (hidden && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = fragments.get(currentItem);
            if (fragment instanceof VideoListFragment) {
                ((VideoListFragment)fragment).pausePlayback();
            } else if (fragment instanceof RecommendVideoFragment) {
                ((RecommendVideoFragment)fragment).reloadCurrentFragment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 经点击过滤切面执行
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new VideoClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Opens the video recorder with the fragment's context.
     */
    static final void openRecordActivity(VideoFragment fragment, JoinPoint joinPoint) {
        final Intent intent = new Intent(fragment.getContext(), VideoRecorderActivity.class);
        fragment.startActivity(intent);
    }

    static final void handleClick(VideoFragment fragment, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        // A switch on R.id values compiles only while they are constants, as in an application
        // module. Ids other than the four cases fall through and do nothing.
        switch (view.getId()) {
            case R.id.iv_add:
                // Does not open the recorder directly; the click goes through the permission
                // aspect first.
                fragment.startRecordActivity();
                break;
            case R.id.iv_live:
                final Intent intent = new Intent(fragment.getActivity(), LiveActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.iv_close:
                // Stops the rotation, then removes the progress frame from the layout with GONE.
                fragment.countTimeCircle.stopRotation();
                fragment.progressLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_search: {
                ActivityUtils.startActivity(SearchVideoActivity.class);
                break;
            }
        }
    }

    /**
     * 构造切面信息
     */
    private static JoinPoint.StaticPart onClickPart = null;
    private static JoinPoint.StaticPart startRecordPart = null;
    /**
     * Filled lazily by startRecordActivity and shared by all instances.
     */
    private static Annotation permissionAnnotation;

    static {
        initJoinPoints();
    }

    /**
     * Both parts are built once, at class load. Their signatures must match onClick(View) and the
     * no-argument startRecordActivity, which use them.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("VideoFragment.java", VideoFragment.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.MIAN.ui.fragment.VideoFragment", "android.view.View",
                        "v", "", "void"), 173);
        startRecordPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startRecordActivity",
                        "org.lornelia.MIAN.ui.fragment.VideoFragment", "", "", "", "void"), 195);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countTimeCircle is null if the view setup never ran.
        if (countTimeCircle != null) {
            countTimeCircle.stopRotation();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while the registration ends only in onDestroy, so this check
        // stops a repeated register call.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initImmersionBar() {
        // keyboardEnable lets the bar helper adjust the layout when the soft keyboard opens.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarColor(R.color.black_2)//状态栏颜色
                .navigationBarColor(R.color.white) //导航栏颜色
                .statusBarDarkFont(false)   //状态栏字体不用深色
                .init();
    }
}
