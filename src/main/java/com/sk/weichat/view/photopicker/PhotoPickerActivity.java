/*
 * Reads its options from the starting intent and fills the path list from the media store. It then
 * builds a confirm button, in multi mode only, above a single- or multiple-choice list. Paths
 * passed as already chosen are checked where they appear. In single mode a tap answers at once; in
 * multi mode taps check items and confirm answers with the checked paths in list order. Every
 * answer finishes the activity with RESULT_OK.
 */
package com.sk.weichat.view.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The photo picker: lists the device's photos (or videos) from the media store, newest first.
 * Single mode answers with the tapped file; multi mode lets up to the max total be chosen and
 * answers on confirm. The answer is RESULT_OK with the paths in "select_result".
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_MEDIA_CONFIG = "media_config";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The mode travels as a SelectModel ordinal; without the extra it is multi.
        boolean single = intent.getIntExtra(EXTRA_SELECT_MODE, SelectModel.MULTI.ordinal()) == SelectModel.SINGLE.ordinal();
        // Single mode caps the total at 1; multi mode defaults to 9.
        maxTotal = single ? 1 : intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        boolean video = intent.getIntExtra(EXTRA_MEDIA_TYPE, 0) == 1;
        MediaFileConfig config = (MediaFileConfig) intent.getSerializableExtra(EXTRA_MEDIA_CONFIG);
        // The query runs here, before the adapter is built, so the list starts with every path;
        // without a config every size from 0 bytes is listed.
        loadMedia(video, config == null ? 0 : config.minSize);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> answer(checkedPaths()));
        listView = new ListView(this);
        listView.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, paths));
        ArrayList<String> chosen = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (chosen != null) {
            for (String path : chosen) {
                // Chosen paths that are not among the listed files are skipped.
                int index = paths.indexOf(path);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (single) {
                ArrayList<String> one = new ArrayList<>();
                one.add(paths.get(position));
                answer(one);
            } else if (listView.getCheckedItemCount() > maxTotal) {
                listView.setItemChecked(position, false);
            }
        });
        if (!single) {
            root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 lets the list take the space left below the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadMedia(boolean video, long minSize) {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        // Lists only files of at least minSize bytes, newest added first; column 0 is the file
        // path, and a null cursor leaves the list empty.
        try (Cursor cursor = getContentResolver().query(uri, columns, MediaStore.MediaColumns.SIZE + ">=?",
                new String[]{String.valueOf(minSize)}, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walking the positions in order returns the checked paths newest first, not in the order
        // they were tapped.
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                result.add(paths.get(i));
            }
        }
        return result;
    }

    private void answer(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        // An empty list is still a RESULT_OK answer, as when confirm is pressed with nothing
        // checked.
        setResult(RESULT_OK, data);
        finish();
    }
}
