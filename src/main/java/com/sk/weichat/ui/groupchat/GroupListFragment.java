/*
 * Shows the rooms the current user belongs to, sorted by pinyin, with a letter side bar for
 * jumping. requestRooms fetches up to 200 rooms from the server and saves them through
 * ChatMessageDao. Once saving completes, it joins each stored room if the core service is ready,
 * then calls loadLocalFriends. loadLocalFriends reads the stored rooms on a worker thread and
 * rebuilds friendItems on the main thread through handler, keeping only rooms with group status 0.
 * Group-update broadcasts reload from the local store at once when resumed, or mark needRefresh
 * for the next onResume.
 */
package com.sk.weichat.ui.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.adapter.FriendSortAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.broadcast.GroupBroadcasts;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendSyncCallback;
import com.sk.weichat.sortlist.PinyinHelper;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortComparator;
import com.sk.weichat.sortlist.SortEntry;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.xmpp.XmppService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.lornelia.MIAN.R;

public class GroupListFragment extends BaseFragment {
    private PullToRefreshListView roomListView;

    private TextView dialogText;
    private SideBar sideBar;//右侧按键栏

    /**
     * Main-thread handler: loadLocalFriends posts its list rebuild through it and saveRooms is
     * given it, so friendItems and the side bar are only changed on the UI thread.
     */
    private Handler handler = new Handler();

    private FriendSortAdapter adapter;

    private String myUserId;

    /**
     * True at start so the first onResume loads the stored rooms, possibly before the network
     * request returns.
     */
    private boolean needRefresh = true;

