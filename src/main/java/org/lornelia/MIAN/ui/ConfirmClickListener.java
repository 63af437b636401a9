package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns both paths along with photo_type: 3 when burn-after-reading is checked, otherwise 1.
 */
class ConfirmClickListener implements View.OnClickListener {
    final ChoosePhotoTypeActivity activity;

    ConfirmClickListener(ChoosePhotoTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("photo_path", activity.photoPath);
        intent.putExtra("video_path", activity.videoPath);
        intent.putExtra("photo_type", activity.fireCheckBox.isChecked() ? 3 : 1);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
