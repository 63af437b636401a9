/*
 * Passes a tap on the title bar's submit text to the complaint screen's checks and upload through
 * inflateContentView.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final CustomerComplaintsActivity activity;

    SubmitClickListener(CustomerComplaintsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.inflateContentView();
    }
}
