/*
 * Validates and saves a group name typed into the clicked EditText. A click passes through
 * ClickFilterAspect, and validateAndSaveName trims the text. It skips empty or unchanged input,
 * then measures the display width with StringWidthUtil and either shows a too-long toast or calls
 * RoomInfoActivity.saveRoomInfo with only the name set. The width limit is 20.
 */
package com.sk.weichat.ui.message.multi;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.util.StringWidthUtil;
import com.sk.weichat.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class NameInputClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;
    /**
     * Name at construction time; a trimmed entry equal to this is ignored without any toast.
     */
    final String originalName;

    NameInputClickListener(RoomInfoActivity activity, String originalName) {
        this.activity = activity;
        this.originalName = originalName;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new NameInputClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", NameInputClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$27", "android.view.View", "v", "", "void"), 906);
    }

    static {
        initJoinPoint();
    }

    static final void validateAndSaveName(NameInputClickListener listener, View v, JoinPoint point) {
        // The clicked view must be an EditText, or this cast throws ClassCastException.
        EditText editText = (EditText) v;
        String name = editText.getText().toString().trim();
        // Both the empty case and the unchanged case return silently.
        if (!TextUtils.isEmpty(name) && !name.equals(listener.originalName)) {
            // wide characters count double
            int width = 0;

            // Checks each char in turn. For example, 10 wide chars give 20 and pass, but 10 wide
            // chars plus one more char give 21 and are rejected.
            for (int i = 0; i < name.length(); ++i) {
                String ch = name.substring(i, i + 1);
                if (StringWidthUtil.isWideChar(ch.charAt(0))) {
                    width += 2;
                } else {
                    ++width;
                }
            }

            // The limit is inclusive: a width of 20 is accepted and anything above is refused with
            // tip_name_too_long.
            if (width > 20) {
                ToastUtil.showToast(listener.activity.context, listener.activity.getString(R.string.tip_name_too_long));
            } else {
                // Passes the name as the second argument and null for the description.
                RoomInfoActivity.saveRoomInfo(listener.activity, name, null);
            }

        }
    }
}
