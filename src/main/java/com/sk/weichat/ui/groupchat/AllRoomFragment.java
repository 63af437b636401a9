/*
 * Lists group rooms fetched from the allRoomsUrl endpoint in pages of 50 and lets the user enter
 * or join one. loadRooms fills the shared rooms list that MucRoomAdapter renders: a pull-down
 * restarts at page 0 and a pull-up appends the next page. A tap first checks the XMPP connection.
 * It then opens the chat for a room the user still holds locally, shows a verify-reason dialog, or
 * calls createRoomFriend, whose RoomFriendCallback opens the chat after a successful join. A
 * group-update broadcast reloads the list at once when the fragment is resumed, or sets
 * needRefresh so onResume starts a refresh later.
 */
package com.sk.weichat.ui.groupchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.EventSendVerifyMsg;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.GroupBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.RoomMemberManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.VerifyReasonDialog;
import com.sk.weichat.view.circularImageView.CircularImageVIew;
import com.sk.weichat.xmpp.XmppService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;

public class AllRoomFragment extends BaseFragment {
    PullToRefreshListView roomListView;
    /**
     * The adapter holds no data of its own and reads the rooms field below, so rooms must be
     * changed in place and followed by notifyDataSetChanged.
     */
    private MucRoomAdapter adapter = new MucRoomAdapter();
    private List<MucRoom> rooms = new ArrayList<>();

    /**
     * Scratch lists reused by getView for each row: the current room's members and up to five
     * avatar URLs built from them. Their contents are only meaningful while one row is being
     * bound.
     */
    private List<RoomMember> roomMembers;
    private List<String> memberAvatarPaths;

    private String myUserId;

    /**
     * Next page to request. A refresh resets it to 0, and each successful response advances it.
     */
    private int pageIndex = 0;

    /**
     * Starts true so the first onResume triggers a load, and is set again when an update broadcast
     * arrives while the fragment is not resumed.
     */
    private boolean needRefresh = true;

