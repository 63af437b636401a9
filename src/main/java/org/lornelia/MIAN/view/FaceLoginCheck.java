/*
 * Keeps at most one popup in a static field across calls. Each onResume recomputes whether the
 * check is needed. It closes a popup that is no longer needed or was made for another activity,
 * then opens a new one if the check is still needed.
 */
package org.lornelia.MIAN.view;

import com.lxj.xpopup.XPopup;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;

/**
 * The face check at login that the client config turns on (faceLoginCheck 1): until the logged-in
 * user has passed it on this device or opted out (the preference "IS_FACE_RECOGNIZED" + userId,
 * which FaceRecognitionActivity and FaceRecognitionPop set), the main screen shows
 * FaceRecognitionPop whenever it comes to the front, and closes it once the preference is set.
 */
public final class FaceLoginCheck {
    /**
     * A popup bound to the activity it was made for. It is dropped whenever it no longer matches
     * the resumed activity.
     */
    private static FaceRecognitionPop shown;

    private FaceLoginCheck() {
    }

    public static void onResume(BaseActivity activity) {
        ConfigBean config = activity.coreManager.getClientConfig();
        User self = activity.coreManager.getSelf();
        boolean needed = config != null && config.getFaceLoginCheck() == 1 && self != null
                && !PreferenceUtil.getBoolean(activity, "IS_FACE_RECOGNIZED" + self.getUserId(), false);
        // A popup made for an earlier activity is dismissed rather than reused, so the new
        // activity gets its own.
        if (shown != null && (!needed || shown.getContext() != activity)) {
            shown.dismiss();
            shown = null;
        }
        if (needed && shown == null) {
            // Back press and outside taps are turned off, so the popup cannot be closed either of
            // those ways.
            shown = (FaceRecognitionPop) new XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(new FaceRecognitionPop(activity));
            shown.show();
        }
    }
}
