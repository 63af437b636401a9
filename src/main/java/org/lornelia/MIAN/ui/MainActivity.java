package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The main screen: a bottom bar of tab buttons (nearby, plaza, video, messages, me) over a fragment
 * container; a tap on a button shows its tab's fragment. The messages button carries the unread
 * count of the system messages and new friends.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** Set by the skin screen: the main screen rebuilds itself when it is shown next. */
    public static boolean needRestart;

    /** The system message kinds the message centre lists (SystemFragment). */
    private static final int[] SYSTEM_MESSAGE_TYPES = {11, 307, 306, 301, 305, 302, 10, 12};
    private static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.MIAN.ui.MainActivity", "android.view.View", "v", "", "void"), 1);
    }

    /** Bottom-bar button id -> its tab's fragment, in bar order. */
    private final Map<Integer, Fragment> tabs = new LinkedHashMap<>();
    private int currentTab;
    private int newFriendCount;
    private TextView unreadBadge;

    /**
     * The tabs whose fragments are in the build, one line each:
     * {@code addTab(R.id.main_tab_xxx, new XxxFragment());}. The bar's other buttons stay hidden.
     */
    private void addTabs() {
        addTab(R.id.main_tab_park, new org.lornelia.littlemask.ui.profile.ParkFragment());
        addTab(R.id.main_tab_plaza, new org.lornelia.MIAN.ui.fragment.PlazaFragment());
        addTab(R.id.main_tab_video, new org.lornelia.MIAN.ui.fragment.VideoFragment());
        addTab(R.id.main_tab_message, new org.lornelia.MIAN.ui.fragment.MessageCenterFragment());
        addTab(R.id.main_tab_me, new org.lornelia.littlemask.ui.profile.AnotherMeFragment());
    }

    private void addTab(int buttonId, Fragment fragment) {
        tabs.put(buttonId, fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        // The main screen is reached after a login: the app's message service runs from here.
        startService(new android.content.Intent(this, com.sk.weichat.xmpp.XmppService.class));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        unreadBadge = findViewById(R.id.main_tab_message_badge);
        addTabs();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int buttonId : new int[]{R.id.main_tab_park, R.id.main_tab_plaza, R.id.main_tab_video,
                R.id.main_tab_message, R.id.main_tab_me}) {
            View button = findViewById(buttonId);
            Fragment fragment = tabs.get(buttonId);
            button.setVisibility(fragment == null ? View.GONE : View.VISIBLE);
            if (fragment != null) {
                button.setOnClickListener(this);
                transaction.add(R.id.main_content, fragment, "tab" + buttonId).hide(fragment);
            }
        }
        transaction.commit();
        if (!tabs.isEmpty()) {
            showTab(tabs.keySet().iterator().next());
        }
        refreshUnreadCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("is_refresh", false)) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRestart) {
            needRestart = false;
            recreate();
            return;
        }
        refreshUnreadCount();
        org.lornelia.MIAN.view.FaceLoginCheck.onResume(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new MainClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(MainActivity activity, View v, JoinPoint joinPoint) {
        activity.showTab(v.getId());
    }

    /** Shows the tab of this bottom-bar button and hides the others. */
    void showTab(int buttonId) {
        if (!tabs.containsKey(buttonId)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<Integer, Fragment> tab : tabs.entrySet()) {
            findViewById(tab.getKey()).setSelected(tab.getKey() == buttonId);
            if (tab.getKey() == buttonId) {
                transaction.show(tab.getValue());
            } else {
                transaction.hide(tab.getValue());
            }
        }
        transaction.commit();
        currentTab = buttonId;
    }

    /** The bottom-bar button of the tab shown. */
    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows on the messages button how many system messages and new friends are unread. */
    public void refreshUnreadCount() {
        if (unreadBadge == null || coreManager.getSelf() == null) {
            return;
        }
        long count = newFriendCount;
        for (int type : SYSTEM_MESSAGE_TYPES) {
            count += SystemUnreadDao.getInstance().getUnreadCount(type, coreManager.getSelf().getUserId());
        }
        unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** The number of new friend requests (the contacts list's "new friends" row). */
    public void updateNewFriendMsgNum(int count) {
        newFriendCount = count;
        refreshUnreadCount();
    }

    /** Opens a QR code scanner (the "scan" item of the contacts menu); toasts when there is none. */
    public static void startScan(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showToast(activity, R.string.no_qr_scanner);
            return;
        }
        activity.startActivity(intent);
    }
}
