/*
 * Shows two RadioListFragment pages in a ViewPager and keeps them in step with a two-button
 * RadioGroup, so tapping a button or swiping a page updates the other. The title's right text
 * opens a publish-type popup through PublishClickListener. Its dynamic entry starts
 * PublishDynamicActivity. Its program entry opens a ThemePopupWindow, and the category chosen
 * there starts ChooseAddressActivity. Both popups are built on first use and kept in fields for
 * reuse, and clicks reaching onClick are wrapped as AspectJ join points and handed to
 * ClickFilterAspect.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.ui.fragment.RadioListFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.PublishTypePopup;
import org.lornelia.MIAN.view.ThemePopupWindow;

/**
 * 我的广播tab页
 */
public class MyRadioActivity extends BaseTitleActivity implements View.OnClickListener{

    private RadioGroup typeGroup;

    private ViewPager viewPager;

    private RadioButton dynamicRadio;
    private RadioButton programRadio;

    private TabPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_radio;
    }

    @Override
    protected void initView() {

        titleCenterText.setText(R.string.my_broadcast);
        titleRightText.setText(R.string.publish);

        typeGroup = findViewById(R.id.rg);

        dynamicRadio = findViewById(R.id.rb_my_dynamic);
        programRadio = findViewById(R.id.rb_my_program);

        viewPager = findViewById(R.id.view_pager);

        // Page 0 gets is_Activity 0 and page 1 gets is_Activity 1; both share the refresh flag and
        // open_type 2, so that value is the only difference between the pages.
        List<Fragment> fragmentList = new ArrayList<>();

        Bundle bundle1 = new Bundle();
        bundle1.putInt("is_Activity", 0);
        bundle1.putBoolean("is_RreshEnable",true);
        bundle1.putInt("open_type",2);

        fragmentList.add(RadioListFragment.newInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("is_RreshEnable",true);
        bundle2.putInt("open_type",2);
        bundle2.putInt("is_Activity", 1);

        fragmentList.add(RadioListFragment.newInstance(bundle2));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),TabPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragmentList,null);

        viewPager.setAdapter(pagerAdapter);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                Log.e("group","group is call");
                // Any id other than rb_my_dynamic, including -1 when the group is cleared, selects
                // page 1.
                if (checkId == R.id.rb_my_dynamic){
                    viewPager.setCurrentItem(0);
                }else {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which asks for the page already
                // selected, and setChecked on an already checked button fires nothing, so the two
                // listeners do not loop.
                if (position == 0){
                    dynamicRadio.setChecked(true);
                }else {
                    programRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleRightText.setOnClickListener(new PublishClickListener(this));
    }

    @Override
    protected void afterInitView() {

    }

    private PublishTypePopup publishTypePopup;

    /**
     * Built once and reused, so handlePublishMenuClick dismisses the same instance; it is shown as
     * a drop-down on the given view with TOP|RIGHT gravity and zero offsets.
     */
    public void showPublishTypePpw(View view) {
        if (publishTypePopup == null) {
            publishTypePopup = new PublishTypePopup(this, this);
        }
        publishTypePopup.showAsDropDown(view, 0, 0, Gravity.TOP | Gravity.RIGHT);
    }


    private ThemePopupWindow categoryPopup;

    /**
     * The listener is set only when the popup is first created, so repeated calls reuse it;
     * choosing category 3, for example, starts ChooseAddressActivity with type 1 and category 3,
     * and the popup is shown at the bottom of the decor view.
     */
    public void inflateContentView() {
        if (categoryPopup == null) {
            categoryPopup = new ThemePopupWindow(this);
            categoryPopup.setListener(new ThemePopupWindow.OnThemeSelectedListener() {
                @Override
                public void onThemeSelected(int category) {
                    Intent intent = new Intent(MyRadioActivity.this, ChooseAddressActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            });
        }
        categoryPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Static descriptor of onClick's execution, filled once when the class loads and shared by
     * every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyRadioActivity.java", MyRadioActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MyRadioActivity", "android.view.View", "v", "", "void"), 141);
    }

    // Clicks go through ClickFilterAspect; the actual handling is in handlePublishMenuClick
    @Override
    public void onClick(View v) {
        // Each click gets a join point from the shared descriptor with this activity as target and
        // the view as argument; activity, view and join point go into the closure passed to
        // ClickFilterAspect.aroundClick, which decides whether the handler runs.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new MyRadioActivityViewInvoker(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Both known ids dereference publishTypePopup, so this relies on showPublishTypePpw having
     * built it; other view ids are ignored.
     */
    final static void handlePublishMenuClick(MyRadioActivity that, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.tv_dynamic:
                that.publishTypePopup.dismiss();
                that.startActivity(new Intent(that, PublishDynamicActivity.class));
                break;
            case R.id.tv_program:
                that.publishTypePopup.dismiss();
                that.inflateContentView();
                break;
            default:
                break;
        }
    }
}
