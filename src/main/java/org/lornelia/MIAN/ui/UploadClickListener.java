package org.lornelia.MIAN.ui;

import android.view.View;

/**
 * Sends title-button taps to onUploadFile so the permission check wraps the upload.
 */
class UploadClickListener implements View.OnClickListener {

    final MyAlbumActivity activity;

    UploadClickListener(MyAlbumActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.onUploadFile();
    }
}
