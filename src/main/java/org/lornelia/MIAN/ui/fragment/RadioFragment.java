/*
 * Shows the radio feed screen: an advert banner loaded from the config endpoint, category tabs
 * that each open CategoryRadioActivity, filter controls for sort order, sex and area, and a child
 * RadioListFragment that shows the list itself. setupContent wires every view, popup and listener
 * and then starts an automatic refresh, which reloads the adverts and hands the current
 * filterParams map to the child. A filter tap sets a pending flag and, unless the AppBarLayout is
 * already collapsed, collapses it; the offset listener tracks state and opens every flagged picker
 * once the bar reaches COLLAPSED. Picker choices update sortActivity, sex, province and city, and
 * applyFilters turns them into the shared map. Clicks pass through ClickFilterAspect before
 * reaching handleClick, and a broadcast receiver keeps the pending-publish badge in step with
 * RadioQueue.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.google.android.material.appbar.AppBarLayout;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.noober.background.view.BLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.AppConfig;
import com.sk.weichat.adapter.IntHolder;
import com.sk.weichat.adapter.RadioBannerAdapter;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.dialog.SelectRadioPopupWindow;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Banner;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.CategoryRadioActivity;
import org.lornelia.MIAN.ui.ChooseAddressActivity;
import org.lornelia.MIAN.ui.PublishDynamicActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.view.PublishTypePopup;
import org.lornelia.MIAN.view.SelectAreaPop;
import org.lornelia.MIAN.view.ThemePopupWindow;

/**
 * The fragment is its own click listener for the tabs, filters and publish controls, so every
 * registered view ends up in onClick.
 */
public class RadioFragment extends BaseFragment {

    // ===== UI 相关 =====
    private SmartRefreshLayout refreshLayout;
    /**
     * Created once in setupContent and put into fl_container; every filter change and every
     * refresh sends it the same filterParams map.
     */
    private RadioListFragment childFragment;

    // 顶部 Banner
    private com.youth.banner.Banner bannerView;//轮播图
    /**
     * Replaced on each successful config response; the banner click listener reads the link of the
     * tapped item from this list by position.
     */
    private List<org.lornelia.MIAN.bean.Banner> bannerItems;// 广告
    private RelativeLayout titleLayout;
    private LinearLayout typeLayout;
    private TextView recommendText;

    // 电台 Tab
    private TextView chatTab;
    private TextView gameTab;
    private TextView videoTab;
    private TextView treeHoleTab;
    private TextView ktvTab;
    private TextView tableGameTab;
    private TextView sportTab;
    private TextView datingTab;
    //筛选
    private TextView publishTimeText;
    private TextView sexText;
    private TextView areaText;
    private SelectAreaPop areaPopup;//地区筛选
    private SelectRadioPopupWindow sortPopup;

    //将动态筛选信息传递给子Fragment
    private final Map<String, String> filterParams = new HashMap<>();
    private PublishTypePopup publishPopup;

    // 发布按钮
    private TextView publishButton;

    // 折叠提示、待发布数量和失败提示
    private TextView tipText;
    private FrameLayout publishFrame;
    private BLTextView publishSizeText;
    private ImageView failedIcon;

    // ===== 状态/业务数据 =====
    private int sortActivity;        // 排序方式（按发布/按活动时间）
    /**
     * -1 means no sex filter; the sex picker sets 0 for its second option and 1 for its third, and
     * only values of 0 or more reach filterParams.
     */
    private int sex = -1;            // 性别筛选
    /**
     * Null until an area is picked; a null city or the default-area id leaves the city keys out of
     * filterParams.
     */
    private CityBean city;           // 城市筛选
    private ThemePopupWindow categoryPopup;//分类对话框
    /**
     * Kept only so the area popup can preselect the last choice when it is reopened.
     */
    private ProvinceBean province;

    private CityDataManager cityLoader;//城市数据

    // 等待标题栏折叠后再打开的筛选弹窗
    private boolean openArea;
    /**
     * Each pending flag is set by a filter tap and cleared by the matching open method, so a
     * picker opens once per tap even if the bar collapses again later.
     */
    private boolean openTime;
    private boolean openSex;

    private AppBarLayout appBarLayout;
    /**
     * Starts null, so until the offset listener has run a filter tap takes the collapse path
     * rather than opening the picker directly.
     */
    private State state;//当前状态
    private PublishStateReceiver receiver;//广播接收器

