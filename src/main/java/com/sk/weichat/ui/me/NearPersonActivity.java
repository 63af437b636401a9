/*
 * Shows the nearby-people screen. onCreate reuses the activity_cardcast layout, hides the action
 * bar and fills in a custom title row: the left icon uses NearPersonAClickListener, and the right
 * icon opens search through SearchClickListener. A TabSwitchView is inserted at the top of
 * ll_content and drives a FragmentSwitcher that holds a person-list fragment and a map fragment.
 * Selecting a tab shows the fragment at the same position.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.ui.nearby.NearbyPersonFragment;
import com.sk.weichat.util.FragmentSwitcher;
import com.sk.weichat.view.TabSwitchView;

import org.lornelia.MIAN.R;

/**
 * 附近的人界面
 */
public class NearPersonActivity extends BaseActivity {

    private TabSwitchView tabBar;
    private FragmentSwitcher fragmentSwitcher;
    private NearbyPersonFragment personFragment;
    private NearbyMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcast);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new NearPersonAClickListener(this));
        ((TextView) findViewById(R.id.tv_title_center)).setText(LocaleStrings.get("JXNearVC_NearPer"));
        ImageView moreIv = findViewById(R.id.iv_title_right);
        moreIv.setImageResource(R.drawable.search_near);
        moreIv.setOnClickListener(new SearchClickListener(this));
        tabBar = new TabSwitchView(this);
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        // Index 0 places the tab bar above whatever the layout already holds in ll_content.
        llContent.addView(tabBar.getView(), 0);
        personFragment = new NearbyPersonFragment();
        mapFragment = new NearbyMapFragment();
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);
        // The order of adding sets the positions: 0 is the person list and 1 is the map, matching
        // the first and second tabs.
        fragmentSwitcher.addFragments(personFragment, mapFragment);
        tabBar.getFirstTab().setText(LocaleStrings.get("JXNearVC_NearPer"));
        tabBar.getSecondTab().setText(LocaleStrings.get("MAP"));
        tabBar.setOnTabSelectListener(new TabSwitchView.TabSelectListener() {

            @Override
            public void onTabSelected(int position) {
                fragmentSwitcher.showFragment(position);
            }
        });
        // Shows the person list at start so the fl_fragments container is not empty before any tab
        // is chosen.
        fragmentSwitcher.showFragment(0);

    }
}
