/*
 * Handles a click on the group announcement field. The click goes through ClickFilterAspect, and
 * saveAnnouncement does the work: it trims the text of the clicked EditText and passes it to
 * RoomInfoActivity.saveAnnouncement only when that text is non-empty and differs from the text
 * captured when the listener was built. The static join point part is built once in the static
 * initializer, so it is ready before any click.
 */
package com.sk.weichat.ui.message.multi;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AnnouncementInputClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;
    /**
     * Text the field held when this listener was created; a trimmed entry equal to it counts as
     * unchanged and is not saved.
     */
    final String originalAnnouncement;

    AnnouncementInputClickListener(RoomInfoActivity activity, String originalAnnouncement) {
        this.activity = activity;
        this.originalAnnouncement = originalAnnouncement;
    }

    @Override
    public void onClick(View v) {
        // Combines the shared static part with this listener and the clicked view into a new join
        // point for this one click.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new AnnouncementInputClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", AnnouncementInputClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$29", "android.view.View", "v", "", "void"), 963);
    }

    static {
        initJoinPoint();
    }

    static final void saveAnnouncement(AnnouncementInputClickListener listener, View v, JoinPoint point) {
        // The clicked view must be an EditText, or this cast throws ClassCastException.
        EditText editText = (EditText) v;
        String announcement = editText.getText().toString().trim();
        // Whitespace-only input trims to "" and is dropped, so this path cannot clear the
        // announcement; for example "  " gives "" and nothing is saved.
        if (!TextUtils.isEmpty(announcement) && !announcement.equals(listener.originalAnnouncement)) {
            RoomInfoActivity infoActivity = listener.activity;
            infoActivity.saveAnnouncement(announcement);
        }
    }
}
