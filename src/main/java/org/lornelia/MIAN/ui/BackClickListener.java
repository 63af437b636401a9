package org.lornelia.MIAN.ui;

import android.view.View;

/**
 * Tapping the photo closes the preview without returning a result.
 */
class BackClickListener implements View.OnClickListener {
    final ChoosePhotoTypeActivity activity;

    BackClickListener(ChoosePhotoTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
