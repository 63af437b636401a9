/*
 * Hosts two circle lists, FindCircleFragment and MyCircleFragment, in a ViewPager whose page is
 * kept in step with a two-button RadioGroup in both directions. Tapping a radio button moves the
 * pager, and swiping the pager checks the matching button. Clicks on the back and search icons
 * reach onClick, which hands them to ClickFilterAspect with a JoinPoint. onClickBody holds the
 * per-id handling.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.noober.background.view.BLRadioButton;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.ui.fragment.FindCircleFragment;
import org.lornelia.MIAN.ui.fragment.MyCircleFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class MoreCircleTypeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Built once in the static initializer and shared by every instance. Each click's JoinPoint is
     * made from it.
     */
    private static JoinPoint.StaticPart staticPart = null;
    private ImageView backView;
    private android.widget.RadioGroup tabGroup;
    private BLRadioButton findCircleButton;
    private BLRadioButton mineCircleButton;
    private ImageView searchView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MoreCircleTypeActivity.java", MoreCircleTypeActivity.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MoreCircleTypeActivity", "android.view.View", "v", "", "void"), 105);
    }

    @Override
    protected void setupImmersionBar() {
        // Fits content below the status bar and uses a white bar with dark status text so the text
        // stays readable.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    // 点击经 ClickFilterAspect 过滤后再执行 onClickBody
    @Override
    public void onClick(View v) {
        JoinPoint join = Factory.makeJP(staticPart, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objects = {this, v, join};
        aspectOf.aroundClick(new MoreCircleTypeClickClosure(objects).linkClosureAndJoinPoint(69648));
    }

    final static void onClickBody(MoreCircleTypeActivity activity, View v, JoinPoint joinPoint) {
        // Only iv_back has a case. Clicks from any other view id pass through with no effect.
        switch (v.getId()){
            case R.id.iv_back:
                activity.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_circle_type);
        getSupportActionBar().hide();

        //拿到View
        backView = (ImageView) findViewById(R.id.iv_back);
        //设置点击事件
        backView.setOnClickListener(this);

        tabGroup = (android.widget.RadioGroup) findViewById(R.id.rg);
        findCircleButton = (com.noober.background.view.BLRadioButton) findViewById(R.id.rb_find_circle);
        mineCircleButton = (com.noober.background.view.BLRadioButton) findViewById(R.id.rb_mine_circle);
        searchView = (ImageView) findViewById(R.id.iv_search);
        searchView.setOnClickListener(this);
        //拿到ViewPager组件
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        //为ViewPager设置条目
        List<Fragment> mFragmentList = new ArrayList<>();
        // List order sets page order: index 0 is FindCircleFragment and index 1 is
        // MyCircleFragment. These match the page numbers used by both listeners below.
        mFragmentList.add(new FindCircleFragment());
        mFragmentList.add(new MyCircleFragment());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),1,mFragmentList,null);
        viewPager.setAdapter(pagerAdapter);

        //设置RatioGroup选中哪个RadioButton的监听
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("group","group is call");
                // Ids other than the two tab buttons leave the page unchanged.
                switch (checkedId){
                    case R.id.rb_find_circle:
                        //第一页
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_mine_circle:
                        //第二页
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        //设置ViewPager滑动的监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // RadioGroup.check returns at once for an id that is already checked, and
                // setCurrentItem on the current page fires no selection. So the two listeners
                // don't keep calling each other.
                switch (position){
                    case 0:
                        tabGroup.check(R.id.rb_find_circle);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_mine_circle);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
}
