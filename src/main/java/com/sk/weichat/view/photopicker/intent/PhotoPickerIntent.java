/*
 * An intent aimed at PhotoPickerActivity whose setters store each option under one of the
 * activity's extra keys.
 */
package com.sk.weichat.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.view.photopicker.MediaFileConfig;
import com.sk.weichat.view.photopicker.PhotoPickerActivity;
import com.sk.weichat.view.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Starts the photo picker (PhotoPickerActivity) with its options as extras. The picker answers
 * RESULT_OK with the chosen file paths in the "select_result" string list.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // Stored as the ordinal, which the picker compares with the SelectModel ordinals.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.ordinal());
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxTotal(int total) {
        // The picker ignores this in single mode, where the total is always 1.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    /** 0: photos, 1: videos. */
    public void setMediaType(int mediaType) {
        putExtra(PhotoPickerActivity.EXTRA_MEDIA_TYPE, mediaType);
    }

    /** 1: videos (with a MediaFileConfig of file type 1). */
    public void setSelectType(int selectType) {
        // Writes the same extra as setMediaType, so whichever is called last decides between
        // photos and videos.
        putExtra(PhotoPickerActivity.EXTRA_MEDIA_TYPE, selectType);
    }

    public void setMediaFileConfig(MediaFileConfig config) {
        // The picker reads only minSize from the config; without one it lists every size.
        putExtra(PhotoPickerActivity.EXTRA_MEDIA_CONFIG, config);
    }

    /** Paths chosen before, shown as chosen. */
    public void setSelectedPaths(ArrayList<String> paths) {
        // A null list adds no extra and leaves nothing pre-checked.
        if (paths != null) {
            putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
        }
    }
}
