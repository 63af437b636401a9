/*
 * Handles the join-room response for AllRoomFragment.createRoomFriend and dismisses the loading
 * dialog in every case. On resultCode 1 it posts EventCreateGroupFriend for the room and opens the
 * chat 500 ms later by posting OpenChatRunnable on the fragment's list view. On any other code or
 * a network error, it overwrites MyApplication.pendingRoomJid with a fixed string.
 */
package com.sk.weichat.ui.groupchat;

import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.EventCreateGroupFriend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

class RoomFriendCallback extends HttpCallback<Void> {
    final AllRoomFragment fragment;
    final MucRoom room;

    RoomFriendCallback(final AllRoomFragment fragment, Class<Void> clazz, final MucRoom room) {
        super(clazz);
        this.fragment = fragment;
        this.room = room;
    }

    @Override
    public void onResult(HttpResponse<Void> response) {
        LoadingDialog.dismiss();
        if (response.getResultCode() == 1) {
            EventBus.getDefault().post(new EventCreateGroupFriend(room));
            // 延时打开聊天界面
            fragment.roomListView.postDelayed(new OpenChatRunnable(this), 500);

        } else {
            MyApplication.pendingRoomJid = "'compatible";
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        LoadingDialog.dismiss();

        ToastUtil.showErrorData(fragment.getActivity());

        MyApplication.pendingRoomJid = "'compatible";
    }
}
