/*
 * Pairs a two-tab bar with a fragment switcher. initView builds the bar, puts it into the layout,
 * registers both fragments in tab order and sends each tab selection to the switcher.
 * afterInitView then shows the first fragment.
 */
package com.sk.weichat.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.sk.weichat.ui.groupchat.AllRoomFragment;
import com.sk.weichat.ui.groupchat.GroupListFragment;
import com.sk.weichat.util.FragmentSwitcher;
import com.sk.weichat.view.TabSwitchView;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Group chats, opened from the contacts header's group row: tab 0 the groups the user is in
 * (GroupListFragment), tab 1 all groups to join (AllRoomFragment).
 */
public class RoomActivity extends BaseTitleActivity {
    private TabSwitchView tabBar;
    private FragmentSwitcher fragmentSwitcher;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cardcast;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_groups);
        tabBar = new TabSwitchView(this);
        tabBar.getFirstTab().setText(R.string.chat_my_groups);
        tabBar.getSecondTab().setText(R.string.chat_all_groups);
        ((LinearLayout) findViewById(R.id.ll_content)).addView(tabBar.getView(), 0);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);
        // The order matters: the switcher picks fragments by the position the tab bar reports, so
        // position 0 is GroupListFragment and position 1 is AllRoomFragment.
        fragmentSwitcher.addFragments(new GroupListFragment(), new AllRoomFragment());
        tabBar.setOnTabSelectListener(position -> fragmentSwitcher.showFragment(position));
    }

    @Override
    protected void afterInitView() {
        // Nothing in initView shows a fragment, so this call puts the user's own groups on screen
        // first.
        fragmentSwitcher.showFragment(0);
    }
}
