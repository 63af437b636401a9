/*
 * Shows one circle's details and its dynamics feed, and lets the user join, leave, share or post
 * to it. onCreate binds the views, adds the feed fragment and starts its first refresh, then
 * requests the circle details from the server. Join and exit requests update the cached circle's
 * status and the join and menu controls, so later publish checks see the new membership without a
 * reload. Clicks on the back, menu, publish and join views go through onClick into the click
 * aspect before dispatchClick routes them by view id. The app bar's scroll offset drives a
 * three-state header that switches title visibility, icon tint and status-bar style.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.noober.background.view.BLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ShareDialog;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.ui.fragment.CircleDynamicFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.LogUtils;

public class CircleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent in initView; every server request and the feed fragment are
     * keyed by it.
     */
    private String circleId;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView backIcon;
    private ImageView menuIcon;
    private RoundedImageView logoImage;
    private TextView nameText;
    private TextView creatorText;
    private TextView dynamicCountText;
    private TextView descText;
    private SmartRefreshLayout refreshLayout;
    private BLTextView joinButton;
    private ImageView publishIcon;

    private ImageView coverImage;
    private TextView titleText;

    //折叠状态
    public enum State {
        EXPANDED,   //展开
        COLLAPSED,  //折叠
        IDLE        //中间状态
    }


    /**
     * Null until the first offset callback, so the first callback always applies one of the three
     * looks.
     */
    private State state;
    /**
     * Null until loadCircleDetail succeeds; openPublish and showMenu refuse to act while it is
     * null.
     */
    private Circle circle;

    /**
     * Allows posting only once the circle is loaded and its status is not 0, the not-joined value;
     * the circle object is passed whole to the publish screen under the "circle" key.
     */
    private void openPublish() {
        if (circle == null) {
            ToastUtils.showShort(getString(R.string.circle_detail_is_empty));
            return;
        }

        if (circle.getStatus() == 0) {
            ToastUtils.showShort(getString(R.string.please_join_circle_first));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("circle", circle);

        ActivityUtils.startActivity(bundle, PublishCirclesActivity.class);
    }

    /**
     * Static description of the onClick(View) execution, built once in the static initializer so
     * it exists before any click arrives.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    private static void initJoinPoints() {
        final Factory factory = new Factory("CircleDetailActivity.java", CircleDetailActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.CircleDetailActivity", "android.view.View", "v", "", "void"), 234);
    }

    static {
        initJoinPoints();
    }


    private void initView() {
        // Requires the launching intent to carry extras; without them getExtras() returns null and
        // this line throws.
        circleId = this.getIntent().getExtras().getString("circle_id");

        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);

        logoImage = (RoundedImageView) findViewById(R.id.iv_circle_logo);

        nameText = (TextView) findViewById(R.id.tv_circle_name);
        creatorText = (TextView) findViewById(R.id.tv_circle_creator);
        dynamicCountText = (TextView) findViewById(R.id.tv_dynamic_count);

        descText = (TextView) findViewById(R.id.tv_circle_des);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

        joinButton = (BLTextView) findViewById(R.id.tv_join_circle);
        joinButton.setOnClickListener(this);

        publishIcon = (ImageView) findViewById(R.id.iv_publish);
        publishIcon.setOnClickListener(this);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_layout);
        titleText = (TextView) findViewById(R.id.tv_title_circle);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        // Offset i is 0 when fully expanded and grows negative as the bar scrolls up. With a total
        // scroll range of 300, i = 0 gives EXPANDED, i = -300 gives COLLAPSED and i = -150 gives
        // IDLE.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (state != State.EXPANDED) {
                        state = State.EXPANDED;

                        titleText.setVisibility(View.GONE);
                        backIcon.setColorFilter(Color.WHITE);
                        menuIcon.setColorFilter(Color.WHITE);

                        //展开状态
                        ImmersionBar.with(CircleDetailActivity.this).getTag("pic").init();
                        LogUtils.log(TAG, "展开状态");
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        state = State.COLLAPSED;

                        titleText.setVisibility(View.VISIBLE);

                        backIcon.setColorFilter(Color.BLACK);
                        menuIcon.setColorFilter(Color.BLACK);


                        //折叠状态
                        ImmersionBar.with(CircleDetailActivity.this).statusBarDarkFont(true).
                                navigationBarColor(R.color.white).init();

                        LogUtils.log(TAG, "折叠状态");

                    }
                } else {
                    if (state != State.IDLE) {
                        state = State.IDLE;
                        //中间状态

                        titleText.setVisibility(View.GONE);
                        backIcon.setColorFilter(Color.WHITE);
                        menuIcon.setColorFilter(Color.WHITE);

                        ImmersionBar.with(CircleDetailActivity.this).statusBarDarkFont(true).
                                navigationBarColor(R.color.white).init();

                        LogUtils.log(TAG, "中间状态");

                    }
                }
            }
        });


        final CircleDynamicFragment fragment = new CircleDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", circleId);
        fragment.setArguments(bundle);

        // commitAllowingStateLoss adds the fragment without throwing if the activity's state was
        // already saved.
        getSupportFragmentManager().beginTransaction().
                add(R.id.fl_container, fragment).
                commitAllowingStateLoss();

        // The fragment reports back when its loads finish, so the refresh layout's indicators stop
        // at the right time; onEmpty shows the no-more-data footer.
        fragment.setLoadListener(new CircleDynamicFragment.LoadStateListener() {
            @Override
            public void onLoadStart(boolean enable) {
                refreshLayout.finishLoadMore(enable);
            }

            @Override
            public void onLoadEnd(boolean enable) {
                refreshLayout.finishRefresh(enable);
            }

            @Override
            public void onEmpty() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        // Pull-down asks the fragment to reload from the start, and pull-up asks it to load the
        // next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fragment.loadDynamics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fragment.reload();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        // Triggers onRefresh right away, so the feed's first load goes through the same path as a
        // manual pull-down.
        refreshLayout.autoRefresh();
    }


    /**
     * Sends the leave request; on code 1 it shows the join button, marks the cached circle as not
     * joined (status 0) and hides the menu.
     */
    private void exitCircle() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("circleId", circleId);

        LoadingDialog.show(this);

        HttpClientManager.
                newRequestBuilder().
                params(params).
                url(coreManager.getConfig().exitCircleUrl).
                build().
                enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // Code 1 is the success value; any other code shows the server's message
                        // and leaves the UI unchanged.
                        if (response.getCode() == 1) {
                            joinButton.setVisibility(View.VISIBLE);
                            circle.setStatus(0);
                            menuIcon.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(context);
                    }
                });
    }

    /**
     * Fetches the circle and fills the header; on success it caches the result in circle, which
     * the publish, menu and share actions read.
     */
    @SuppressLint("StringFormatMatches")
    private void loadCircleDetail() {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("circleId", this.circleId);

        HttpClientManager.newRequestBuilder().
                url(coreManager.getConfig().circleDetailUrl).
                params(params).
                build().
                enqueue(new HttpCallback<Circle>(Circle.class) {
            @Override
            public void onSuccess(HttpResponse<Circle> response) {
                LoadingDialog.dismiss();

                // A success code with no data is treated like a failure and only shows the server
                // message.
                if (response.getCode() == 1 && response.getData() != null) {
                    circle = response.getData();
                    nameText.setText(circle.getCircleName());
                    titleText.setText(circle.getCircleName());
                    //显示状态,1为加入
                    joinButton.setVisibility(circle.getStatus() == 1 ? View.GONE : View.VISIBLE);

                    creatorText.setText(String.format(getString(R.string.s_format_circle_creator), circle.getCreateUserNickname()));
                    dynamicCountText.setText(String.format(getString(R.string.s_format_count_dynamic), circle.getCount()));

                    descText.setText(circle.getDescription());

                    // Sizes the logo request to the image view's current width and height, and
                    // uses the same drawable as placeholder and error image.
                    RequestOptions options = new RequestOptions().
                            override(logoImage.getWidth(), logoImage.getHeight()).
                            placeholder(R.drawable.image_download_fail_icon).
                            error(R.drawable.image_download_fail_icon).
                            dontAnimate();

                    ImageLoader2.load(CircleDetailActivity.this, circle.getImage(), options, logoImage);

                    if (circle.getStatus() == 1) {
                        menuIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(context);
            }
        });
    }

    /**
     * Sends the join request; on success it hides the join button, shows the menu and, if details
     * are already loaded, sets the cached status to 1 so openPublish allows posting.
     */
    private void joinCircle() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("circleId", circleId);

        LoadingDialog.show(this);

        HttpClientManager.
                newRequestBuilder().
                params(params).
                url(coreManager.getConfig().joinCircleUrl).
                build().
                enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            joinButton.setVisibility(View.GONE);
                            // The join button can be tapped before loadCircleDetail returns, when
                            // circle is still null.
                            if (circle != null) {
                                circle.setStatus(1);
                            }

                            menuIcon.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(context);
                    }
                });
    }

    // Clicks are routed through the click filter aspect, which then runs dispatchClick
    @Override
    public void onClick(View v) {
        // Pairs the static onClick description with this activity and the clicked view.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();

        // The array holds the activity, the view and the join point, in the order of
        // dispatchClick's parameters.
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new CircleDetailActivityViewInvoker(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);

        // Hides the default action bar; the layout's own toolbar is passed to ImmersionBar below.
        getSupportActionBar().hide();
        // Must run before the ImmersionBar setup, because titleBar needs the toolbar that initView
        // looks up.
        initView();

        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(toolbar)
                .addTag("pic")
                .init();

        loadCircleDetail();
    }

    /**
     * Left empty; the status bar is configured in onCreate and in the offset listener.
     */
    @Override
    protected void setupImmersionBar() {

    }

    /**
     * Chooses the action by comparing the selected title with the localized menu strings, so the
     * titles built in showMenu must come from the same resources.
     */
    private void handleMenuAction(String menu) {
        if (menu.equals(getString(R.string.exit_circle))) {
            exitCircle();
        } else if (menu.equals(getString(R.string.report_circle))) {

        } else {//share_circle
            // Builds the share page address from the circle's image, name and description, which
            // requires circle to be loaded.
            String url = String.format("http://share.example/fx/work.html?icon=%s&name=%s&description=%s", circle.getImage(), circle.getCircleName(), circle.getDescription());
            showSharePopup(url);
        }

    }

    /**
     * Opens the share dialog at the bottom of the window and dims the window to half opacity.
     */
    private void showSharePopup(String url) {
        ShareDialog shareDialog = new ShareDialog(this, circle.getCircleName(), circle.getDescription(), url);
        shareDialog.setWindowAlpha(this, 0.5f);
        shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Routes a click by view id; ids not listed here are ignored.
     */
    static final void dispatchClick(CircleDetailActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.iv_menu:
                activity.showMenu(v);
                break;
            case R.id.iv_publish:
                activity.openPublish();
                break;
            case R.id.tv_join_circle:
                activity.joinCircle();
                return;
            default:
                return;
        }
    }

    /**
     * Offers share and exit, each title paired by position with the icon in the icons array; the
     * list opens next to the tapped menu icon.
     */
    private void showMenu(View v) {
        if (circle == null) {
            ToastUtils.showShort(getString(R.string.circle_detail_is_empty));
            return;
        }

        String[] titles = {getString(R.string.share_circle), getString(R.string.exit_circle)};

        int[] icons = {R.drawable.ic_menu_share, R.drawable.ic_menu_exit};

        new XPopup.Builder(this).
                hasShadowBg((Boolean) false).
                isDestroyOnDismiss(true).
                atView(v).
                asAttachList(titles, icons,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String title) {
                                handleMenuAction(title);
                            }
                        }, 0, 0).
                show();
    }
}
