/*
 * Supplies the tab strip above ParkFragment's pager: one scaling title for each entry in the
 * titles list, plus a rounded line indicator. Each title gets a ParkTitleClickListener that
 * carries its index, so tapping it selects the pager page at that index. The titles list must
 * therefore be in the same order as the pager's fragments.
 */
package org.lornelia.vestbag.ui.mine;

import android.content.Context;
import android.graphics.Color;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.widget.ScaleTransitionPagerTitleView;

class ParkIndicatorAdapter extends CommonNavigatorAdapter {

    final List titles;

    final ParkFragment parkFragment;

    ParkIndicatorAdapter(ParkFragment folkFragment, List titleList) {
        this.parkFragment = folkFragment;
        titles = titleList;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTransitionPagerTitleView titleTextView = new ScaleTransitionPagerTitleView(context);

        titleTextView.setTextSize(18);

        titleTextView.setNormalColor(Color.GRAY);

        titleTextView.setSelectedColor(parkFragment.getResources().getColor(R.color.main_color));

        titleTextView.setText((CharSequence) titles.get(index));

        titleTextView.setOnClickListener(new ParkTitleClickListener(this, index));

        return titleTextView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);

        linePagerIndicator.setColors(parkFragment.getResources().getColor(R.color.main_color));

        // The line is 15dp wide with 5dp rounded corners, both converted to pixels for the current
        // screen density.
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(15f));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(5f));

        linePagerIndicator.setMode(2);

        return linePagerIndicator;
    }
}
