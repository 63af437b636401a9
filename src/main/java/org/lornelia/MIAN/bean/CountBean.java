/*
 * Set of nine int counters for one item, passed between Android components as a Parcelable. Each
 * counter has a plain accessor pair. total is stored like the rest rather than computed from the
 * others, so nothing here keeps it equal to their sum. All nine fields are written and read back
 * in declaration order.
 */
package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CountBean implements Parcelable {

    private int collect;
    private int comment;
    private int forward;
    private int join;
    private int money;
    private int play;
    private int praise;
    private int share;
    private int total;

    public int getCollect() {
        return collect;
    }

    public int getComment() {
        return comment;
    }

    public int getForward() {
        return forward;
    }

    public int getJoin() {
        return join;
    }

    public int getMoney() {
        return money;
    }

    public int getPlay() {
        return play;
    }

    public int getPraise() {
        return praise;
    }

    public int getShare() {
        return share;
    }

    public int getTotal() {
        return total;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CountBean() {
    }

    /**
     * Returns 0 because the object holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is collect, comment, forward, join, money, play, praise, share, total. The Parcel
     * constructor reads by position, so both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.collect);
        dest.writeInt(this.comment);
        dest.writeInt(this.forward);
        dest.writeInt(this.join);
        dest.writeInt(this.money);
        dest.writeInt(this.play);
        dest.writeInt(this.praise);
        dest.writeInt(this.share);
        dest.writeInt(this.total);
    }

    /**
     * Reads nine ints by position. A parcel written in a different order would, for example, put
     * the comment count into collect.
     */
    protected CountBean(Parcel in) {
        this.collect = in.readInt();
        this.comment = in.readInt();
        this.forward = in.readInt();
        this.join = in.readInt();
        this.money = in.readInt();
        this.play = in.readInt();
        this.praise = in.readInt();
        this.share = in.readInt();
        this.total = in.readInt();
    }

    /**
     * Required static factory: createFromParcel calls the Parcel constructor, and newArray gives a
     * null-filled array of the requested size.
     */
    public static final Creator<CountBean> CREATOR = new Creator<CountBean>() {
        @Override
        public CountBean createFromParcel(Parcel source) {
            return new CountBean(source);
        }

        @Override
        public CountBean[] newArray(int size) {
            return new CountBean[size];
        }
    };
}
