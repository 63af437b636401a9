/*
 * Forwards the reason picked in the report dialog to the room info activity, which submits it
 * against the friend record's user id.
 */
package com.sk.weichat.ui.message.multi;

import com.sk.weichat.bean.Report;
import com.sk.weichat.view.ReportDialog;

class ReportSubmitCallback implements ReportDialog.OnReportListener {
    final ReportClickListener listener;

    ReportSubmitCallback(ReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReportSelected(Report reason) {
        RoomInfoActivity activity = listener.activity;
        activity.submitReport(activity.friend.getUserId(), reason);
    }
}
