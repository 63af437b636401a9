/*
 * Forwards a click on the report-user submit control directly to
 * ReportUserActivity.inflateContentView, with no click filter in between.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

// 提交按钮的点击监听器
 class ReportUserSubmitClickListener implements View.OnClickListener {
    final ReportUserActivity activity;

    ReportUserSubmitClickListener(ReportUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Validation and upload start in the activity; this listener only forwards the title bar
        // click.
        activity.inflateContentView();
    }
}
