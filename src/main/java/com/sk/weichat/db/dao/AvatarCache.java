package com.sk.weichat.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sk.weichat.db.SQLiteHelper;

import java.sql.SQLException;

/**
 * The profile modify time last seen for each user's avatar; a newer one means the avatar image changed
 * (it is the image loader's cache key).
 */
public class AvatarCache {
    private static final AvatarCache INSTANCE = new AvatarCache();

    public static AvatarCache getInstance() {
        return INSTANCE;
    }

    /** Gives the stored modify time as text to the callback, "0" when none is stored. */
    public void queryModifyTime(String userId, Callback callback) {
        AvatarTime row = SQLiteHelper.getInstance().findById(AvatarTime.class, userId);
        callback.onResult(row == null ? "0" : String.valueOf(row.modifyTime));
    }

    public void saveModifyTime(String userId, long modifyTime) {
        try {
            AvatarTime row = new AvatarTime();
            row.userId = userId;
            row.modifyTime = modifyTime;
            SQLiteHelper.getInstance().<AvatarTime, String>dao(AvatarTime.class).createOrUpdate(row);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Callback {
        void onResult(String value);
    }

    /** A user's avatar modify time. */
    @DatabaseTable(tableName = "avatar_time")
    public static class AvatarTime {
        @DatabaseField(id = true, columnName = "userId")
        String userId;
        @DatabaseField(columnName = "modifyTime")
        long modifyTime;
    }
}
