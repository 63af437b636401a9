/*
 * Base for dialogs: inflate a layout into contentView, wrap it in a new AlertDialog on each
 * show(), and let subclasses find views and strings through the host activity.
 */
package com.sk.weichat.ui.dialog.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public abstract class BaseDialog {
    protected View contentView;
    public AlertDialog dialog;
    protected boolean cancelable = true;
    protected int layoutId;

    public Activity activity;

    /**
     * With layoutId left at 0 nothing is inflated, so contentView stays null unless a subclass
     * sets it.
     */
    protected void inflateView() {
        if (layoutId != 0) {
            contentView = activity.getLayoutInflater().inflate(layoutId, null);
        }
    }

    public BaseDialog show() {
        dialog = new AlertDialog.Builder(activity).setView(contentView).create();
        dialog.setCancelable(cancelable);
        dialog.show();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public String getString(int id) {
        return activity.getString(id);
    }
}