    private BroadcastReceiver roomUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.lornelia.littlemask.action.muc_group.update")) {
                // Reloads from page 0 immediately only when resumed; otherwise the reload is
                // deferred to onResume through needRefresh.
                if (isResumed()) {
                    loadRooms(true);
                } else {
                    needRefresh = true;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pullrefresh_list_os;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Cached because the click handler looks up local records and compares room ownership
        // against this id.
        myUserId = coreManager.getSelf().getUserId();
        roomMembers = new ArrayList<>();
        memberAvatarPaths = new ArrayList<>();
        roomListView = (PullToRefreshListView) findView(R.id.pull_refresh_list);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_empty_view, null);
        roomListView.setAdapter(adapter);
        roomListView.setEmptyView(emptyView);
        roomListView.getRefreshableView().setAdapter(adapter);
        roomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRooms(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRooms(false);
            }
        });

        // 群聊列表
        roomListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only connection state 2 allows entering or joining. States 0 and 1 show the
                // connecting tip, and any other value shows the offline tip.
                switch (XmppService.connectionState) {
                    case 0:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_connecting, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_connecting, Toast.LENGTH_SHORT).show();
                        break;
                    // Rooms are indexed by arg3, the item id, which getItemId sets to the data
                    // index, so header rows in the list view do not shift it.
                    case 2:
                        // 已在群内则直接进入聊天，否则申请加入或直接加入群组
                        MucRoom room = rooms.get((int) arg3);
                        Friend friend = ChatMessageDao.getInstance().getFriend(myUserId, room.getJid());
                        // A local record with group status 0 opens the chat directly. Any other
                        // status deletes the stored record and its chat history, then falls
                        // through to the join path below.
                        if (friend != null) {
                            if (friend.getGroupStatus() == 0) {
                                openRoomChat(room.getJid(), room.getName());
                                return;
                            } else {
                                ChatMessageDao.getInstance().deleteFriend(myUserId, friend.getUserId());
                                ChatHistoryManager.getInstance().deleteChatHistory(myUserId, friend.getUserId());
                            }

                        }
                        // Rooms that require verification post EventSendVerifyMsg with the owner
                        // id, room jid and typed reason instead of joining directly; cancel does
                        // nothing.
                        if (room.getIsNeedVerify() == 1) {
                            VerifyReasonDialog dialog = new VerifyReasonDialog(getActivity());
                            dialog.setVerifyClickListener(MyApplication.getInstance().getString(R.string.tip_reason_invite_friends), new VerifyReasonDialog.ReasonListener() {
                                @Override
                                public void send(String reason) {
                                    EventBus.getDefault().post(new EventSendVerifyMsg(room.getUserId(), room.getJid(), reason));
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            dialog.show();
                        } else {
                            createRoomFriend(room, myUserId);
                        }
                        break;
                    default:
                        Toast.makeText(getActivity(), R.string.tip_xmpp_offline, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        // Registered here and unregistered in onDestroy, so updates are heard for the fragment's
        // whole life, not only while it is resumed.
        getActivity().registerReceiver(roomUpdateReceiver, GroupBroadcasts.getIntentFilter());

    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(roomUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        GroupBroadcasts.broadcastRefresh(getActivity());
        if (needRefresh) {
            needRefresh = false;
            // Posted to the list's queue so the pull-down refresh starts after onResume returns.
            // The flag is cleared first, so one resume starts at most one refresh.
            roomListView.post(new Runnable() {
                @Override
                public void run() {
                    roomListView.setPullDownRefreshing(200);
                }
            });
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isViewCreated) {
        if (isViewCreated) initView();
    }

    /**
     * Fetches one page of rooms: refresh=true restarts at page 0 and replaces the list, while
     * false appends the next page. Example: a pull-down requests page 0 and leaves pageIndex at 1,
     * then a pull-up requests page 1 and leaves it at 2.
     */
    private void loadRooms(final boolean refresh) {
        if (refresh) {
            pageIndex = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().allRoomsUrl).params(params).build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResult(ListResponse<MucRoom> response) {
                        // Advanced before the data check, so the index moves on even for an empty
                        // page. On error it stays put, and the next pull-up asks for the same page
                        // again.
                        pageIndex++;

                        if (refresh) {
                            rooms.clear();
                        }
                        // This local shadows the field, hence the qualified
                        // AllRoomFragment.this.rooms below. A null or empty page leaves the list
                        // unchanged but still ends the refresh.
                        List<MucRoom> rooms = response.getData();
                        if (rooms != null && rooms.size() > 0) {
                            AllRoomFragment.this.rooms.addAll(rooms);
                        }
                        adapter.notifyDataSetChanged();
                        roomListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getActivity());
                        roomListView.onRefreshComplete();
                    }
                });
    }

    // 加入群组
    private void createRoomFriend(final MucRoom room, String userId) {
        // Joins the room directly. RoomFriendCallback dismisses the loading dialog shown here on
        // both success and error.
        LoadingDialog.show(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        // Uses type 1 when the current user owns the room (the room's userId matches) and 2
        // otherwise.
        if (room.getUserId().equals(userId)) {
            params.put("type", "1"); // 群主
        } else {
            params.put("type", "2"); // 群成员
        }
        // Recorded before the request starts; RoomFriendCallback overwrites it when the join fails
        // or errors.
        MyApplication.pendingRoomJid = room.getJid();
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().joinRoomUrl).params(params).build()
                .execute(new RoomFriendCallback(this, Void.class, room));
    }

    // 进入群组
    void openRoomChat(String jid, String roomName) {
        // The room jid travels in the userId extra, with isGroupChat true. OpenChatRunnable also
        // calls this method after a successful join.
        Intent intent = new Intent(getActivity(), MucChatActivity.class);
        intent.putExtra("userId", jid);
        intent.putExtra("nickName", roomName);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        GroupBroadcasts.broadcastRefresh(getActivity());
    }

    /**
     * Returns true when any locally stored room record for the current user has this jid; an empty
     * store gives false. It scans the whole list on each call, which happens on every avatar tap
     * through RoomInfoClickListener.
     */
    public boolean isRoomMember(String jid) {
        List<Friend> friendListInDb = ChatMessageDao.getInstance().getAllRooms(myUserId);
        boolean flag = false;
        for (int i = 0; i < friendListInDb.size(); i++) {
            if (friendListInDb.get(i).getUserId().equals(jid)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Renders rows straight from the fragment's rooms list, with the position doubling as the item
     * id. The fragment field lets RoomInfoClickListener reach isRoomMember and the activity.
     */
    class MucRoomAdapter extends BaseAdapter {
        final AllRoomFragment fragment = AllRoomFragment.this;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_muc_room, parent, false);
            }
            CircularImageVIew avatarImg = ViewHolderUtil.findViewCached(convertView, R.id.avatar_img);
            TextView nickNameTv = ViewHolderUtil.findViewCached(convertView, R.id.nick_name_tv);
            TextView contentTv = ViewHolderUtil.findViewCached(convertView, R.id.content_tv);
            TextView timeTv = ViewHolderUtil.findViewCached(convertView, R.id.time_tv);

            MucRoom room = rooms.get(position);
            roomMembers.clear();
            memberAvatarPaths.clear();
            // Members come from the local member store for this room id. Rooms with none stored
            // get the default group image.
            roomMembers = RoomMemberManager.getInstance().getRoomMembers(room.getId());

            // A room with 8 stored members shows the first 5 avatars, and one with 3 shows all 3;
            // both branches pass the URL list to setImageUrls.
            if (roomMembers.size() > 0) {
                // 最多取前5个成员的头像
                if (roomMembers.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        String path = AvatarLoader.getAvatarUrl(roomMembers.get(i).getUserId(), true);
                        memberAvatarPaths.add(path);
                    }
                    avatarImg.setImageUrls(memberAvatarPaths);
                } else {
                    for (int i = 0; i < roomMembers.size(); i++) {
                        String path = AvatarLoader.getAvatarUrl(roomMembers.get(i).getUserId(), true);
                        memberAvatarPaths.add(path);
                    }
                    avatarImg.setImageUrls(memberAvatarPaths);
                }
            } else
                avatarImg.setImageResource(R.drawable.groupdefault);

            // The count comes from the server's userSize, not from the locally stored members. For
            // example, a room named Team with userSize 12 reads Team(12 followed by the people
            // string).
            nickNameTv.setText(room.getName() + "(" + room.getUserSize() + getString(R.string.people) + ")");
            contentTv.setText(room.getDesc());
            timeTv.setText(TimeUtils.getFriendlyTime(getActivity(), (int) room.getCreateTime()));
            // A new listener on each bind ties the avatar tap to this row's room, since a recycled
            // row view would otherwise keep an earlier room.
            avatarImg.setOnClickListener(new RoomInfoClickListener(this, room));
            return convertView;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
