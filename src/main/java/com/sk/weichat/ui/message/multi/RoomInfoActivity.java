/*
 * Wires every click target in onCreate, then loads the room. showRoom fills the fields and uses
 * the user's own member role to choose which rows show and which listeners the name and
 * description get. Each change goes through post, which shows a loading dialog, runs an optional
 * follow-up only on success and then reloads the room, so the fields follow the server after every
 * save. mucRoom stays null until a load succeeds, and most actions return early until then.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Report;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.GroupBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.RoomMemberManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.StringWidthUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.sk.weichat.view.OptionDialog;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;

/**
 * A group's info (extra userId = the room jid), opened from a group avatar, the all-groups list and
 * the group chat's title: the members, the name, description, announcement and the user's
 * nickname in the group (owner and managers may change the name and description), the sub-screens
 * (notices, QR code, files, history search, management, more features), clearing the history,
 * reporting, and leaving (a member) or disbanding (the owner). The room's details come from the
 * server; the actions that need them wait until they have loaded.
 */
public class RoomInfoActivity extends BaseActivity {
    /** The retention choices of the member options dialog, in days (-1: for ever). */
    private static final double[] SAVE_DAYS = {-1, 1, 7, 30, 90, 180, 365};

    /**
     * Set to this in onCreate; the HTTP callbacks use it for toasts.
     */
    Context context;
    String loginUserId;
    /**
     * Taken from the userId extra and fixed for the activity's life; it keys the room load, the
     * local contact row and leaving.
     */
    String roomJid;
    /** The group's row in the user's contact list (null while the user is not in it). */
    Friend friend;
    /**
     * The same object as friend, assigned once in onCreate.
     */
    Friend room;
    /**
     * The last room the server returned, null until a load succeeds; onRestart, the edit methods
     * and the retention choice all check it.
     */
    MucRoom mucRoom;
    /**
     * The user's entry in the loaded members, or null when absent; its role decides the managing
     * controls.
     */
    RoomMember selfMember;
    EditText nameEdit;
    /**
     * The same view as nameEdit.
     */
    EditText roomNameEdit;
    EditText descriptionEdit;
    EditText announcementEdit;
    EditText nicknameEdit;
    MemberExpander memberExpander;
    View memberToggleButton;
    /**
     * One retention callback kept for the activity's life; each pick posts chatRecordTimeOut.
     */
    final OptionDialog.DaysSelectCallback memberOptions = new SaveDaysOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, setup stops before any layout or request, because loginUserId
        // and the access token come from that user.
        if (coreManager.getSelf() == null) {
            return;
        }
        context = this;
        loginUserId = coreManager.getSelf().getUserId();
        roomJid = getIntent().getStringExtra("userId");
        // May be null when the group is not in the user's contacts; the title then falls back to
        // the generic text until showRoom sets the server's name.
        friend = ChatMessageDao.getInstance().getFriend(loginUserId, roomJid);
        room = friend;
        setContentView(R.layout.activity_room_info);
        // The layout carries its own title bar, so the action bar is hidden.
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(friend != null ? friend.getNickName() : getString(R.string.chat_room_info));
        nameEdit = findViewById(R.id.et_room_name);
        roomNameEdit = nameEdit;
        descriptionEdit = findViewById(R.id.et_room_desc);
        announcementEdit = findViewById(R.id.et_room_notice);
        nicknameEdit = findViewById(R.id.et_room_nickname);
        memberExpander = new MemberExpander(findViewById(R.id.ll_room_members));
        memberToggleButton = findViewById(R.id.iv_member_toggle);

