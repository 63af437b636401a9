/*
 * Holds an int position and a MyPhoto as one value, set together in the constructor and changeable
 * afterwards through setters; nothing checks the position's range or a null photo.
 */
package org.lornelia.MIAN.bean;

import com.sk.weichat.bean.MyPhoto;

public class UpdatePhotoEvent {

    private int position;
    private MyPhoto myPhoto;

    public UpdatePhotoEvent(int position, MyPhoto myPhoto) {
        this.position = position;
        this.myPhoto = myPhoto;
    }

    public MyPhoto getMyPhoto() {
        return myPhoto;
    }

    public int getPosition() {
        return position;
    }

    public void setMyPhoto(MyPhoto myPhoto) {
        this.myPhoto = myPhoto;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
