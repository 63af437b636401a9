package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sk.weichat.db.SQLiteHelper;

import static com.sk.weichat.db.SQLiteHelper.arg;

import java.sql.SQLException;

/**
 * Unread counts of the system-message kinds (likes, comments, applications ...) per user.
 */
public class SystemUnreadDao {
    private static final SystemUnreadDao INSTANCE = new SystemUnreadDao();

    public static SystemUnreadDao getInstance() {
        return INSTANCE;
    }

    private Dao<SystemUnread, Integer> rows() {
        return SQLiteHelper.getInstance().dao(SystemUnread.class);
    }

    private SystemUnread find(int type, String userId) throws SQLException {
        return rows().queryBuilder().where().eq("type", arg(type)).and().eq("userId", arg(userId)).queryForFirst();
    }

    public long getUnreadCount(int type, String userId) {
        try {
            SystemUnread row = find(type, userId);
            return row == null ? 0 : row.count;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more unread message of this kind for the user. */
    public void addUnread(int type, String userId) {
        try {
            SystemUnread row = find(type, userId);
            if (row == null) {
                row = new SystemUnread();
                row.type = type;
                row.userId = userId;
            }
            row.count++;
            rows().createOrUpdate(row);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clearUnread(int type, String userId) {
        try {
            SystemUnread row = find(type, userId);
            if (row != null) {
                row.count = 0;
                rows().update(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unread count of one kind for one user. */
    @DatabaseTable(tableName = "system_unread")
    public static class SystemUnread {
        @DatabaseField(generatedId = true, columnName = "_id")
        int id;
        @DatabaseField(columnName = "type")
        int type;
        @DatabaseField(columnName = "userId")
        String userId;
        @DatabaseField(columnName = "count")
        long count;
    }
}
