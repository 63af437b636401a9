package org.lornelia.MIAN.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 存储系统某一分类下的未读消息类
 */
@DatabaseTable
public class SystemItemUnreadMsg {

    /**
     * id 自增 主键
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id ;
    @DatabaseField
    private String ownUserId;

    /**
     * 消息类型
     */
    @DatabaseField
    private int type;

    /**
     * 未读消息的数目
     */
    @DatabaseField
    private long unReadSize;

    public long getId() {
        return id;
    }

    public String getOwnUserId() {
        return ownUserId;
    }

    public int getType() {
        return type;
    }

    public long getUnReadSize() {
        return unReadSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnUserId(String ownUserId) {
        this.ownUserId = ownUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadSize(long unReadSize) {
        this.unReadSize = unReadSize;
    }
}
