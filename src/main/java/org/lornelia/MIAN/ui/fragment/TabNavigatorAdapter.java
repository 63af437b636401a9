/*
 * Supplies the video screen's tab strip: one colour-fading title per entry in the titles list and
 * a single line indicator. Both are tinted with the app's main colour, read from the owning
 * fragment's resources. Each title gets a click listener carrying its position, so tapping a title
 * switches the fragment's pager to that page.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Context;
import android.graphics.Color;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.lornelia.MIAN.R;

class TabNavigatorAdapter extends CommonNavigatorAdapter {

    final VideoFragment fragment;
    /**
     * This is a raw list, and each entry is cast to CharSequence in getTitleView. It must
     * therefore hold text, such as the String titles that the video fragment passes.
     */
    final List titles;

    TabNavigatorAdapter(VideoFragment fragment, List titles) {
        this.fragment = fragment;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(Color.WHITE);
        titleView.setSelectedColor(fragment.getResources().getColor(R.color.main_color));
        titleView.setText((CharSequence) titles.get(index));
        titleView.setOnClickListener(new TabTitleClickListener(this, index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The indicator line is 15 dp wide with 5 dp rounded corners, both converted to pixels for
        // the current screen.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(fragment.getResources().getColor(R.color.main_color));
        indicator.setLineWidth(SizeUtils.dp2px(15.0F));
        indicator.setRoundRadius(SizeUtils.dp2px(5.0F));
        indicator.setMode(2);
        return indicator;
    }
}
