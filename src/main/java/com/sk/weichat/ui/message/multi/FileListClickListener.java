/*
 * Opens the group's file list. A click passes through ClickFilterAspect, and openFileList then
 * starts MucFileListActivity with the room id, the user's role in the group and the room's
 * allowUploadFile flag. All of these values are read from RoomInfoActivity fields at click time,
 * not at construction.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.mucfile.MucFileListActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class FileListClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once in the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;

    FileListClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new FileListClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", FileListClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$9", "android.view.View", "v", "", "void"), 427);
    }

    static {
        initJoinPoint();
    }

    static final void openFileList(FileListClickListener listener, View v, JoinPoint point) {
        // If the activity's own member entry or its MucRoom has not been set yet, the click does
        // nothing at all, with no message.
        if (listener.activity.selfMember != null && listener.activity.mucRoom != null) {
            Intent intent = new Intent(listener.activity, MucFileListActivity.class);
            // The id comes from the activity's room field, while the role comes from selfMember
            // and the upload flag from mucRoom.
            intent.putExtra("roomId", listener.activity.room.getRoomId());
            intent.putExtra("role", listener.activity.selfMember.getRole());
            intent.putExtra("allowUploadFile", listener.activity.mucRoom.getAllowUploadFile());
            listener.activity.startActivity(intent);
        }
    }
}
