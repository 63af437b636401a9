/*
 * Shows a two-level picker over constants read through TableConstantDao. onCreate reads a parent
 * id and an optional title from the intent, buildSectionList turns each child of that parent into
 * a pinned header followed by that child's own children, and SectionAdapter draws those rows.
 * Tapping a row either returns its id and name to the caller or opens a deeper picker, whose
 * result is passed straight back up with the same extras.
 */
package com.sk.weichat.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.weichat.bean.TableConstant;
import com.sk.weichat.db.dao.TableConstantDao;
import com.sk.weichat.ui.base.ActionBackActivity;
import com.sk.weichat.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

/**
 * Constant select with section support
 */
public class SelectConstantSectionActivity extends ActionBackActivity {

    private PinnedSectionListView listView;
    /**
     * Parent whose children become the sections; it is 0 when the intent carries no "constant_id".
     */
    private int constantId;
    private String title;
    /**
     * Looked up only when no title extra was given, and read by buildTitle.
     */
    private TableConstant constant;

    /**
     * Uses the same "constant_id" and "constant_name" keys that onActivityResult reads, so a
     * result from a nested picker can be forwarded unchanged.
     */
    private void returnResult(int id, String name) {
        Intent intent = new Intent();
        intent.putExtra("constant_id", id);
        intent.putExtra("constant_name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        getSupportActionBar().setTitle(buildTitle());

        listView = (PinnedSectionListView) findViewById(R.id.list_view);

        List<SectionItem> sectionItems = buildSectionList(constantId);
        // With no children there is nothing to show, so no adapter or click listener is attached
        // and the list stays empty.
        if (sectionItems == null) {
            return;
        }
        listView.setShadowVisible(true);
        listView.setAdapter(new SectionAdapter(sectionItems));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionItem entry = (SectionItem) parent.getItemAtPosition(position);

                // Header rows are labels only, so tapping one does nothing.
                if (entry.getViewType() == SectionItem.TYPE_HEADER) {
                    return;
                }

                TableConstant con = entry.getConstant();
                // A getMore of 0 lets the row be returned at once. Any other value opens a further
                // picker for that constant, passing this screen's title and 1 as the last
                // argument, which onActivityResult matches.
                if (con.getMore() == 0) {
                    returnResult(con.getId(), con.getName());
                } else {
                    TableConstant.select(SelectConstantSectionActivity.this, con.getId(), buildTitle(), 1);
                }
            }
        });
    }

    /**
     * With a constant named X loaded, the result is the "select" string followed by X. With only a
     * title extra, that extra replaces it. With neither, the bare "select" string is used.
     */
    private String buildTitle() {
        String title = getString(R.string.select);
        if (constant != null) {
            title += constant.getName();
        } else if (this.title != null) {
            title = this.title;
        }
        return title;
    }

    /**
     * Build list of {@link SectionItem} from the children of the current constant
     *
     * @return list
     */
    public List<SectionItem> buildSectionList(int id) {
        // Reads the children of the constantId field.
        List<TableConstant> children = TableConstantDao.getInstance().getChildren(constantId);
        if (children == null || children.size() <= 0) {
            // There is no child for current constant
            return null;
        } else {
            List<SectionItem> sectionItems = new ArrayList<>();

            for (TableConstant section : children) {
                List<TableConstant> sectionChildren = TableConstantDao.getInstance().getChildren(section.getId());

                // A child with no children of its own adds no rows, not even a header. The result
                // is flat: a header, its items, then the next header.
                if (sectionChildren != null && sectionChildren.size() > 0) {
                    // Section header
                    sectionItems.add(new SectionItem(SectionItem.TYPE_HEADER, section));

                    for (TableConstant sectionChild : sectionChildren) {
                        sectionItems.add(new SectionItem(SectionItem.TYPE_ITEM, sectionChild));
                    }
                }
            }

            return sectionItems;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x01 equals the 1 passed to TableConstant.select above. The null check skips results
        // that carry no data, and a missing id falls back to 0.
        if (requestCode == 0x01 && resultCode == RESULT_OK && data != null) {
            returnResult(data.getIntExtra("constant_id", 0), data.getStringExtra("constant_name"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            constantId = getIntent().getIntExtra("constant_id", 0);
            title = getIntent().getStringExtra("constant_title");
        }

        // An explicit title takes priority and skips the DAO lookup.
        if (TextUtils.isEmpty(title)) {
            constant = TableConstantDao.getInstance().getConstant(constantId);
        }

        // This must come before initView, which finds list_view in this layout.
        setContentView(R.layout.activity_simple_pinned_list);
        initView();
    }

    /**
     * Section adapter with item and section types
     */
    private class SectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSection {

        private List<SectionItem> items;

        public SectionAdapter(List<SectionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position stands in as the id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // These values must stay 0 or 1 to fit the count of 2 below.
            return items.get(position).getViewType();
        }

        @Override
        public int getViewTypeCount() {
            // Separate view types keep header and item rows in separate recycle pools, so the
            // header colours set in getView never reach a reused item row.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectConstantSectionActivity.this).inflate(R.layout.row_constant_select, parent, false);
            }
            // The cast needs the root of row_constant_select to be a TextView.
            TextView textView = (TextView) convertView;
            SectionItem sectionItem = items.get(position);
            if (sectionItem.getViewType() == SectionItem.TYPE_HEADER) {
                textView.setTextColor(parent.getResources().getColor(R.color.dark_dark_grey));
                textView.setBackgroundColor(parent.getResources().getColor(R.color.light_grey));
            }
            textView.setText(sectionItem.getConstant().getName());
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // 1 is TYPE_HEADER, so header rows stay pinned at the top while the list scrolls.
            return viewType == 1;
        }
    }

    // Section item that contains {@link TableConstant} and view type
    private class SectionItem {
        /**
         * These values double as adapter view types, which is why isItemViewTypePinned can test
         * for 1.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HEADER = 1;

        public final TableConstant constant;
        public final int viewType;

        public SectionItem(int viewType, TableConstant constant) {
            this.viewType = viewType;
            this.constant = constant;
        }

        public TableConstant getConstant() {
            return constant;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
