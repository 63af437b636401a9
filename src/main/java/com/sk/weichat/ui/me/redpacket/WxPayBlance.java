/*
 * Wallet screen with two pages, balance and mask currency, kept in step with a two-button radio
 * group. initView wires both directions, so that checking a button moves the ViewPager and swiping
 * to a page checks the matching button. The title bar's right button opens the pay center through
 * OpenPayCenterClickListener. afterInitView adds nothing.
 */
package com.sk.weichat.ui.me.redpacket;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.noober.background.view.BLRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.ui.BaseTitleActivity;
import org.lornelia.MIAN.ui.fragment.BalanceFragment;
import org.lornelia.MIAN.ui.fragment.MaskCurrencyFragment;

public class WxPayBlance extends BaseTitleActivity {
    /**
     * These views are looked up in initView and are null before it runs.
     */
    private RadioGroup radioGroup;
    private BLRadioButton balanceRadio;
    private BLRadioButton maskCurrencyRadio;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_blance;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.my_purse));
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        balanceRadio = (BLRadioButton) findViewById(R.id.rb_balance);
        maskCurrencyRadio = (BLRadioButton) findViewById(R.id.rb_mask_currency);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_balance selects page 1, so an added third button would also
                // land on the second page.
                if (checkedId == R.id.rb_balance) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        titleRightText.setBackground(getResources().getDrawable(R.drawable.action_bar_black_more_icon));
        // The click goes through OpenPayCenterClickListener and its aspect rather than opening the
        // pay center here directly.
        titleRightText.setOnClickListener(new OpenPayCenterClickListener(this));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 checks the balance button; every other position checks the
                // mask-currency button.
                if (position == 0) {
                    balanceRadio.setChecked(true);
                } else {
                    maskCurrencyRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置ViewPager
        List<Fragment> fragmentList = new ArrayList<>();
        // List order fixes the page indices, 0 balance and 1 mask currency, which both listeners
        // above assume.
        fragmentList.add(new BalanceFragment());
        fragmentList.add(new MaskCurrencyFragment());
        TabPagerAdapter mTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1, fragmentList, null);
        viewPager.setAdapter(mTabAdapter);

    }

    @Override
    protected void afterInitView() {

    }

}
