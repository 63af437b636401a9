package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.Dao;
import com.sk.weichat.bean.TableConstant;
import com.sk.weichat.db.SQLiteHelper;

import static com.sk.weichat.db.SQLiteHelper.arg;

import java.sql.SQLException;
import java.util.List;

/**
 * The constant lists (a list's sections and their items), by parent id.
 */
public class TableConstantDao {
    private static final TableConstantDao INSTANCE = new TableConstantDao();

    public static TableConstantDao getInstance() {
        return INSTANCE;
    }

    private Dao<TableConstant, Integer> rows() {
        return SQLiteHelper.getInstance().dao(TableConstant.class);
    }

    public List<TableConstant> getChildren(int parentId) {
        try {
            return rows().queryBuilder().orderBy("id", true).where().eq("parentId", arg(parentId)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public TableConstant getConstant(int id) {
        return SQLiteHelper.getInstance().findById(TableConstant.class, id);
    }
}
