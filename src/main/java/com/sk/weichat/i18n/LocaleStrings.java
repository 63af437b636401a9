/*
 * Looks up display texts, city names and phone prefixes. Strings are found at run time by resource
 * name against the application context. City names come through Area. Prefixes are read from the
 * ORMLite Prefix table via SQLiteHelper, and any SQLException is rethrown as
 * IllegalStateException.
 */
package com.sk.weichat.i18n;

import android.content.Context;

import com.j256.ormlite.stmt.SelectArg;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.Prefix;
import com.sk.weichat.db.SQLiteHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Texts looked up by key (the app's string resource of that name, in the device's language), city names
 * by area id, and the telephone country prefixes.
 */
public class LocaleStrings {

    /** The string resource named key, or the key itself when there is none. */
    public static String get(String key) {
        Context context = MyApplication.getContext();
        // A null or empty key skips the lookup, and getIdentifier returns 0 for an unknown name;
        // both fall back to the key, so get("no_such_key") returns "no_such_key".
        int id = key == null || key.isEmpty() ? 0
                : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    /** Gives the text of key to the callback. */
    public static void load(String key, Callback callback) {
        // Answers synchronously, on the caller's thread, before load returns.
        callback.onLoaded(get(key));
    }

    /** The name of the area with this id, or null when unknown. */
    public static String getCityName(int cityId) {
        Area area = Area.getCity(cityId);
        return area == null ? null : area.getName();
    }

    public static List<Prefix> getAllPrefixes() {
        try {
            // Reads the whole table, ascending by prefix.
            return SQLiteHelper.getInstance().<Prefix, Integer>dao(Prefix.class).queryBuilder()
                    .orderBy("prefix", true).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The prefixes whose number starts with, or whose names contain, the text. */
    public static List<Prefix> searchPrefixes(Context context, String text) {
        try {
            // Names match the text anywhere (%text%), while the prefix number must start with it
            // (text%), so "8" finds 86 and 852 by number; all three values are passed as bound
            // SelectArg arguments.
            String like = "%" + text + "%";
            return SQLiteHelper.getInstance().<Prefix, Integer>dao(Prefix.class).queryBuilder()
                    .orderBy("prefix", true).where()
                    .like("enName", new SelectArg(like)).or().like("country", new SelectArg(like))
                    .or().raw("CAST(prefix AS TEXT) LIKE ?", new SelectArg(com.j256.ormlite.field.SqlType.STRING, text + "%"))
                    .query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Callback {
        void onLoaded(String text);
    }
}
