/*
 * Shows a centered popup whose text is the add_s_mask_coin string formatted with the given score.
 * showCentered dims the activity window to half alpha before showing the popup, and dismissal
 * restores it to 1.
 */
package org.lornelia.MIAN.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.lornelia.MIAN.R;

public class SignSuccessPopup extends PopupWindow {
    private TextView scoreView;
    private Activity activity;

    @SuppressLint("StringFormatMatches")
    public SignSuccessPopup(Activity activity, int score) {
        super(activity);
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_sign_succ, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });

        scoreView = view.findViewById(R.id.tv_score);
        // The score is formatted into the string's placeholder once, at construction; showing a
        // different score needs a new popup.
        scoreView.setText(String.format(activity.getString(R.string.add_s_mask_coin), score));
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Adds FLAG_DIM_BEHIND to the activity window and applies the alpha: 0.5 from showCentered
        // half-fades the window, and 1 from dismissal restores it.
        activity.getWindow().setAttributes(params);
    }

    public void showCentered() {
        // Alpha is lowered before showAtLocation, so the fade is already in place when the popup
        // appears.
        setWindowAlpha(activity, 0.5f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
