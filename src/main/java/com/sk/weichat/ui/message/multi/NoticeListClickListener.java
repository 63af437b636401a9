/*
 * Opens the group notice list, after the click passes ClickFilterAspect's around advice.
 * handleClick splits each notice of the activity's mucRoom into five parallel lists: ids, user
 * ids, nicknames, times and texts. It serialises each list to a JSON string with fastjson, then
 * starts NoticeListActivity for a result with those strings plus the member's role and the room
 * id. Nothing happens while mucRoom is null.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.message.MucRoom;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class NoticeListClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    NoticeListClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", NoticeListClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$7", "android.view.View", "v", "", "void"), 388);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new NoticeListClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(NoticeListClickListener listener, View v, JoinPoint joinPoint) {
        {
            if (listener.activity.mucRoom != null) {
                // All five lists are filled in one loop, so the same index in every list refers to
                // the same notice.
                List<String> mNoticeIdList = new ArrayList<>();
                List<String> mNoticeUserIdList = new ArrayList<>();
                List<String> mNoticeUserNickNameList = new ArrayList<>();
                List<Long> mNoticeTimeList = new ArrayList<>();
                List<String> mNoticeTextList = new ArrayList<>();
                for (MucRoom.Notice notice : listener.activity.mucRoom.getNotices()) {
                    mNoticeIdList.add(notice.getId());
                    mNoticeUserIdList.add(notice.getUserId());
                    mNoticeUserNickNameList.add(notice.getNickname());
                    // Times are kept as Long, so their JSON array holds numbers rather than
                    // strings.
                    mNoticeTimeList.add(notice.getTime());
                    mNoticeTextList.add(notice.getText());
                }

                Intent intent = new Intent(listener.activity, NoticeListActivity.class);
                // Each list travels as a JSON string extra. With two notices the id extra looks
                // like ["a","b"], and with no notices every list extra is [].
                intent.putExtra("mNoticeIdList", JSON.toJSONString(mNoticeIdList));
                intent.putExtra("mNoticeUserIdList", JSON.toJSONString(mNoticeUserIdList));
                // The nickname list is stored under the key mNoticeNickNameIdList, so any reader
                // has to use that exact key.
                intent.putExtra("mNoticeNickNameIdList", JSON.toJSONString(mNoticeUserNickNameList));
                intent.putExtra("mNoticeTimeList", JSON.toJSONString(mNoticeTimeList));
                intent.putExtra("mNoticeTextList", JSON.toJSONString(mNoticeTextList));
                // selfMember is dereferenced here, so it must be non-null whenever mucRoom is.
                intent.putExtra("mRole", listener.activity.selfMember.getRole());
                intent.putExtra("mRoomId", listener.activity.friend.getRoomId());
                // Request code 5 identifies this launch when its result returns to the activity.
                listener.activity.startActivityForResult(intent, 5);
            }


        }
    }
}
