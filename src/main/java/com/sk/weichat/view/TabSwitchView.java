/*
 * Builds a horizontal bar of two equal text tabs in code and tracks which one is selected. The
 * constructor creates both tabs through tab(), which adds each to the bar and wires its click. It
 * then selects the first tab without calling the listener. A click on the other tab goes through
 * select(), which updates the selected index and both tabs' typeface and selected state, and then
 * reports the position.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-tab bar: the first tab starts selected; tapping a tab selects it (bold) and tells the
 * listener its position (0 or 1).
 */
public class TabSwitchView {

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    private final LinearLayout view;
    private final TextView firstTab;
    private final TextView secondTab;
    private TabSelectListener listener;
    private int selected;

    public TabSwitchView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        // Tabs are added in call order, so the first tab comes first in the bar; neither has text
        // until a caller sets it through the getters.
        firstTab = tab(context, 0);
        secondTab = tab(context, 1);
        select(0);
    }

    private TextView tab(Context context, int position) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing, so the listener only hears
            // real changes.
            if (position != selected) {
                select(position);
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
        // Width 0 with weight 1 gives each tab half of the bar.
        view.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private void select(int position) {
        selected = position;
        firstTab.setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        secondTab.setTypeface(null, position == 1 ? Typeface.BOLD : Typeface.NORMAL);
        firstTab.setSelected(position == 0);
        secondTab.setSelected(position == 1);
    }

    public View getView() {
        return view;
    }

    public TextView getFirstTab() {
        return firstTab;
    }

    public TextView getSecondTab() {
        return secondTab;
    }

    public int getSelected() {
        return selected;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }
}
