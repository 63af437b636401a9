/*
 * ORMLite row of the area table: each place has its own id and a parent_id that links it to the
 * area above it. getCity looks a row up by primary key through the shared SQLiteHelper.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place (province, city, district) with its parent; the profile screens name cities by id.
 */
@DatabaseTable(tableName = "area")
public class Area {
    /**
     * The id is the primary key and comes with the data rather than being generated, so findById
     * in getCity matches the id that profiles store.
     */
    @DatabaseField(id = true, columnName = "id")
    private int id;
    /**
     * Holds another row's id; a top-level row's value is whatever the data gives it.
     */
    @DatabaseField(columnName = "parent_id")
    private int parent_id;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The area with this id from the local database, or null. */
    public static Area getCity(int id) {
        return com.sk.weichat.db.SQLiteHelper.getInstance().findById(Area.class, id);
    }
}
