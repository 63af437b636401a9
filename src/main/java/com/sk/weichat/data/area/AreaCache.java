/*
 * Queries the database on every call and keeps nothing in memory, so the single instance holds no
 * state.
 */
package com.sk.weichat.data.area;

import com.sk.weichat.bean.Area;
import com.sk.weichat.db.SQLiteHelper;

import java.util.List;

/**
 * Looks areas (province, city, county) up in the local database, by id or by name.
 */
public class AreaCache {
    private static final AreaCache INSTANCE = new AreaCache();

    private AreaCache() {
    }

    public static AreaCache getInstance() {
        return INSTANCE;
    }

    public Area findArea(int id) {
        return SQLiteHelper.getInstance().findById(Area.class, id);
    }

    /** The first area with this name, or null. */
    public Area findArea(String name) {
        try {
            List<Area> areas = SQLiteHelper.getInstance().<Area, Integer>dao(Area.class)
                    .queryForEq("name", SQLiteHelper.arg(name));
            return areas.isEmpty() ? null : areas.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
