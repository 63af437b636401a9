/*
 * Feeds ParkFragment's title strip one scaling title view for each entry in the titles list
 * ParkFragment built, and supplies no indicator. Each title view gets a ParkTitleClickListener
 * that carries its position and switches the fragment's pager to that page.
 */
package org.lornelia.tuliao.ui.park;

import android.content.Context;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.widget.ScaleTransitionPagerTitleView;

class ParkTitleAdapter extends CommonNavigatorAdapter {
    final ParkFragment fragment;
    /**
     * This is the same list ParkFragment filled, so its order must match the pager pages, because
     * getTitleView indexes it by page position.
     */
    final List titles;


    ParkTitleAdapter(ParkFragment fragment, List titles) {
        this.fragment = fragment;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
        pagerTitleView.setTextSize(16);
        pagerTitleView.setNormalColor(-7829368);
        pagerTitleView.setSelectedColor(fragment.getResources().getColor(R.color.main_color));
        pagerTitleView.setText((CharSequence) titles.get(index));
        // The index is fixed here, so tapping this title always selects page index.
        pagerTitleView.setOnClickListener(new ParkTitleClickListener(this, index));
        return pagerTitleView;
    }
}
