/*
 * Click handler that closes the given PublishNumberActivity; that activity sets it on its title
 * bar's left icon.
 */
package com.sk.weichat.ui.contacts;

import android.view.View;

class ViewFinishListener implements View.OnClickListener {
    final PublishNumberActivity activity;

    ViewFinishListener(PublishNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
