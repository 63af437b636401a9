/*
 * Screen of video categories: one VideoListFragment per entry of the video_type string array,
 * paged by a ViewPager under a MagicIndicator tab strip. setupContent builds the pages, the pager
 * adapter and the tab navigator from that same array. Tabs, titles and pages therefore share one
 * index.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import com.sk.weichat.ui.base.BaseFragment;

public class RecommendVideoFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Filled once in initViews. Its order matches both the pager adapter and the tab titles, which
     * reloadCurrentFragment depends on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_video;
    }
    @Override
    public void initImmersionBar() {

    }

    @Override
    protected void setupContent() {
        initViews();
    }

    @Override
    protected void initAfterCreate(Bundle state, boolean immersionBarEnabled) {

    }
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        String[] types = getResources().getStringArray(R.array.video_type);
        // One page per category. The first argument is always 0 and the loop index i selects the
        // category, so an empty array gives an empty pager.
        for (int i=0; i < types.length; i++) {
            fragments.add(VideoListFragment.newInstance(0, i));
        }
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), 1, fragments, Arrays.asList(types));
        // 给ViewPager 加载适配器
        viewPager.setAdapter(tabAdapter);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // The navigator adapter is given the same types array as the pager, so tab i and page i
        // always refer to the same category.
        RecommendTabNavigatorAdapter adapter = new RecommendTabNavigatorAdapter(this, types);
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);
        // Binds the indicator to the pager so that swiping moves the tab highlight.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }
    /**
     * Only pauses playback of the page at the current pager position; it reloads nothing. It needs
     * initViews to have run first, because viewPager is assigned there.
     */
    public void reloadCurrentFragment(){
        int currentPosition = viewPager.getCurrentItem();
        Fragment fragment_ = fragments.get(currentPosition);
        if(fragment_ instanceof VideoListFragment){
            ((VideoListFragment) fragment_).pausePlayback();
        }

    }
}
