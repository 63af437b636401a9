package com.sk.weichat.db.dao;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.SQLiteHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The users who have logged in on this device (the login history), each kept as the server sent it.
 */
public class UserCacheManager {
    private static final UserCacheManager INSTANCE = new UserCacheManager();

    public static UserCacheManager getInstance() {
        return INSTANCE;
    }

    private Dao<CachedUser, String> users() {
        return SQLiteHelper.getInstance().dao(CachedUser.class);
    }

    /** The cached user, or null. */
    public User getUser(String userId) {
        if (userId == null) {
            return null;
        }
        try {
            CachedUser row = users().queryForId(userId);
            return row == null ? null : JSON.parseObject(row.json, User.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the user (replacing the cached copy). */
    public void updateUser(User user) {
        try {
            CachedUser row = new CachedUser();
            row.userId = user.getUserId();
            row.json = JSON.toJSONString(user);
            users().createOrUpdate(row);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<User> getAllUsers() {
        try {
            List<User> list = new ArrayList<>();
            for (CachedUser row : users().queryForAll()) {
                list.add(JSON.parseObject(row.json, User.class));
            }
            return list;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the cached user's unlock pattern. */
    public void updateNumberLock(String userId, String pattern) {
        User user = getUser(userId);
        if (user != null) {
            user.setNumberLock(pattern);
            updateUser(user);
        }
    }

    /** A cached user row: the id and the user as JSON. */
    @DatabaseTable(tableName = "user_cache")
    public static class CachedUser {
        @DatabaseField(id = true, columnName = "userId")
        String userId;
        @DatabaseField(columnName = "json", dataType = DataType.LONG_STRING)
        String json;
    }
}
