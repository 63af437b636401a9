package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Prefix;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.bean.TableConstant;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.AvatarCache;
import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.db.dao.UserCacheManager;

import java.sql.SQLException;

/**
 * The app's local database (ormlite on Android's SQLite): contacts and groups, messages, cached users,
 * avatar times, system-message unread counts, constant lists, group members, areas and phone prefixes.
 * One helper per application.
 */
public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "app.db";
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] TABLES = {
            Friend.class, ChatMessage.class, UserCacheManager.CachedUser.class, AvatarCache.AvatarTime.class,
            SystemUnreadDao.SystemUnread.class, TableConstant.class, RoomMember.class, Area.class, Prefix.class
    };
    private static SQLiteHelper instance;

    private final Context application;

    private SQLiteHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.application = appContext;
    }

    /** The helper of the running application (a new Application, as under test, gets its own). */
    public static synchronized SQLiteHelper getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.application != app) {
            instance = new SQLiteHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
            // The country calling codes the prefix picker lists (SelectPrefixActivity).
            Dao<Prefix, Integer> prefixes = getDao(Prefix.class);
            for (String entry : application.getResources().getStringArray(org.lornelia.MIAN.R.array.country_prefixes)) {
                String[] parts = entry.split("\\|");
                Prefix prefix = new Prefix();
                prefix.setPrefix(Integer.parseInt(parts[0]));
                prefix.setEnName(parts[1]);
                prefix.setCountry(parts[2]);
                prefixes.create(prefix);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    /** The ormlite DAO of a table, with SQLException turned into an unchecked one. */
    public <T, ID> Dao<T, ID> dao(Class<T> table) {
        try {
            return getDao(table);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value as a statement parameter (ormlite would otherwise write strings into the SQL). */
    public static SelectArg arg(Object value) {
        return new SelectArg(value);
    }

    /** A row by its id, or null. */
    public <T, ID> T findById(Class<T> table, ID id) {
        try {
            Dao<T, ID> dao = dao(table);
            return dao.queryForId(id);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
