// Stand-in for XPopup's AttachListPopupView (com.lxj.xpopup.impl): a menu attached below a view,
// one row per entry (with its icon when given); a tap reports the entry and dismisses the menu.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        setContent(listView(this, null, data, iconIds, listener));
    }

    static View listView(com.lxj.xpopup.core.BasePopupView popup, CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
        Context context = popup.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setPadding(pad, pad, pad, pad);
            box.addView(tvTitle);
        }
        // Rows are plain TextViews built in code, where the library fills a RecyclerView from its
        // item layout.
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(data[i]);
            item.setPadding(pad, pad, pad, pad);
            if (iconIds != null && i < iconIds.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding(pad / 2);
            }
            item.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            box.addView(item);
        }
        return box;
    }
}
