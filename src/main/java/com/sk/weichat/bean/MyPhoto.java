/*
 * Describes one photo as a row in an ORMLite table, as a fastjson-mapped object, as a Parcelable
 * that can be passed between Android components, and as an adapter item whose view type comes from
 * its type code. Only fields with DatabaseField are stored in the table, with photoId as the key.
 * The Parcel write and read lists must stay in the same order. getItemType folds type, isBuy and
 * isLooked into one view type, and setType also resets the selection flag.
 */
package com.sk.weichat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MyPhoto implements Parcelable, MultiItemEntity {
    /**
     * Type codes held in the type field, compared by getItemType and setType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RED_PACKET = 1;
    public static final int TYPE_BURN_AFTER_READ = 2;//阅后即焚
    public static final int TYPE_BURNED = 3;
    /**
     * Primary key of the table, so two photos with the same photoId share one row.
     */
    @DatabaseField(id = true)
    private String photoId;

    @DatabaseField
    private String ownerId;

    /**
     * fastjson reads and writes this field under the key oFileName rather than the field name.
     */
    @DatabaseField
    @JSONField(name = "oFileName")
    private String originalFileName;

    @DatabaseField
    private int status;

    @DatabaseField
    @JSONField(name = "tUrl")
    private String thumbUrl;

    @DatabaseField
    @JSONField(name = "oUrl")
    private String originalUrl;

    @DatabaseField
    private long createTime;

    /**
     * Fields from here down carry no DatabaseField, so they live only in memory and in the Parcel
     * and are lost when a row is read back from the table.
     */
    private int type;
    private int visible;
    private int userId;
    private int isMe;//是否是自己

    /**
     * Neither loaded nor isSelected is written to the Parcel, so a photo rebuilt from a Parcel
     * starts with both false.
     */
    private boolean loaded;//是否加载过图片
    private boolean isSelected;//照片是否已经选中

    private int price;//照片价格
    private int isBuy;//是否已购买
    private int video;//当前图片关联的视频，是否需要播放视频
    private String videoUrl;//当前视频播放地址
    private int state;//处理状态

    private int isLooked;//是否查看过私密图片 0:未查看过  1:查看过


    public MyPhoto() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsLooked() {
        return isLooked;
    }

    public int getIsMe() {
        return isMe;
    }

    /**
     * Traced by case: type 2 with isBuy 1 gives 0; type 3 with isLooked 1 gives 3; otherwise the
     * result is type minus one, so type 0 gives -1, type 1 gives 0, type 2 not bought gives 1 and
     * type 3 not looked gives 2.
     */
    @Override
    public int getItemType() {
        if (type == TYPE_BURN_AFTER_READ) {//阅后即焚的图
            if (isBuy == 1) {
                return TYPE_NORMAL;
            }
        }
        if (type == TYPE_BURNED && isLooked == 1) {
            return 3;
        }
        return type - 1;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public int getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public int getVideo() {
        return video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVisible() {
        return visible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsLooked(int isLooked) {
        this.isLooked = isLooked;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Calling this overwrites any earlier setSelected value: isSelected becomes true for type 2
     * and false for every other type, so setSelected must come after setType to stick.
     */
    public void setType(int type) {
        this.type = type;
        //若为阅后即焚，设置为已选中
        setSelected(type == TYPE_BURN_AFTER_READ);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value is written in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a field here without the same change there shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoId);
        dest.writeString(this.ownerId);
        dest.writeString(this.originalFileName);
        dest.writeInt(this.status);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.originalUrl);
        dest.writeLong(this.createTime);
        dest.writeInt(this.type);
        dest.writeInt(this.visible);
        dest.writeInt(this.userId);
        dest.writeInt(this.price);
        dest.writeInt(this.isMe);
        dest.writeInt(this.isLooked);
        dest.writeInt(this.isBuy);
        dest.writeInt(this.video);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.state);
    }

    /**
     * Assigns type directly rather than through setType, so isSelected is not recomputed and stays
     * false.
     */
    protected MyPhoto(Parcel in) {
        this.photoId = in.readString();
        this.ownerId = in.readString();
        this.originalFileName = in.readString();
        this.status = in.readInt();
        this.thumbUrl = in.readString();
        this.originalUrl = in.readString();
        this.createTime = in.readLong();
        this.type = in.readInt();
        this.visible = in.readInt();
        this.userId = in.readInt();
        this.price = in.readInt();
        this.isMe = in.readInt();
        this.isLooked = in.readInt();
        this.isBuy = in.readInt();
        this.video = in.readInt();
        this.videoUrl = in.readString();
        this.state = in.readInt();
    }

    /**
     * Lets Android rebuild MyPhoto objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MyPhoto> CREATOR = new Parcelable.Creator<MyPhoto>() {
        @Override
        public MyPhoto createFromParcel(Parcel source) {
            return new MyPhoto(source);
        }

        @Override
        public MyPhoto[] newArray(int size) {
            return new MyPhoto[size];
        }
    };
}
