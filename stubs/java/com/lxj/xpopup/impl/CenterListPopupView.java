// Stand-in for XPopup's CenterListPopupView (com.lxj.xpopup.impl): a centred list with a title;
// a tap reports the entry and dismisses the list.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    public CenterListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener) {
        super(context);
        setContent(AttachListPopupView.listView(this, title, data, null, listener));
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