        // These listeners are set once. The name, description, announcement, management and banned
        // rows get theirs in showRoom, because they need the loaded room and the user's role.
        findViewById(R.id.iv_title_left).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.tv_title_right).setOnClickListener(new RoomActionClickListener(this));
        memberToggleButton.setOnClickListener(new MemberToggleClickListener(this));
        findViewById(R.id.tv_room_name_save).setOnClickListener(new RoomNameSaveClickListener(this));
        findViewById(R.id.tv_room_desc_save).setOnClickListener(new DescriptionSaveClickListener(this));
        findViewById(R.id.tv_room_nickname_save).setOnClickListener(new NicknameSaveClickListener(this));
        findViewById(R.id.rl_notice_list).setOnClickListener(new NoticeListClickListener(this));
        findViewById(R.id.rl_qrcode).setOnClickListener(new QrCodeClickListener(this));
        findViewById(R.id.rl_file_list).setOnClickListener(new FileListClickListener(this));
        findViewById(R.id.rl_search_history).setOnClickListener(new SearchHistoryClickListener(this));
        findViewById(R.id.rl_group_features).setOnClickListener(new GroupFeaturesClickListener(this));
        findViewById(R.id.rl_msg_save_days).setOnClickListener(new MemberOptionsClickListener(this));
        findViewById(R.id.tv_clear_history).setOnClickListener(new ClearHistoryClickListener(this));
        findViewById(R.id.tv_report).setOnClickListener(new ReportClickListener(this));
        findViewById(R.id.tv_exit_room).setOnClickListener(new ExitOrDisbandClickListener(this));
        refreshRoom();
    }

    /** Back from a sub-screen (the switches, say): the details are loaded again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only after a first successful load; if that load failed, coming back does not
        // retry it.
        if (mucRoom != null) {
            refreshRoom();
        }
    }

    /** Loads the group's details (members, notices, switches) from the server and shows them. */
    void refreshRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomJid", roomJid);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().roomGetUrl).params(params).build()
                .execute(new HttpCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResult(HttpResponse<MucRoom> result) {
                        // Success needs code 1 and a body; otherwise only the message shows and
                        // the fields keep the previous load.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            showRoom(result.getData());
                        } else {
                            ToastUtil.showToast(context, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private void showRoom(MucRoom loaded) {
        mucRoom = loaded;
        // Cleared before the scan, so a user gone from the member list loses the rights of the
        // last load.
        selfMember = null;
        List<RoomMember> members = loaded.getMembers() == null ? new ArrayList<>() : loaded.getMembers();
        // The loop does not stop at a match, so with duplicate entries the last one wins.
        for (RoomMember member : members) {
            if (loginUserId.equals(member.getUserId())) {
                selfMember = member;
            }
        }
        // The list is stored locally under the room id before it is shown.
        RoomMemberManager.getInstance().saveRoomMembers(loaded.getId(), members);
        memberExpander.setMembers(members);
        ((TextView) findViewById(R.id.tv_title_center)).setText(loaded.getName());
        nameEdit.setText(loaded.getName());
        descriptionEdit.setText(loaded.getDesc());
        List<MucRoom.Notice> notices = loaded.getNotices();
        // The announcement is the last notice: notices a, b, c show c, and an empty or null list
        // gives an empty field.
        String announcement = notices == null || notices.isEmpty() ? "" : notices.get(notices.size() - 1).getText();
        announcementEdit.setText(announcement);
        nicknameEdit.setText(selfMember != null ? selfMember.getNickName() : "");
        // Roles up to 2 get the managing controls; a user missing from the members gets none.
        boolean manager = selfMember != null && selfMember.getRole() <= 2;
        // Without focus by touch, a tap on these fields reaches the locked listener instead of
        // starting an edit.
        nameEdit.setFocusableInTouchMode(manager);
        descriptionEdit.setFocusableInTouchMode(manager);
        // Rebuilt on each load, so the input listeners receive the name and description just
        // loaded.
        nameEdit.setOnClickListener(manager ? new NameInputClickListener(this, loaded.getName()) : new NameLockedClickListener(this));
        descriptionEdit.setOnClickListener(manager ? new DescriptionInputClickListener(this, loaded.getDesc()) : new DescriptionLockedClickListener(this));
        announcementEdit.setOnClickListener(new AnnouncementInputClickListener(this, announcement));
        View groupManager = findViewById(R.id.rl_group_manager);
        groupManager.setVisibility(manager ? View.VISIBLE : View.GONE);
        // Both rows get listeners even when hidden; GONE is what keeps non-managers from tapping
        // them.
        groupManager.setOnClickListener(new RoomGroupStatusClickListener(this, loaded));
        View banned = findViewById(R.id.rl_banned_members);
        banned.setVisibility(manager ? View.VISIBLE : View.GONE);
        banned.setOnClickListener(new BannedMembersClickListener(this, loaded));
        ((TextView) findViewById(R.id.tv_exit_room)).setText(loaded.getUserId().equals(loginUserId) ? R.string.tip_disband : R.string.tip_exit);
    }

    void showTip(String tip) {
        ToastUtil.showToast(context, tip);
    }

    /** The name typed in the name row: empty or unchanged is ignored, too wide is refused, else saved. */
    void updateName(String name) {
        // A null mucRoom also returns, so no name is saved before the room has loaded.
        if (TextUtils.isEmpty(name) || mucRoom == null || name.equals(mucRoom.getName())) {
            return;
        }
        // Width, not length, is checked: ten wide characters make 20 and pass, eleven make 22 and
        // are refused, and 20 ASCII letters pass.
        if (width(name) > 20) {
            showTip(getString(R.string.tip_name_too_long));
            return;
        }
        // A null description keeps desc out of the request.
        saveRoomInfo(this, name, null);
    }

    void updateRoomName(String name) {
        // Both name fields are one view, so this is the same check and save.
        updateName(name);
    }

    void updateDescription(String description) {
        // A null server description compares as empty, so an empty field against no description
        // sends nothing. Unlike a name, an empty description is saved; description itself must not
        // be null.
        if (mucRoom == null || description.equals(mucRoom.getDesc() == null ? "" : mucRoom.getDesc())) {
            return;
        }
        // The limit is 100 by the same width: 50 wide characters fit, 51 do not.
        if (width(description) > 100) {
            showTip(getString(R.string.tip_description_too_long));
            return;
        }
        saveRoomInfo(this, null, description);
    }

    /** Width as the limits count it: a wide (CJK) character counts 2. */
    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += StringWidthUtil.isWideChar(text.charAt(i)) ? 2 : 1;
        }
        return width;
    }

    /** Saves a new name and/or description of the group (null: unchanged). */
    static void saveRoomInfo(RoomInfoActivity activity, String name, String description) {
        Map<String, String> params = activity.roomParams();
        if (name != null) {
            params.put("roomName", name);
        }
        if (description != null) {
            params.put("desc", description);
        }
        // Runs only on success: a name change is also written to the local contact row and
        // broadcast, so lists elsewhere show it; without a local row only the server changes.
        activity.post(activity.coreManager.getConfig().roomUpdateUrl, params, () -> {
            if (name != null && activity.friend != null) {
                activity.friend.setNickName(name);
                ChatMessageDao.getInstance().saveFriend(activity.friend);
                GroupBroadcasts.broadcastRefresh(activity);
            }
        });
    }

    void saveAnnouncement(String announcement) {
        Map<String, String> params = roomParams();
        // Posted as typed, with no empty or unchanged check and no wait for mucRoom; before a
        // load, roomParams uses the local row's room id.
        params.put("notice", announcement);
        post(coreManager.getConfig().roomUpdateUrl, params, null);
    }

    /** The user's nickname in the group; empty is ignored. */
    void updateNickname(String nickname) {
        if (TextUtils.isEmpty(nickname) || mucRoom == null) {
            return;
        }
        Map<String, String> params = roomParams();
        // userId names the member whose nickname changes, always the user here; an unchanged
        // nickname is still posted.
        params.put("userId", loginUserId);
        params.put("nickname", nickname);
        post(coreManager.getConfig().roomMemberUpdateUrl, params, null);
    }

    void submitReport(String roomJid, Report reason) {
        // Reports by the jid passed in and the report's id, outside post, so no loading dialog or
        // reload follows.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomJid", roomJid);
        params.put("reason", String.valueOf(reason.getReportId()));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().roomReportUrl).params(params).build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        showTip(result.getResultCode() == 1 ? getString(R.string.chat_report_sent) : result.getResultMsg());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /** Asks, then leaves (or disbands) the group: on success it goes from the user's groups with its history. */
    void confirmExitOrDisband(String title, String url, Map<String, String> params) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setData(title, null, new ConfirmDialog.SaveOptionsCallback() {
            @Override
            public void onPositive() {
                // After the server confirms, the local row and messages are deleted, lists are
                // told to refresh and the activity finishes. post then sees isFinishing and skips
                // the saved tip and the reload.
                post(url, params, () -> {
                    ChatMessageDao.getInstance().deleteFriend(loginUserId, roomJid);
                    ChatMessageDao.getInstance().deleteMessages(loginUserId, roomJid);
                    GroupBroadcasts.broadcastRefresh(RoomInfoActivity.this);
                    finish();
                });
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

    private Map<String, String> roomParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The loaded room's id, or else the local row's room id; before a load, friend must be
        // non-null.
        params.put("roomId", mucRoom != null ? mucRoom.getId() : friend.getRoomId());
        return params;
    }

    /** Posts a change; on success runs the follow-up, then reloads the details. */
    private void post(String url, Map<String, String> params, Runnable done) {
        // Shown while the request runs; both callbacks dismiss it first.
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(url).params(params).build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        LoadingDialog.dismiss();
                        // Any code but 1 shows the server's message and skips both the follow-up
                        // and the reload.
                        if (result.getResultCode() != 1) {
                            showTip(result.getResultMsg());
                            return;
                        }
                        if (done != null) {
                            done.run();
                        }
                        // Guards follow-ups that finish the activity, such as leaving, so a
                        // closing screen is not reloaded.
                        if (!isFinishing()) {
                            showTip(getString(R.string.chat_saved));
                            refreshRoom();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /** The member list: collapsed it shows the first members, expanded all of them. */
    static class MemberExpander {
        /**
         * Rows shown when collapsed: 12 members show 5, and 3 show all 3.
         */
        private static final int COLLAPSED = 5;
        private final LinearLayout list;
        /**
         * Empty at first, so show works before a load; setMembers stores the caller's list itself.
         */
        private List<RoomMember> members = new ArrayList<>();
        /**
         * Starts false, i.e. collapsed; setMembers on a reload keeps the current state.
         */
        private boolean expanded;

        MemberExpander(LinearLayout list) {
            this.list = list;
        }

        void setMembers(List<RoomMember> members) {
            this.members = members;
            show();
        }

        boolean isExpanded() {
            return expanded;
        }

        void expand() {
            expanded = true;
            show();
        }

        void collapse() {
            expanded = false;
            show();
        }

        private void show() {
            list.removeAllViews();
            // Rows are rebuilt from scratch, one nickname TextView each, up to count.
            int count = expanded ? members.size() : Math.min(COLLAPSED, members.size());
            for (int i = 0; i < count; i++) {
                TextView row = new TextView(list.getContext());
                row.setText(members.get(i).getNickName());
                list.addView(row);
            }
        }
    }

    /** Keeps the group's messages for the chosen number of days (the member options dialog). */
    class SaveDaysOptions implements OptionDialog.DaysSelectCallback {
        private void choose(int index) {
            // Picks made before the room has loaded are ignored.
            if (mucRoom == null) {
                return;
            }
            Map<String, String> params = roomParams();
            // The array holds doubles, so String.valueOf gives "7.0" for index 2 (onTv3Selected)
            // and "-1.0" for index 0.
            params.put("chatRecordTimeOut", String.valueOf(SAVE_DAYS[index]));
            post(coreManager.getConfig().roomUpdateUrl, params, null);
        }

        /**
         * Each onTvN callback chooses index N-1 of SAVE_DAYS.
         */
        @Override
        public void onTv1Selected() {
            choose(0);
        }

        @Override
        public void onTv2Selected() {
            choose(1);
        }

        @Override
        public void onTv3Selected() {
            choose(2);
        }

        @Override
        public void onTv4Selected() {
            choose(3);
        }

        @Override
        public void onTv5Selected() {
            choose(4);
        }

        @Override
        public void onTv6Selected() {
            choose(5);
        }

        @Override
        public void onTv7Selected() {
            choose(6);
        }
    }
}
