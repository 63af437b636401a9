/*
 * Hosts two child fragments in one container and toggles between them with show/hide, so each
 * keeps its state. Clicks on the two tab buttons go through ClickFilterAspect before handleClick
 * swaps the visible child and the selected button. The unread badge on the system button is the
 * sum of SystemUnreadDao counts over SYSTEM_MESSAGE_TYPES. It is recomputed when the view is built
 * and on each LastSystemItemMsg event, and each recount also asks MainActivity to refresh its own
 * unread count.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.fragment.FriendListFragment;
import com.sk.weichat.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.LastSystemItemMsg;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The message centre, the main screen's messages tab: the system messages (SystemFragment) and the
 * contacts (FriendListFragment), one shown at a time under two tab buttons. The system button
 * carries the unread count of the system messages; it follows the messages that arrive and the
 * categories SystemFragment clears.
 */
public class MessageCenterFragment extends BaseFragment {
    /** The system message kinds SystemFragment lists. */
    private static final int[] SYSTEM_MESSAGE_TYPES = {11, 307, 306, 301, 305, 302, 10, 12};
    /**
     * Built once in the static block and shared by every click's join point.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("MessageCenterFragment.java", MessageCenterFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.MIAN.ui.fragment.MessageCenterFragment", "android.view.View", "v", "", "void"), 1);
    }

    private SystemFragment systemFragment;
    private FriendListFragment friendListFragment;
    private TextView systemUnread;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean justCreated) {
        // Views, children and the EventBus registration are set up only on the first creation, so
        // none of them is duplicated on later calls.
        if (!justCreated) {
            return;
        }
        systemUnread = findView(R.id.tv_system_unread);
        bindClickListener(findView(R.id.fl_message_system));
        bindClickListener(findView(R.id.tv_message_contacts));
        systemFragment = new SystemFragment();
        friendListFragment = new FriendListFragment();
        // Both children are added at once and the contacts one is hidden, so the system list is
        // what appears first.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_message_content, systemFragment, "system")
                .add(R.id.fl_message_content, friendListFragment, "contacts")
                .hide(friendListFragment)
                .commit();
        // Marks the system button as selected, to match the child that is visible.
        findView(R.id.fl_message_system).setSelected(true);
        // Registration happens only on the first creation, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
        refreshSysUnread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a fragment that never reached the registration step.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is wrapped with this fragment, the view and the join point, and passed to the
        // aspect's aroundClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new FragmentClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(MessageCenterFragment fragment, View v, JoinPoint joinPoint) {
        // Ids other than the two tab buttons are ignored.
        switch (v.getId()) {
            case R.id.fl_message_system:
                fragment.showChild(fragment.systemFragment, fragment.friendListFragment, v);
                break;
            case R.id.tv_message_contacts:
                fragment.showChild(fragment.friendListFragment, fragment.systemFragment, v);
                break;
        }
    }

    private void showChild(Fragment shown, Fragment hidden, View button) {
        // Exactly one of the two buttons ends up selected: the one that was clicked.
        getChildFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        findView(R.id.fl_message_system).setSelected(button.getId() == R.id.fl_message_system);
        findView(R.id.tv_message_contacts).setSelected(button.getId() == R.id.tv_message_contacts);
    }

    /** Shows the unread system messages on the system button and on the main screen's messages button. */
    public void refreshSysUnread() {
        // Does nothing before initAfterCreate has found the badge, or when no user is logged in.
        if (systemUnread == null || coreManager.getSelf() == null) {
            return;
        }
        long count = 0;
        // Adds each type's unread count for the current user; a long holds the sum.
        for (int type : SYSTEM_MESSAGE_TYPES) {
            count += SystemUnreadDao.getInstance().getUnreadCount(type, coreManager.getSelf().getUserId());
        }
        // Example: counts of 3 and 2 show "5" and make the badge visible. A total of 120 shows
        // "99+". A total of 0 hides the badge.
        systemUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        systemUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The main screen is told to recount only when it is the host.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshUnreadCount();
        }
    }

    /** A system message arrived (the message service counted it): the counts follow. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(LastSystemItemMsg message) {
        refreshSysUnread();
    }
}