    private final String TAG = RadioFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState,boolean isFirstInvisible) {
    }

    /**
     * 获取配置中的轮播广告
     */
    private void loadAdverts() {
        // A result code of 1 counts as success and restarts the banner with the new adverts; any
        // other code shows the server message, and a transport failure shows the network-error
        // toast.
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class){
                    @Override
                    public void onResponse(HttpResponse<ConfigBean> response) {
                        if (response.getResultCode() == 1) {
                            bannerItems = response.getData().getAdvert();
                            bannerView.setImages(bannerItems);
                            bannerView.start();
                        } else {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call p1, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Built once in the static initializer and reused by every onClick call to build that call's
     * join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Static, so it receives the fragment explicitly; every case returns, and an id not listed
     * here is ignored.
     */
    static final void handleClick(RadioFragment radioFragment, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.fl_publish:
                // Tapping the publish badge does something only while the failed icon is showing,
                // which happens after a publish_radio_failed broadcast.
                if (radioFragment.failedIcon.getVisibility() == View.VISIBLE)
                    radioFragment.showRepublishDialog();
                return;
            case R.id.tip_ll:
                // Posts IntHolder(0) on the EventBus before opening NewZanActivity with OpenALL
                // set to false.
                EventBus.getDefault().post(new IntHolder(0));
                Intent intent=new Intent(radioFragment.getActivity(),NewZanActivity.class);
                intent.putExtra("OpenALL",false);
                radioFragment.startActivity(intent);
                return;
            // Each category tab passes a fixed number to openCategory: chat 1, game 2, video 3,
            // tree hole 4, KTV 5, table game 6, sport 7, dating 8.
            case R.id.tv_chat_radio:
                radioFragment.openCategory(1);
                return;
            case R.id.tv_dating_radio:
                radioFragment.openCategory(8);
                return;
            case R.id.tv_dynamic:
                // tv_dynamic and tv_program are handled here too; the publish popup is dismissed
                // before moving on to the publish screen or the category popup.
                radioFragment.publishPopup.dismiss();
                radioFragment.startActivity(new Intent(radioFragment.getActivity(), PublishDynamicActivity.class));
                return;
            case R.id.tv_game_radio:
                radioFragment.openCategory(2);
                return;
            case R.id.tv_ktv_radio:
                radioFragment.openCategory(5);
                return;
            case R.id.tv_program:
                radioFragment.publishPopup.dismiss();
                radioFragment.showCategoryPopup();
                return;
            case R.id.tv_publish_radio:
                radioFragment.showPublishPopup(view);
                return;
            // The label is highlighted first; if the bar is already collapsed the sort picker
            // opens at once, otherwise the bar collapses with animation and the offset listener
            // opens it because openTime is now set.
            case R.id.tv_publish_time:
                radioFragment.openTime = true;
                radioFragment.publishTimeText.setTextColor(radioFragment.getResources().getColor(R.color.gay_purple));
                if (radioFragment.state == State.COLLAPSED)
                    radioFragment.openTimeSort();
                else
                    radioFragment.appBarLayout.setExpanded(false, true);
                return;
            case R.id.tv_select_area:
                // Same collapse-then-open flow as the time filter; the highlight is applied after
                // the picker is requested and reset by the area popup's dismiss or select
                // listener.
                radioFragment.openArea = true;
                if (radioFragment.state == State.COLLAPSED)
                    radioFragment.openAreaPicker();
                else
                    radioFragment.appBarLayout.setExpanded(false, true);
                radioFragment.areaText.setTextColor(radioFragment.getResources().getColor(R.color.gay_purple));
                return;
            case R.id.tv_select_sex:
                // Uses the shared sortPopup in its sex mode; its onDismiss resets this highlight.
                radioFragment.openSex = true;
                radioFragment.sexText.setTextColor(radioFragment.getResources().getColor(R.color.gay_purple));
                if (radioFragment.state == State.COLLAPSED)
                    radioFragment.openSexPicker();
                else
                    radioFragment.appBarLayout.setExpanded(false, true);
                return;
            case R.id.tv_sport_radio:
                radioFragment.openCategory(7);
                return;
            case R.id.tv_table_game_radio:
                radioFragment.openCategory(6);
                return;
            case R.id.tv_tree_hole_radio:
                radioFragment.openCategory(4);
                return;
            case R.id.tv_video_radio:
                radioFragment.openCategory(3);
                return;
            default:
        }
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RadioFragment.java", RadioFragment.class);
        // Describes onClick(View) as a method-execution join point so the aspect can tell which
        // method it is wrapping.
        clickJoinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.RadioFragment", "android.view.View", "v", "", "void"), 354);
    }

    // 点击经由点击过滤切面再交给 handleClick 处理
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Packs fragment, view and join point in the same order as handleClick's parameters and
        // hands the closure to the aspect's aroundClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        aspectOf.aroundClick(new RadioFragmentClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only non-null when setupContent registered it, so the null check follows
        // the same circleOpen condition.
        if (receiver != null)
            Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止banner自动滚动
        if (bannerView != null) {
            // bannerView is still null if setupContent has not run, hence the check.
            bannerView.stopAutoPlay();
        }
    }

    @Override
    protected void setupContent() {
        // The publish-state receiver and the title bar are both set up only when circleOpen is not
        // 1.
        if (coreManager.getClientConfig().getCircleOpen() != 1) {
            // 注册广播接收器
            receiver = new PublishStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refresh_radio_size");
            filter.addAction("publish_radio_failed");
            Objects.requireNonNull(getActivity()).registerReceiver(receiver, filter);
        }
        // 发布按钮
        publishButton = (TextView) findView(R.id.tv_publish_radio);
        publishButton.setOnClickListener(this);
        // 下拉刷新/上拉加载
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        // 轮播Banner
        bannerView = (com.youth.banner.Banner) findView(R.id.banner_radio);
        bannerView.setImageLoader(new RadioBannerAdapter());
        bannerView.setIndicatorGravity(7);
        bannerView.setOnBannerListener(position -> {
            // Indexes bannerItems by the tapped position; an empty link does nothing, otherwise
            // WebViewActivity opens with it as the url extra.
            String targetUrl = bannerItems.get(position).getLinkUrl();
            if (TextUtils.isEmpty(targetUrl)) return;
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", targetUrl);
            startActivity(intent);
        });

        chatTab = (TextView) findView(R.id.tv_chat_radio);
        chatTab.setOnClickListener(this);
        gameTab = (TextView) findView(R.id.tv_game_radio);
        gameTab.setOnClickListener(this);
        videoTab = (TextView) findView(R.id.tv_video_radio);
        videoTab.setOnClickListener(this);
        treeHoleTab = (TextView) findView(R.id.tv_tree_hole_radio);
        treeHoleTab.setOnClickListener(this);
        ktvTab = (TextView) findView(R.id.tv_ktv_radio);
        ktvTab.setOnClickListener(this);
        tableGameTab = (TextView) findView(R.id.tv_table_game_radio);
        tableGameTab.setOnClickListener(this);
        sportTab = (TextView) findView(R.id.tv_sport_radio);
        sportTab.setOnClickListener(this);
        datingTab = (TextView) findView(R.id.tv_dating_radio);
        datingTab.setOnClickListener(this);
        publishTimeText = (TextView) findView(R.id.tv_publish_time);
        publishTimeText.setOnClickListener(this);
        sexText = (TextView) findView(R.id.tv_select_sex);
        sexText.setOnClickListener(this);
        areaText = (TextView) findView(R.id.tv_select_area);
        tipText = (TextView) findView(R.id.tv_radio_tip);
        // the new-likes tip (tv_radio_tip in its row tip_ll) opens the likes page
        findView(R.id.tip_ll).setOnClickListener(this);
        areaText.setOnClickListener(this);

        // Anchor view under which both the area popup and the sort/sex popup are shown.
        selectBar = (RelativeLayout) findView(R.id.rl_select_bar_radio);
        appBarLayout = (AppBarLayout) findView(R.id.appBarLayout);
        publishFrame = (FrameLayout) findView(R.id.fl_publish);
        publishFrame.setOnClickListener(this);
        publishSizeText = (BLTextView) findView(R.id.tv_publish_size);
        failedIcon = (ImageView) findView(R.id.iv_radio_failed);
        titleLayout = (RelativeLayout) findView(R.id.rl_title);
        if (coreManager.getClientConfig().getCircleOpen() != 1) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        typeLayout = (LinearLayout) findView(R.id.ll_radio_type);
        recommendText = (TextView) findView(R.id.tv_recommend);
        // 初始化fragment
        Bundle bundle = new Bundle();
        // The child is always opened with open_type 1.
        bundle.putInt("open_type", 1);
        childFragment = (RadioListFragment) RadioListFragment.newInstance(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, childFragment).commit();
        // Only onLoadMoreResult ends the refresh indicator, passing on the child's finished flag;
        // the other two callbacks do nothing.
        childFragment.setPageListener(new RadioListFragment.PageStateListener() {
            @Override
            public void onRefreshResult(boolean finished) {

            }

            @Override
            public void onRefreshEmpty() {

            }

            @Override
            public void onLoadMoreResult(boolean finished) {
                refreshLayout.finishRefresh(finished);
            }
        });
        // Both pull-to-refresh and the autoRefresh call at the end of setupContent come here,
        // reloading adverts and resending the current filters.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> {
            loadAdverts();
            childFragment.setFilter(filterParams);
        });


        sortPopup = new SelectRadioPopupWindow(getActivity());
        // One popup serves two pickers: type 0 is the sort choice, any other type is the sex
        // choice, and either one ends in applyFilters.
        sortPopup.setListener(new SelectRadioPopupWindow.OnRadioSelectListener() {
            @Override
            public void onSelected(int type, int position) {
                if (type == 0) {
                    // 选择排序
                    sortActivity = position;
                    // Position 0 is publish time; any other position is shown as activity time but
                    // is still stored in sortActivity as it is.
                    if (position == 0)
                        publishTimeText.setText(getString(R.string.publish_time));
                    else
                        publishTimeText.setText(getString(R.string.activity_time));
                } else {
                    // 选择性别
                    switch (position) {
                        // Position 0 clears the sex filter with -1, position 1 gives 0 and
                        // position 2 gives 1; any other position leaves sex unchanged.
                        case 0:
                            sex = -1;
                            sexText.setText(getString(R.string.default_sex));
                            break;
                        case 1:
                            sex = 0;
                            sexText.setText(getString(R.string.select_woman));
                            break;
                        case 2:
                            sex = 1;
                            sexText.setText(getString(R.string.select_man));
                            break;
                    }
                }
                applyFilters();
            }

            @Override
            public void onDismiss() {
                // Both labels are reset because the same popup serves both and the code does not
                // track which mode was dismissed.
                publishTimeText.setTextColor(getResources().getColor(R.color.black));
                sexText.setTextColor(getResources().getColor(R.color.black));
            }
        });

        // Offset 0 means expanded, an absolute offset at or beyond the total scroll range means
        // collapsed, anything else is idle; for example with a range of 300, -300 is collapsed and
        // -120 is idle.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0) {
                // Each branch acts only on a change of state, so tip visibility and picker opening
                // happen once per transition rather than on every scroll frame.
                if (state != RadioFragment.State.EXPANDED) {
                    state = RadioFragment.State.EXPANDED;//修改状态标记为展开
                    tipText.setVisibility(View.GONE);
                    Log.d(TAG, "展开状态");
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (state != RadioFragment.State.COLLAPSED) {
                    state = RadioFragment.State.COLLAPSED;//修改状态标记为折叠
                    tipText.setVisibility(View.VISIBLE);
                    Log.d(TAG, "折叠状态");
                    // More than one flag can be set if several filters were tapped before the bar
                    // finished collapsing, and each flagged picker is opened.
                    if (openArea)
                        openAreaPicker();
                    if (openTime)
                        openTimeSort();
                    if (openSex)
                        openSexPicker();
                }
            } else {
                if (state != RadioFragment.State.IDLE) {
                    state = RadioFragment.State.IDLE;//修改状态为中间状态
                    tipText.setVisibility(View.GONE);
                    Log.d(TAG, "中间状态");
                }
            }
        });
        // 加载城市数据
        cityLoader = new CityDataManager();
        // City data is loaded here because openAreaPicker later reads its province list from this
        // loader.
        cityLoader.loadCityData(getContext());
        
        refreshLayout.autoRefresh();
    }


    /**
     * The popup is created once; a picked id opens ChooseAddressActivity with type 1 and that id
     * as category.
     */
    public void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new ThemePopupWindow(getContext());
            categoryPopup.setListener(id -> {
                Intent intent=new Intent(getActivity(),ChooseAddressActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("category",id);
                startActivity(intent);
            });
        }
        categoryPopup.showAtLocation(Objects.requireNonNull(getActivity()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The number becomes the category extra of CategoryRadioActivity; the values come from the tab
     * cases in handleClick.
     */
    private void openCategory(int i) {
        Intent intent=new Intent(getContext(),CategoryRadioActivity.class);
        intent.putExtra("category",i);
        startActivity(intent);
    }

    @SuppressLint("RtlHardcoded")
    public void showPublishPopup(View view) {
        // Created lazily with this fragment passed in, then shown below the tapped view aligned
        // top and right.
        if (publishPopup == null) {
            publishPopup = new PublishTypePopup(getActivity(), this);
        }
        publishPopup.showAsDropDown(view, 0, 0, Gravity.TOP | Gravity.RIGHT);
    }

    private void showRepublishDialog() {
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asConfirm(getString(R.string.warm_prompt), getString(R.string.is_republish), getString(R.string.cancel), getString(R.string.confirm),
                        () -> {
                            // Confirming clears UploadService.publishPaused and swaps the failed
                            // icon for the current RadioQueue task count; the cancel action is
                            // null.
                            UploadService.publishPaused = false;
                            publishSizeText.setVisibility(View.VISIBLE);
                            failedIcon.setVisibility(View.GONE);
                            int s = RadioQueue.getInstance().getTasks().size();
                            publishSizeText.setText(String.valueOf(s));
                        }, null, false)
                .show();
    }

    private void openAreaPicker() {
        // Clears the pending flag first, so opening the picker directly and opening it from the
        // offset listener behave the same.
        openArea = false;
        if (areaPopup == null) {
            areaPopup = new SelectAreaPop(getActivity());
            // 在列表最前面加入“默认地区”选项
            ArrayList<ProvinceBean> list = cityLoader.getProvinces();
            ProvinceBean provinceBean = new ProvinceBean();
            provinceBean.setId("-825");
            provinceBean.setName(getString(R.string.default_area));

            CityBean cityBean = new CityBean();
            cityBean.setId("-825");
            cityBean.setName(getString(R.string.default_area));
            ArrayList<CityBean> cityList = new ArrayList<>();
            cityList.add(cityBean);
            provinceBean.setCityList(cityList);

            list.add(0, provinceBean);
            areaPopup.setProvinces(list);
            areaPopup.setOnDismissListener(() -> areaText.setTextColor(getResources().getColor(R.color.black)));
            // Stores the picked province and city, shows the city name and reapplies filters;
            // applyFilters treats id -825 like no city.
            areaPopup.setAreaListener((province, c) -> {
                this.province = province;
                city = c;
                areaText.setText(c.getName());
                areaText.setTextColor(getResources().getColor(R.color.black));
                applyFilters();
            });
        }
        // Preselects the last choice; both are null before any area has been picked.
        areaPopup.selectArea(province, city);
        areaPopup.showBelow(selectBar);
    }

    private void openTimeSort() {
        openTime = false;
        // Mode 0 selects sorting, and the third argument is the sort position plus one: 0 gives 1,
        // 1 gives 2.
        sortPopup.showDropDown(selectBar, 0, sortActivity + 1);
    }

    private void openSexPicker() {
        openSex = false;
        // sex plus two gives the sex option position plus one, matching the sort case: -1 gives 1,
        // 0 gives 2, 1 gives 3.
        sortPopup.showDropDown(selectBar, 1, sex + 2);
    }

    private RelativeLayout selectBar;

    /**
     * Set only by the AppBarLayout offset listener; COLLAPSED is the one state in which filter
     * pickers are opened.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    // 接收待发布数量变化和发布失败的广播
    private class PublishStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Size updates are ignored while publishing is paused, so the failed icon stays
            // visible until the republish dialog is confirmed; a count of zero hides the whole
            // badge.
            if (intent.getAction().equals("refresh_radio_size")) {
                if (UploadService.publishPaused) return;
                int s = RadioQueue.getInstance().getTasks().size();
                if (s > 0) {
                    publishFrame.setVisibility(View.VISIBLE);
                    publishSizeText.setVisibility(View.VISIBLE);
                    failedIcon.setVisibility(View.GONE);
                    publishSizeText.setText(String.valueOf(s));
                } else {
                    publishFrame.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("publish_radio_failed")) {
                // Shows the failed icon instead of the count, which makes a tap on fl_publish open
                // the republish dialog.
                publishFrame.setVisibility(View.VISIBLE);
                publishSizeText.setVisibility(View.GONE);
                failedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 应用筛选条件到子Fragment
     */
    private void applyFilters() {
        // sortActivity is always sent; sex is sent only when 0 or more, and the city keys only for
        // a real city, so sex 1 with the default area gives just sortActivity and sex "1".
        filterParams.put("sortActivity", String.valueOf(sortActivity));
        int sexValue = sex;
        if (sexValue >= 0) {
            filterParams.put("sex", String.valueOf(sexValue));
        } else {
            filterParams.remove("sex");
        }

        if (city == null || city.getId().equals("-825")) {
            filterParams.remove("cityId");
            filterParams.remove("cityName");
        } else {
            filterParams.put("cityId", city.getId());
            filterParams.put("cityName", city.getName());
        }

        // The same map instance is passed on every call, so the child always sees the latest
        // values.
        childFragment.setFilter(filterParams);
    }
}
