/*
 * Fragment that hosts a three-page pager (radio, circle and topic pages) kept in step with a radio
 * group, with the selected tab drawn in bold. A publish area shows how many items remain in
 * RadioQueue, or a failure icon. An inner receiver drives it from two broadcast actions;
 * setupContent registers that receiver and onDestroy unregisters it. Clicks pass from onClick
 * through ClickFilterAspect into the static handleClick. That method first runs BaseFragment's
 * click handling, then handles the publish area, the publish menu and the two entries of the
 * publish popup. The audio player is released whenever the fragment is hidden.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.ChooseAddressActivity;
import org.lornelia.MIAN.ui.PublishDynamicActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.AudioPlayer;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.view.PublishTypePopup;
import org.lornelia.MIAN.view.ThemePopupWindow;

public class PlazaFragment extends BaseFragment {
    /**
     * Built once by the static initializer and reused by every onClick to create a join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private RadioGroup tabGroup;
    private RadioButton dynamicTab;
    private RadioButton circleTab;
    private RadioButton topicTab;
    private FrameLayout publishLayout;
    private BLTextView publishSizeText;
    private ImageView radioFailedIcon;
    private TextView publishRadioText;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private PublishTypePopup publishPopup;
    private ThemePopupWindow categoryPopup;
    /**
     * Non-null only after setupContent has run, which is why onDestroy checks it before
     * unregistering.
     */
    private PublishReceiver publishReceiver;

    static {
        initStaticParts();
    }

    /**
     * Records this class, its source name and onClick's signature (public, one View parameter
     * named v, void return) in the static part.
     */
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PlazaFragment.java", PlazaFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.PlazaFragment", "android.view.View", "v", "",
                        "void"), 150);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plaza;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean needToLoadData) {
    }

    @Override
    protected void setupContent() {
        tabGroup = (RadioGroup) findView(R.id.rg);
        dynamicTab = (RadioButton) findView(R.id.rb_dynamic);
        circleTab = (RadioButton) findView(R.id.rb_circle);
        topicTab = (RadioButton) findView(R.id.rb_topic);
        publishLayout = (FrameLayout) findView(R.id.fl_publish);
        // Only the publish area and the publish-radio text are wired here. The tv_dynamic and
        // tv_program clicks that handleClick also handles come from the publish popup, which
        // receives this fragment.
        publishLayout.setOnClickListener(this);
        publishSizeText = (BLTextView) findView(R.id.tv_publish_size);
        radioFailedIcon = (ImageView) findView(R.id.iv_radio_failed);
        publishRadioText = (TextView) findView(R.id.tv_publish_radio);
        publishRadioText.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.view_pager);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RadioFragment());
        fragmentList.add(new CircleFragment());
        fragmentList.add(new TopicFragment());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        // Any checked id other than the first two, including -1 from a cleared group, moves the
        // pager to page 2.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d("group", "group is call");
            if (checkedId == R.id.rb_dynamic) {
                viewPager.setCurrentItem(0);
            } else if (checkedId == R.id.rb_circle) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        });
        // Because a tab click moves the pager, this callback also applies the bold font for tab
        // clicks. Checking the button that is already checked does not change the page again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are kept in sync with tab fonts and the radio button check state. The
                // publish-radio entry appears only on page 0.
                if (position == 0) {
                    resetTabFonts();
                    dynamicTab.setChecked(true);
                    dynamicTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    publishRadioText.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    resetTabFonts();
                    circleTab.setChecked(true);
                    circleTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    publishRadioText.setVisibility(View.GONE);
                } else {
                    resetTabFonts();
                    topicTab.setChecked(true);
                    topicTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    publishRadioText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The receiver is registered on the activity, so it must be unregistered on the same
        // activity in onDestroy.
        publishReceiver = new PublishReceiver();
        IntentFilter publishFilter = new IntentFilter();
        publishFilter.addAction("refresh_radio_size");
        publishFilter.addAction("publish_radio_failed");
        Objects.requireNonNull(getActivity()).registerReceiver(publishReceiver, publishFilter);
    }

    /**
     * Clears bold on all three tabs so that only the tab set afterwards is bold.
     */
    private void resetTabFonts() {
        dynamicTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        circleTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        topicTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * The popup is created once. Each chosen category opens ChooseAddressActivity with type 1 and
     * that category. The popup is shown at the bottom of the activity's decor view.
     */
    public void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new ThemePopupWindow(getContext());
            categoryPopup.setListener(category -> {
                Intent intent = new Intent(getContext(), ChooseAddressActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("category", category);
                startActivity(intent);
            });
        }
        categoryPopup.showAtLocation(Objects.requireNonNull(getActivity()).getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @SuppressLint("RtlHardcoded")
    public void showPublishMenu(View v) {
        if (publishPopup == null) {
            publishPopup = new PublishTypePopup(getActivity(), this);
        }
        publishPopup.showAsDropDown(v, 0, 0, Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * On confirm, this clears UploadService.publishPaused, which lets PublishReceiver update the
     * count again. It then swaps the failure icon for the count and shows the current queue size;
     * for example, a queue of 3 items shows "3". The popup is destroyed on dismiss.
     */
    private void showRepublishDialog() {
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                        .asConfirm(getString(R.string.warm_prompt), getString(R.string.is_republish),
                                getString(R.string.cancel), getString(R.string.confirm),
                                () -> {
                                    UploadService.publishPaused = false;
                                    publishSizeText.setVisibility(View.VISIBLE);
                                    radioFailedIcon.setVisibility(View.GONE);
                                    int restSize = RadioQueue.getInstance().getQueue().size();
                                    publishSizeText.setText(String.valueOf(restSize));
                                }, null, false).show();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // 点击事件先交给 ClickFilterAspect，再由 handleClick 处理
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new PlazaClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PlazaFragment fragment, View v, JoinPoint joinPoint) {
        // A static method cannot call super.onClick, so the private bridge superOnClick runs
        // BaseFragment's handling first, for every click.
        fragment.superOnClick(v);
        switch (v.getId()) {
            case R.id.fl_publish:
                // The republish dialog opens only while the failure icon is visible; otherwise
                // this click has no effect beyond the base handling.
                if (fragment.radioFailedIcon.getVisibility() == View.VISIBLE) {
                    fragment.showRepublishDialog();
                }
                break;
            case R.id.tv_publish_radio:
                fragment.showPublishMenu(v);
                break;
            case R.id.tv_dynamic:
                // These two cases dereference publishPopup, which exists only after
                // showPublishMenu has run at least once.
                fragment.publishPopup.dismiss();
                ActivityUtils.startActivity(PublishDynamicActivity.class);
                break;
            case R.id.tv_program:
                fragment.publishPopup.dismiss();
                fragment.showCategoryPopup();
                break;
        }
    }

    /**
     * Lets the static handleClick reach BaseFragment's onClick.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the superclass teardown; the null check covers the
        // case where setupContent never ran.
        if (publishReceiver != null) Objects.requireNonNull(getActivity()).unregisterReceiver(publishReceiver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding has an effect: the shared audio player is released, and nothing is restarted
        // when the fragment is shown again.
        super.onHiddenChanged(hidden);
        LogUtils.log("PlazaFragment", "onHiddenChanged is called: hidden=" + hidden);
        if (hidden) {
            // 不可见时,释放播放器资源
            AudioPlayer.getInstance().release();
        }
    }

    /**
     * A non-static inner class, so it reaches the fragment's views directly.
     */
    private class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals("refresh_radio_size")) {
                // Refreshes are ignored while publishing is paused, so the failure display stays
                // in place until a republish is confirmed. For example, a queue of 2 shows "2",
                // while an empty queue hides the whole publish area.
                if (!UploadService.publishPaused) {
                    int restSize = RadioQueue.getInstance().getQueue().size();
                    if (restSize > 0) {
                        publishLayout.setVisibility(View.VISIBLE);
                        publishSizeText.setVisibility(View.VISIBLE);
                        radioFailedIcon.setVisibility(View.GONE);
                        publishSizeText.setText(String.valueOf(restSize));
                    } else {
                        publishLayout.setVisibility(View.GONE);
                    }
                }
            } else if (i.getAction().equals("publish_radio_failed")) {
                // Handled regardless of the paused flag: the publish area is shown with the
                // failure icon in place of the count.
                publishLayout.setVisibility(View.VISIBLE);
                publishSizeText.setVisibility(View.GONE);
                radioFailedIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
