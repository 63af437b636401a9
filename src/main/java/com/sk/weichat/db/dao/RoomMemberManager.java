package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.Dao;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.SQLiteHelper;

import static com.sk.weichat.db.SQLiteHelper.arg;

import java.sql.SQLException;
import java.util.List;

/**
 * The stored members of each group.
 */
public class RoomMemberManager {
    private static final RoomMemberManager INSTANCE = new RoomMemberManager();

    public static RoomMemberManager getInstance() {
        return INSTANCE;
    }

    private Dao<RoomMember, Integer> rows() {
        return SQLiteHelper.getInstance().dao(RoomMember.class);
    }

    public List<RoomMember> getRoomMembers(String roomId) {
        try {
            return rows().queryBuilder().where().eq("roomId", arg(roomId)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the stored members of the group these. */
    public void saveRoomMembers(String roomId, List<RoomMember> members) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<RoomMember, Integer> db = rows().deleteBuilder();
            db.where().eq("roomId", arg(roomId));
            db.delete();
            for (RoomMember member : members) {
                member.setRoomId(roomId);
                rows().create(member);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
