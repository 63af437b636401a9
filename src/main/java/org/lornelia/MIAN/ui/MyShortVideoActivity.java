/*
 * Shows a user's short videos in two tabs, each a MyShortVideoFragment for the userId from the
 * launching intent, with type 0 for the first tab and 1 for the second. When that id matches
 * coreManager's self id, the title reads as the user's own videos. Otherwise it names the owner as
 * him or her from the sex extra.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.pager.TabPagerAdapter;
import org.lornelia.MIAN.ui.fragment.MyShortVideoFragment;

/**
 * 用户发布的小视频
 */
public class MyShortVideoActivity extends BaseTitleActivity {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_short_video;
    }

    @Override
    protected void initView() {
        // Without extras userId stays null, the title keeps its default and both fragments receive
        // a null id.
        String userId = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            int sex = bundle.getInt("sex", 0);
            if (userId.equals(coreManager.getSelf().getUserId())) {
                titleCenterText.setText("我的视频");
            } else {
                // sex defaults to 0, and 0 picks R.string.her; any other value, such as 1, picks
                // R.string.him.
                titleCenterText.setText(String.format("%s的视频", getString(sex == 0 ? R.string.her : R.string.him)));
            }
        }

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        String[] titles = {"作品", "喜欢"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyShortVideoFragment.newInstance(userId, 0));
        fragments.add(MyShortVideoFragment.newInstance(userId, 1));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), TabPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, Arrays.asList(titles));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void afterInitView() {

    }
}
