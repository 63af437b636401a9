/*
 * ORMLite entity for table_constant, a tree of pickable entries linked by parentId, plus a helper
 * that opens the picker screen. select starts SelectConstantSectionActivity by class name with the
 * chosen id and title as extras. The choice comes back to the calling activity's onActivityResult
 * under the requestCode it passed.
 */
package com.sk.weichat.bean;

import android.app.Activity;
import android.content.Intent;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A constant list entry (sections and their items) for the pick-from-a-list screens; parentId 0 is a
 * top-level list.
 */
@DatabaseTable(tableName = "table_constant")
public class TableConstant {
    /**
     * The id comes with the data and is not generated, and other rows' parentId values refer to
     * it.
     */
    @DatabaseField(id = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "parentId")
    private int parentId;
    @DatabaseField(columnName = "name")
    private String name;
    /** Non-zero when the entry has a further level (its own children). */
    @DatabaseField(columnName = "more")
    private int more;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    /** Opens the pick-from-a-list screen on the children of constant id; the pick comes back as a result. */
    public static void select(Activity activity, int id, String title, int requestCode) {
        // Addressed by a class name string, so renaming that activity fails only at run time, when
        // the activity cannot be found.
        Intent intent = new Intent().setClassName(activity, "com.sk.weichat.ui.tool.SelectConstantSectionActivity");
        intent.putExtra("constant_id", id);
        intent.putExtra("constant_title", title);
        activity.startActivityForResult(intent, requestCode);
    }
}
