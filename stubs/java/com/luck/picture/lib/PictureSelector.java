// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelector: opens a chooser for images,
// videos or audio (the system's ACTION_GET_CONTENT, multiple when the mode is MULTIPLE) for a
// result, opens media for viewing (ACTION_VIEW), and reads the picked media from a result intent:
// the LocalMedia list in its EXTRA_RESULT_SELECTION extra (as putIntentResult writes it), else the
// data/clip-data URIs a system chooser returns.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A chooser of {@code PictureMimeType.ofImage()/ofVideo()/ofAudio()/ofAll()} media. */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** Options for {@link PictureSelectionModel#openExternalPreview}. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, 0).themeStyle(themeStyleId);
    }

    public void externalPictureVideo(String path) {
        // Playback goes to whatever app handles ACTION_VIEW, not to the library's own player
        // screen.
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    void view(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), mimeType);
        activity.startActivity(intent);
    }

    static Uri toUri(String path) {
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /** The result intent that carries the given selection. */
    public static Intent putIntentResult(List<LocalMedia> selection) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(selection));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        Serializable extra = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (extra instanceof List) {
            result.addAll((List<LocalMedia>) extra);
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) result.add(media(clip.getItemAt(i).getUri(), data.getType()));
            }
        } else if (data.getData() != null) {
            result.add(media(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia media(Uri uri, String intentType) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String mimeType = URLConnection.guessContentTypeFromName(path);
        // Items read from chooser URIs get duration 0 and no cut path, unlike the library's own
        // picks.
        return new LocalMedia(path, 0, mimeType != null ? mimeType : intentType);
    }
}
