// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectionModel: the chooser's options
// and forResult(), which starts the chooser for a result; openExternalPreview() views one item.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
    // Options the system chooser has no use for (grid, crop, theme, engine, pre-selection, video
    // length) are accepted and not kept.
    private final PictureSelector selector;
    private final int chooseMode;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> list) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean notDownload) {
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    /** Starts the chooser; its answer comes to the activity's onActivityResult with this code. */
    public void forResult(int requestCode) {
        String type = chooseMode == 1 ? "image/*" : chooseMode == 2 ? "video/*" : chooseMode == 3 ? "audio/*" : "*/*";
        // This opens the system content picker, not the library's own picker screen, so the answer
        // comes back as content URIs rather than a LocalMedia list.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }

    /** Views the item at {@code position} of the list. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        // One item goes to an outside viewer, where the library opens its own preview that pages
        // through the whole list.
        selector.view(media.getPath(), media.getMimeType() != null ? media.getMimeType() : "image/*");
    }
}
