package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A constant list entry (sections and their items) for the pick-from-a-list screens; parentId 0 is a
 * top-level list.
 */
@DatabaseTable(tableName = "table_constant")
public class TableConstant {
    @DatabaseField(id = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "parentId")
    private int parentId;
    @DatabaseField(columnName = "name")
    private String name;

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
}
