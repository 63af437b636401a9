package com.sk.weichat.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.view.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * PLACEHOLDER of issue 16's PhotoPickerIntent (the picker answers the chosen paths in "select_result"), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 16's.
 */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
    }

    public void setSelectModel(SelectModel model) {
        putExtra("select_count_mode", model.ordinal());
    }

    public void setShowCamera(boolean showCamera) {
        putExtra("show_camera", showCamera);
    }

    public void setMaxTotal(int total) {
        putExtra("max_select_count", total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra("default_list", paths);
    }
}
