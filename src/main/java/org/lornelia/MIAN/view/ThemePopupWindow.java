/*
 * Shows a full-screen popup of eight theme options plus a close icon. Each option click is wrapped
 * in a join point and closure and passed to ClickFilterAspect. When the aspect proceeds,
 * handleClick maps the view id to a theme code from 1 to 8, dismisses the popup and reports the
 * code to the listener from setListener. The close icon dismisses directly and reports nothing,
 * and unlike the other popups here this one leaves the activity window alpha alone.
 */
package org.lornelia.MIAN.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

public class ThemePopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView chatRadio;
    private TextView gameRadio;
    private TextView videoRadio;
    private TextView treeHoleRadio;
    private TextView ktvRadio;
    private TextView tableGameRadio;
    private TextView sportRadio;
    private TextView datingRadio;
    private ImageView closeIcon;
    private OnThemeSelectedListener listener;

    public ThemePopupWindow(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_show_theme, null);
        setContentView(view);

        // Match-parent width and height with a transparent background make the popup cover the
        // whole window area.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        chatRadio = view.findViewById(R.id.tv_chat_radio);
        chatRadio.setOnClickListener(this);
        gameRadio = view.findViewById(R.id.tv_game_radio);
        gameRadio.setOnClickListener(this);
        videoRadio = view.findViewById(R.id.tv_video_radio);
        videoRadio.setOnClickListener(this);
        treeHoleRadio = view.findViewById(R.id.tv_tree_hole_radio);
        treeHoleRadio.setOnClickListener(this);
        ktvRadio = view.findViewById(R.id.tv_ktv_radio);
        ktvRadio.setOnClickListener(this);
        tableGameRadio = view.findViewById(R.id.tv_table_game_radio);
        tableGameRadio.setOnClickListener(this);
        sportRadio = view.findViewById(R.id.tv_sport_radio);
        sportRadio.setOnClickListener(this);
        datingRadio = view.findViewById(R.id.tv_dating_radio);
        datingRadio.setOnClickListener(this);
        closeIcon = view.findViewById(R.id.iv_close);
        // The lambda bypasses onClick, so closing skips ClickFilterAspect and never calls the
        // listener.
        closeIcon.setOnClickListener(view1 -> ThemePopupWindow.this.dismiss());
    }

    /**
     * Built once in the static block, before any onClick, because makeJP needs this static part.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("ShowThemePpw.java", ThemePopupWindow.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.MIAN.view.ShowThemePpw",
                        "android.view.View",
                        "v", "", "void"), 66);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order (popup, view, join point) matches the indexes that
        // ShowThemePopClickClosure.run reads.
        aspect.aroundClick(new ShowThemePopClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ThemePopupWindow popup, View v, JoinPoint joinPoint) {
        // Starts at 0, so an id outside the eight cases still reports 0; in the constructor's
        // wiring, only the eight options route here.
        int theme = 0;
        switch (v.getId()) {
            case R.id.tv_chat_radio:
                // Codes follow the order in which the options are wired in the constructor, chat 1
                // through dating 8; for example, the KTV view sends 5.
                theme = 1;
                break;
            case R.id.tv_game_radio:
                theme = 2;
                break;
            case R.id.tv_video_radio:
                theme = 3;
                break;
            case R.id.tv_tree_hole_radio:
                theme = 4;
                break;
            case R.id.tv_ktv_radio:
                theme = 5;
                break;
            case R.id.tv_table_game_radio:
                theme = 6;
                break;
            case R.id.tv_sport_radio:
                theme = 7;
                break;
            case R.id.tv_dating_radio:
                theme = 8;
                break;
        }
        // The popup is dismissed before the listener runs, so the callback sees it already closed.
        popup.dismiss();
        if (popup.listener != null) {
            popup.listener.onThemeSelected(theme);
        }
    }

    public void setListener(OnThemeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(int theme);
    }
}
