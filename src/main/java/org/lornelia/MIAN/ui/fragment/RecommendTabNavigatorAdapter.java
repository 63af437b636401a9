/*
 * Supplies the MagicIndicator tab strip of RecommendVideoFragment: one title view per entry in
 * titles and a single line indicator. Each title view gets a RecommendTabTitleClickListener bound
 * to its index, which moves the fragment's view pager to that page.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.blankj.utilcode.util.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.lornelia.MIAN.R;

/**
     * 适配器
     */
    class RecommendTabNavigatorAdapter extends CommonNavigatorAdapter {

        final String[] titles;
        final RecommendVideoFragment fragment;

        RecommendTabNavigatorAdapter(RecommendVideoFragment fragment, String[] strings) {
            this.fragment = fragment;
            this.titles = strings;
        }

        @Override
        public int getCount() {
            // The number of tabs is fixed by the titles array passed to the constructor.
            return titles.length;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(fragment.getResources().getColor(R.color.main_color));
            // In MODE_EXACTLY the line keeps this 15dp width under every tab instead of stretching
            // to the title's width; its ends are rounded with a 5dp radius.
            indicator.setLineWidth(SizeUtils.dp2px(15));
            indicator.setRoundRadius(SizeUtils.dp2px(5));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            // Unselected titles are white and the selected one uses main_color;
            // ColorTransitionPagerTitleView blends between the two while the pager scrolls.
            colorTransitionPagerTitleView.setNormalColor(Color.WHITE);
            colorTransitionPagerTitleView.setSelectedColor(fragment.getResources().getColor(R.color.main_color));
            colorTransitionPagerTitleView.setText(titles[index]);
            colorTransitionPagerTitleView.setTextSize(14);
            colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            // A new listener carries this adapter and the tab's index, so a click can reach the
            // fragment's viewPager.
            colorTransitionPagerTitleView.setOnClickListener(new RecommendTabTitleClickListener(this, index));
            return colorTransitionPagerTitleView;
        }
    }
