/*
 * Builds the tags screen by hand rather than from a title base class. It hides the action bar,
 * wires the custom title's back button to finish, and sets the tags caption. It then attaches
 * tv_empty as the list's empty view and an adapter over a list that nothing fills.
 */
package com.sk.weichat.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

/**
 * My tags, opened from the Me tab's tag row. The code keeps no tags anywhere (no bean, table or
 * endpoint), so the list starts empty and shows its empty tip.
 */
public class LabelActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LabelActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        // Dereferenced without a check, so the screen's theme must supply an action bar or this
        // throws.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.my_tags);
        ListView listView = findViewById(R.id.lv_label);
        // While the adapter holds no rows, the ListView hides itself and shows tv_empty in its
        // place.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        // Nothing adds to this list after it is built, so the empty view is what shows.
        List<String> labels = new ArrayList<>();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
