/*
 * Shows the signed-in user's contacts: a header of shortcut rows above a pull-to-refresh list of
 * friends from the local ChatMessageDao, sorted by pinyin, with a letter side bar for jumping.
 * initAfterCreate builds the title bar and views, registers a broadcast receiver and fills the
 * list from the database. A pull fetches the friend list from the server, stores it through the
 * DAO and then reloads from the database. Clicks on header rows, the title icon and popup items
 * enter onClick, which passes them to ClickFilterAspect's around advice; the closure then calls
 * dispatchClick. friendItems is handed to the adapter once and afterwards only cleared and
 * refilled, never reassigned.
 */
package com.sk.weichat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.adapter.FriendSortAdapter;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendSyncListener;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.sortlist.PinyinHelper;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortComparator;
import com.sk.weichat.sortlist.SortEntry;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.company.ManagerCompany;
import com.sk.weichat.ui.contacts.ContactsActivity;
import com.sk.weichat.ui.contacts.DeviceActivity;
import com.sk.weichat.ui.contacts.NewFriendActivity;
import com.sk.weichat.ui.contacts.PublishNumberActivity;
import com.sk.weichat.ui.contacts.RoomActivity;
import com.sk.weichat.ui.contacts.SearchFriendActivity;
import com.sk.weichat.ui.contacts.label.LabelActivity;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.park.SearchActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MessagePopupWindow;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class FriendListFragment extends BaseFragment {
    /**
     * Built once in preClinit. onClick joins it with this fragment and the clicked view to make
     * the JoinPoint for each click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private FriendSortAdapter friendAdapter;
    /**
     * Sorted entries behind the adapter; the item-click listener indexes into it with the row id.
     */
    private List<SortEntry<Friend>> friendItems;
    private List<SortEntry<Friend>> friendEntries;
    private PullToRefreshListView friendListView;
    private LinearLayout friendRowLayout;
    private TextView loadFragmentView;
    /**
     * Created with the fragment, so posted work runs on the thread that built the fragment;
     * refreshFriendList's large-list path and addAttentionUsers both use it.
     */
    private Handler handler = new Handler();
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver friendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("org.lornelia.littlemask.action.cardcast.update_ui")) {
                refreshFriendList();
            } else if (action.equals("org.lornelia.littlemask.intent.action.msg_num_update_new_friend")) {
                // This "10001" entry is the one whose unread count drives the new-friend badge;
                // onResume and the new_friend_rl click read the same entry.
                Friend friend = ChatMessageDao.getInstance().getFriend(userId, "10001");

                // This branch only shows or updates the badge; a zero count leaves it as it was.
                if (friend != null && friend.getUnReadNum() > 0) {
                    ((MainActivity) getActivity()).updateNewFriendMsgNum(friend.getUnReadNum());
                    newFriendNumText.setText("" + friend.getUnReadNum());
                    newFriendNumText.setVisibility(View.VISIBLE);
                }
            }

        }
    };
    private View headerView;
    /**
     * Created only when the title add icon is clicked. The add_friends, create_group, near_person
     * and scanning cases dismiss it, so those ids are expected only after the popup exists.
     */
    private MessagePopupWindow morePopupWindow;
    private String nickName;
    private TextView newContactsNumText;
    private TextView newFriendNumText;
    /**
     * Orders the whole of friendItems at the end of addFriends.
     */
    private SortComparator<Friend> pinyinComparator;
    /**
     * Letters are added per friend in computeSortKeys and cleared before each reload.
     */
    private SideBar sideBar;
    private TextView titleCenterView;
    private ImageView titleRightIcon;
    private String userId;
    private TextView dialogText;

    static {
        // Runs at class load, so clickJoinPoint is set before any onClick can run.
        preClinit();
    }

    public FriendListFragment() {
        friendItems = new ArrayList<SortEntry<Friend>>();
        pinyinComparator = new SortComparator<>();
    }

    /**
     * Describes the method-execution join point of the public void onClick(View) that
     * ClickFilterAspect's advice receives.
     */
    private static void preClinit() {
        Factory factory = new Factory("FriendFragment.java", FriendListFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.fragment.FriendFragment", "android.view.View", "v", "", "void"), 307);
    }

    /**
     * The search icon starts SearchFriendActivity directly. The add icon is bound with
     * bindClickListener, and its id is handled by the iv_title_right case in dispatchClick, which
     * opens the popup.
     */
    private void initTitleBar() {
        findView(R.id.iv_title_left).setVisibility(View.GONE);

        titleCenterView = (TextView) findView(R.id.tv_title_center);
        titleCenterView.setText(getString(R.string.contacts));

        titleRightIcon = (ImageView) findView(R.id.iv_title_right);
        titleRightIcon.setImageResource(R.drawable.ic_app_add);
        findView(R.id.iv_title_right_right).setVisibility(View.VISIBLE);
        findView(R.id.iv_title_right_right).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchFriendActivity.class)));
        bindClickListener(titleRightIcon);

    }

    /**
     * 通讯录
     */
    private void initViews() {
        friendRowLayout = (LinearLayout) findView(R.id.friend_rl);
        loadFragmentView = (TextView) findView(R.id.load_fragment);

        // 头部布局xml
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contacts, null);
        newFriendNumText = (TextView) headerView.findViewById(R.id.num_tv);
        newContactsNumText = (TextView) headerView.findViewById(R.id.num_tv2);

        // 新的朋友
        headerView.findViewById(R.id.new_friend_rl).setOnClickListener(this);
        // 群聊
        headerView.findViewById(R.id.group_rl).setOnClickListener(this);
        // 标签
        headerView.findViewById(R.id.label_rl).setOnClickListener(this);
        // 公众号
        headerView.findViewById(R.id.notice_rl).setOnClickListener(this);
        // 多端登录
        headerView.findViewById(R.id.device_rl).setOnClickListener(this);
        // 黑名单
        headerView.findViewById(R.id.black_rl).setOnClickListener(this);
        // 同事
        headerView.findViewById(R.id.colleague_rl).setOnClickListener(this);
        // 手机联系人
        headerView.findViewById(R.id.contacts_rl).setOnClickListener(this);

        friendListView = (PullToRefreshListView) findView(R.id.pull_refresh_list);
        // Only pulling down from the top starts a refresh.
        friendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Added as a non-selectable header, so the ListView's positions count the header ahead of
        // the friend rows.
        friendListView.getRefreshableView().addHeaderView(headerView, null, false);
        friendAdapter = new FriendSortAdapter(getActivity(), friendItems);
        friendListView.getRefreshableView().setAdapter(friendAdapter);

        friendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriendsFromServer();
            }
        });
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as an index into friendItems, not the position, since the
                // position also counts the header rows.
                SortEntry<Friend> friendEntry = friendItems.get((int) id);
                Friend friend = friendEntry.getBean();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("friend", friend);
                intent.putExtra("isserch", false);
                startActivity(intent);
            }
        });

        sideBar = (SideBar) findView(R.id.sidebar);
        dialogText = (TextView) findView(R.id.text_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                // -1 means no friend's section starts with that letter, so the list stays where it
                // is; the list's rows come after its header rows.
                if (position != -1) {
                    friendListView.getRefreshableView().setSelection(position + friendListView.getRefreshableView().getHeaderViewsCount());
                }
            }
        });

        // Both actions go to friendReceiver. Registration is tied to the activity and undone in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.lornelia.littlemask.action.cardcast.update_ui");
        filter.addAction("org.lornelia.littlemask.intent.action.msg_num_update_new_friend");
        getActivity().registerReceiver(friendReceiver, filter);
    }

    /**
     * 从数据库刷新好友列表
     */
    private void refreshFriendList() {
        // The database read itself always runs on the calling thread; only the rebuild below may
        // be deferred.
        final List<Friend> friends = ChatMessageDao.getInstance().getAllFriends(userId);
        // From 1000 friends up, the entries are built in a task posted back from a worker thread,
        // behind a loading dialog. Smaller lists are built inline.
        if (friends.size() >= 1000) {
            // Shown before the thread starts and dismissed inside the posted task once the list is
            // rebuilt.
            LoadingDialog.show(getActivity());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A zero delay just hops back to the handler's thread. The list rebuild, the
                    // adapter notify and the end of the pull spinner must run there.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing both the entries and the side bar letters first keeps a
                            // reload from duplicating earlier entries or letters.
                            friendItems.clear();
                            sideBar.clearLetters();
                            addFriends(friends);
                            LoadingDialog.dismiss();
                            // Invalidating makes the adapter redraw from the refilled friendItems.
                            friendAdapter.notifyDataSetInvalidated();
                            // Also called when the reload was not started by a pull, such as the
                            // first load and broadcast updates.
                            friendListView.onRefreshComplete();
                        }
                    }, 0);
                }
            }).start();
        } else {
            friendItems.clear();
            sideBar.clearLetters();
            // An empty result skips the sort work, but the adapter is still invalidated so the
            // list shows empty.
            if (friends.size() > 0) {
                addFriends(friends);
            }
            friendAdapter.notifyDataSetInvalidated();
            friendListView.onRefreshComplete();
        }
    }

    /**
     * 从服务器加载最新好友
     */
    private void loadFriendsFromServer() {
        Map<String, String> params = new HashMap<>();
        // The access token is the only parameter sent with the friend-list request.
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().friendListUrl).params(params).build().execute(new ListCallback<AttentionUser>(AttentionUser.class) {
            @Override
            public void onResult(ListResponse<AttentionUser> result) {
                // Dismissed on every result, even though this path shows no dialog of its own.
                LoadingDialog.dismiss();
                // Only result code 1 stores the data. Any other code just stops the pull spinner,
                // with no message.
                if (result.getResultCode() == 1) {
                    // Friends are stored under the signed-in user's id. onCompleted reloads from
                    // the database, which also ends the spinner.
                    ChatMessageDao.getInstance().addAttentionUsers(handler, coreManager.getSelf().getUserId(), result.getData(), new FriendSyncListener() {
                        @Override
                        public void onProgress(int current, int total) {

                        }

                        @Override
                        public void onCompleted() {
                            friendListView.getRefreshableView();
                            // 更新好友列表
                            refreshFriendList();
                        }
                    });
                } else {
                    friendListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On error the pull spinner is completed here.
                friendListView.onRefreshComplete();
                ToastUtil.showNetError(getActivity());
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean hasLogin) {
        // userId must be set and initViews must have built the adapter, side bar and list before
        // refreshFriendList reads or fills them.
        initTitleBar();
        userId = coreManager.getSelf().getUserId();
        nickName = coreManager.getSelf().getNickName();
        initViews();
        refreshFriendList();
    }

    @Override
    public void onClick(View v) {
        // The state array order {this, v, JoinPoint} must match the casts in
        // FriendListClickWrapper.run. Whether dispatchClick runs depends on aroundClick.
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, makeJP};
        aspectOf.aroundClick(new FriendListClickWrapper(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; without it the receiver would stay registered
        // after the fragment is destroyed.
        getActivity().unregisterReceiver(friendReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 未读新的朋友数量的显示
        Friend friend = ChatMessageDao.getInstance().getFriend(userId, "10001");
        // Only shows the new-friend badge; a zero count does not hide it here. The new_friend_rl
        // click hides it.
        if (friend != null && friend.getUnReadNum() > 0) {
            newFriendNumText.setText("" + friend.getUnReadNum());
            newFriendNumText.setVisibility(View.VISIBLE);
        }
        // 未读手机联系人数量的显示
        int newContactsNumber = PreferenceUtil.getInt(getActivity(), "new_contacts_number" + userId, 0);
        // Unlike the new-friend badge, this one is hidden again when the count is zero.
        if (newContactsNumber > 0) {
            newContactsNumText.setText("" + newContactsNumber);
            newContactsNumText.setVisibility(View.VISIBLE);
        } else {
            newContactsNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the fragment comes in as a parameter; the closure calls it with the objects
     * captured in onClick.
     */
    static final void dispatchClick(FriendListFragment friendListFragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            // The popup item cases dismiss the popup before opening their screen.
            case R.id.add_friends:  //添加朋友
                friendListFragment.morePopupWindow.dismiss();
                friendListFragment.startActivity(new Intent(friendListFragment.getActivity(), SearchActivity.class));
                break;
            case R.id.black_rl:
                Intent intent = new Intent(friendListFragment.getActivity(), BlackListActivity.class);
                friendListFragment.getActivity().startActivity(intent);
                break;
            case R.id.colleague_rl:
                ManagerCompany.start(friendListFragment.requireContext());
                break;
            case R.id.contacts_rl:
                // Resets the stored contacts count and hides its badge. The main activity's
                // new-friend count is reset only if the "10001" entry exists and the activity is
                // present.
                PreferenceUtil.putInt(friendListFragment.getActivity(), "new_contacts_number" + friendListFragment.userId, 0);
                friendListFragment.newContactsNumText.setVisibility(View.GONE);
                Friend friend = ChatMessageDao.getInstance().getFriend(friendListFragment.userId, "10001");
                MainActivity mainActivity = (MainActivity) friendListFragment.getActivity();
                if (!(friend == null || mainActivity == null)) {
                    mainActivity.updateNewFriendMsgNum(0);
                }
                Intent intent3 = new Intent(friendListFragment.getActivity(), ContactsActivity.class);
                friendListFragment.getActivity().startActivity(intent3);
                break;
            case R.id.create_group:
                friendListFragment.morePopupWindow.dismiss();
                friendListFragment.startActivity(new Intent(friendListFragment.getActivity(), SelectContactsActivity.class));
                break;
            case R.id.device_rl:
                // When multi-login is off, a toast is shown and no screen opens.
                if (MyApplication.isMultiLoginEnabled) {
                    Intent intent2 = new Intent(friendListFragment.getActivity(), DeviceActivity.class);
                    friendListFragment.getActivity().startActivity(intent2);
                    break;
                } else {
                    ToastUtil.showToast(friendListFragment.getContext(), R.string.tip_disable_multi_login);
                    return;
                }
            case R.id.group_rl:
                RoomActivity.start(friendListFragment.requireContext());
                break;
            case R.id.iv_title_right:
                // The fragment is passed to the popup, so taps on its items come back through
                // onClick to this switch.
                friendListFragment.morePopupWindow = new MessagePopupWindow(friendListFragment.getActivity(), friendListFragment, friendListFragment.coreManager.getConfig().moreMenuFlag);
                // Measuring with 0, 0 means unspecified in both dimensions, which gives the
                // content's natural width before the popup is shown.
                friendListFragment.morePopupWindow.getContentView().measure(0, 0);
                PopupWindow popupWindow = friendListFragment.morePopupWindow;
                // Example: content width 400 px and icon width 100 px give an offset of -(400 - 50
                // - 40) = -310, which puts the popup's right edge 40 px right of the icon's
                // centre.
                popupWindow.showAsDropDown(v, -(popupWindow.getContentView().getMeasuredWidth() - (v.getWidth() / 2) - 40), 0);
                break;
            case R.id.label_rl:
                LabelActivity.start(friendListFragment.requireContext());
                break;
            case R.id.near_person:
                friendListFragment.morePopupWindow.dismiss();
                friendListFragment.startActivity(new Intent(friendListFragment.getActivity(), NearPersonActivity.class));
                break;
            case R.id.new_friend_rl:
                // The badge is hidden, messages marked read and the main count reset only if the
                // "10001" entry exists; NewFriendActivity opens either way.
                Friend friend2 = ChatMessageDao.getInstance().getFriend(friendListFragment.userId, "10001");
                if (friend2 != null) {
                    friendListFragment.newFriendNumText.setVisibility(View.GONE);
                    ChatMessageDao.getInstance().markRead(friendListFragment.userId, "10001");
                    MainActivity mainActivity2 = (MainActivity) friendListFragment.getActivity();
                    if (mainActivity2 != null) {
                        mainActivity2.updateNewFriendMsgNum(0);
                    }
                }
                Intent intent4 = new Intent(friendListFragment.getActivity(), NewFriendActivity.class);
                friendListFragment.getActivity().startActivity(intent4);
                break;
            case R.id.notice_rl:
                Intent intent5 = new Intent(friendListFragment.getActivity(), PublishNumberActivity.class);
                friendListFragment.getActivity().startActivity(intent5);
                break;
            case R.id.scanning:
                friendListFragment.morePopupWindow.dismiss();
                MainActivity.startScan(friendListFragment.getActivity());
                break;
        }
    }

    /**
     * Appends to friendItems, so callers clear it first; the sort then reorders the whole list.
     */
    private void addFriends(List<Friend> list) {
        for (int i = 0; i < list.size(); i++) {
            SortEntry<Friend> entry = new SortEntry<>();
            entry.setBean(list.get(i));
            computeSortKeys(entry);
            friendItems.add(entry);
        }
        Collections.sort(friendItems, pinyinComparator);
    }

    // Fills the pinyin, section letter and initials used for sorting and the side bar.
    private void computeSortKeys(SortEntry<Friend> sortEntry) {
        // A null bean leaves the entry's sort fields unset.
        Friend friend = sortEntry.getBean();
        if (friend != null) {
            String showName = friend.getShowName();
            String pinyin = PinyinHelper.getPinyin(showName);
            if (!TextUtils.isEmpty(pinyin)) {
                // The first pinyin character becomes the section letter; for a pinyin of
                // "zhangsan" that is "z", which is also added to the side bar.
                String firstLetter = Character.toString(pinyin.charAt(0));
                sideBar.addLetter(firstLetter);
                sortEntry.setWholeSpell(pinyin);
                sortEntry.setFirstLetter(firstLetter);
                sortEntry.setSimpleSpell(PinyinHelper.getInitials(showName));
            } else {
                // A name with no pinyin gets "#" for all three keys and adds no side bar letter.
                sortEntry.setWholeSpell("#");
                sortEntry.setFirstLetter("#");
                sortEntry.setSimpleSpell("#");
            }
        }
    }

}
