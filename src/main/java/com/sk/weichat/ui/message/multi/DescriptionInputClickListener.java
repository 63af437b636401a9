/*
 * Validates and saves a group description typed into the clicked EditText. A click passes through
 * ClickFilterAspect, and validateAndSaveDescription trims the text. It skips empty or unchanged
 * input, then measures the display width with StringWidthUtil and either shows a too-long toast or
 * calls RoomInfoActivity.saveRoomInfo with only the description set. The width limit is 100.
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

class DescriptionInputClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;
    /**
     * Description at construction time; a trimmed entry equal to this is ignored without any
     * toast.
     */
    final String originalDescription;

    DescriptionInputClickListener(RoomInfoActivity activity, String originalDescription) {
        this.activity = activity;
        this.originalDescription = originalDescription;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new DescriptionInputClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", DescriptionInputClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$28", "android.view.View", "v", "", "void"), 935);
    }

    static {
        initJoinPoint();
    }

    static final void validateAndSaveDescription(DescriptionInputClickListener listener, View v, JoinPoint point) {
        // The clicked view must be an EditText, or this cast throws ClassCastException.
        EditText editText = (EditText) v;
        String description = editText.getText().toString().trim();
        // Both the empty case and the unchanged case return silently, with no toast and no save.
        if (!TextUtils.isEmpty(description) && !description.equals(listener.originalDescription)) {
            // wide characters count double
            int width = 0;

            // Checks each char of the trimmed text in turn. For example, 40 wide chars and 25
            // others give 80 + 25 = 105, which is over the limit, while 50 wide chars give exactly
            // 100 and pass.
            for (int i = 0; i < description.length(); ++i) {
                String ch = description.substring(i, i + 1);
                if (StringWidthUtil.isWideChar(ch.charAt(0))) {
                    width += 2;
                } else {
                    ++width;
                }
            }

            // The limit is inclusive, so a width of 100 is saved and a width of 101 is rejected.
            if (width > 100) {
                ToastUtil.showToast(listener.activity.context, listener.activity.getString(R.string.tip_description_too_long));
            } else {
                // Passes null as the name argument and the description as the third argument.
                RoomInfoActivity.saveRoomInfo(listener.activity, null, description);
            }
        }
    }
}