    private BroadcastReceiver roomUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.lornelia.littlemask.action.muc_group.update")) {
                onRoomUpdated();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room;
    }

    private void initView() {
        roomListView = (PullToRefreshListView) findView(R.id.pull_refresh_list);
        // The adapter is built on friendItems, which is later cleared and refilled in place rather
        // than reassigned.
        adapter = new FriendSortAdapter(getActivity(), friendItems);
        // Only pull-down is enabled, since the whole list comes from one 200-item request with no
        // paging.
        roomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        roomListView.getRefreshableView().setAdapter(adapter);
        roomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRooms();
            }
        });

        // Fetches from the server once when the view is created, separately from the local load in
        // onResume.
        requestRooms();

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // State 2 opens the chat. States 0 and 1 show the connecting tip, and any other
                // value shows the offline tip.
                switch (XmppService.connectionState) {
                    case 0:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_connecting, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_connecting, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // The room jid is the Friend's userId. When the room had unread messages,
                        // the unread-reset and list-refresh chat broadcasts are sent after the
                        // chat starts.
                        Friend friend = friendItems.get((int) arg3).getBean();
                        // 进入群组聊天
                        Intent intent = new Intent(getActivity(), MucChatActivity.class);
                        intent.putExtra("userId", friend.getUserId());
                        intent.putExtra("nickName", friend.getNickName());
                        intent.putExtra("isGroupChat", true);
                        startActivity(intent);
                        if (friend.getUnReadNum() > 0) {
                            ChatBroadcasts.broadcastUnreadReset(getActivity());
                            ChatBroadcasts.broadcastListRefresh(getActivity());
                        }
                        break;
                    default:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_offline, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        sideBar = (SideBar) findView(R.id.sidebar);
        dialogText = (TextView)findView(R.id.text_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first list position of that section; -1 means no
                // section starts with it, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    roomListView.getRefreshableView().setSelection(position);
                }
            }
        });

        getActivity().registerReceiver(roomUpdateReceiver, GroupBroadcasts.getIntentFilter());

    }

    /**
     * Loads stored rooms off the main thread and applies them no sooner than 200 ms after the
     * start. A 50 ms query waits another 150 ms, while a 300 ms query gives a negative delay,
     * clamped to 0.
     */
    private void loadLocalFriends() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                final List<Friend> friends = ChatMessageDao.getInstance().getAllRooms(myUserId);
                long endTime = System.currentTimeMillis();
                long delay = 200 - (endTime - startTime);
                if (delay < 0) {
                    delay = 0;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both before refilling keeps old rooms and letters from
                        // surviving a reload; a null or empty result leaves an empty list.
                        friendItems.clear();
                        sideBar.clearLetters();
                        if(friends != null && friends.size() > 0) {
                            for (int j = 0; j < friends.size(); j++) {
                                SortEntry<Friend> sortEntry = new SortEntry<>();
                                sortEntry.setBean(friends.get(j));
                                fillSortFields(sortEntry);
                                // Only rooms with group status 0 are added to the list.
                                if(friends.get(j).getGroupStatus() == 0){
                                    friendItems.add(sortEntry);
                                }
                            }
                            Collections.sort(friendItems, pinyinComparator);
                        }
                        // Invalidation makes the list rebind every row from the rebuilt
                        // friendItems and stops the refresh spinner, even when nothing was found.
                        adapter.notifyDataSetInvalidated();
                        roomListView.onRefreshComplete();
                    }
                }, delay);
            }
        }).start();
    }

    /**
     * Requests type 0, page 0 and size 200 in one call. A resultCode other than 1 only stops the
     * spinner and leaves the current list.
     */
    private void requestRooms() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "200");

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().roomListUrl).params(params).build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResult(ListResponse<MucRoom> response) {
                        if (response.getResultCode() == 1) {
                            // Joining and the local reload both wait for onCompleted, so they run
                            // after saveRooms has been handed the server list for myUserId.
                            ChatMessageDao.getInstance().saveRooms(
                                    handler,
                                    myUserId, // 自己的用户id
                                    response.getData(),
                                    new FriendSyncCallback() {
                                        @Override
                                        public void onCompleted() {
                                            // Rooms are joined only when the core service is
                                            // ready, each with its stored timeSend; the local
                                            // reload runs either way.
                                            if (coreManager.isServiceReady()) {
                                                final List<Friend> friendList = ChatMessageDao.getInstance().getAllRooms(myUserId);
                                                for (int i = 0; i < friendList.size(); i++) {
                                                    coreManager.joinRoom(friendList.get(i).getUserId(), friendList.get(i).getTimeSend());
                                                }
                                            }
                                            loadLocalFriends();
                                        }
                                    });
                        } else {
                            roomListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorData(getActivity());
                        roomListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(roomUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the local store only; server fetches happen in initView and on pull-down.
        if (needRefresh) {
            loadLocalFriends();
            needRefresh = false;
        }
    }

    /**
     * Called by the receiver: it reloads now when resumed and otherwise defers to the next
     * onResume.
     */
    public void onRoomUpdated() {
        if (isResumed()) {
            loadLocalFriends();
        } else {
            needRefresh = true;
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isViewCreated) {
        // Set before initView because requestRooms and loadLocalFriends both read it.
        myUserId = coreManager.getSelf().getUserId();
        if (isViewCreated) initView();
    }

    /**
     * Declared late but initialized at construction, so the list exists before initView builds the
     * adapter on it.
     */
    private List<SortEntry<Friend>> friendItems = new ArrayList<>();
    private SortComparator<Friend> pinyinComparator = new SortComparator<>();

    /**
     * Fills one entry's sort keys from its display name and adds its first letter to the side bar;
     * a null bean leaves the entry untouched. Example: if getPinyin returns zhang, the section and
     * first letter are z and the whole spell is zhang, while an empty pinyin sets all three fields
     * to #.
     */
    private void fillSortFields(SortEntry<Friend> entry) {
        Friend item = entry.getBean();
        if (item == null) {
            return;
        }

        String name = item.getShowName();
        String pinyin = PinyinHelper.getPinyin(name);
        if (!TextUtils.isEmpty(pinyin)) {
            String section = Character.toString(pinyin.charAt(0));
            sideBar.addLetter(section);

            entry.setWholeSpell(pinyin);
            entry.setFirstLetter(section);
            entry.setSimpleSpell(PinyinHelper.getInitials(name)); // 获得参数的拼音声母
        } else {
            entry.setWholeSpell("#");
            entry.setFirstLetter("#");
            entry.setSimpleSpell("#");
        }
    }
}
