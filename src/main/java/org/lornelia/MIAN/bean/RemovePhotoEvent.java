/*
 * Carries one list position, fixed at construction with no setter, so every receiver sees the same
 * index.
 */
package org.lornelia.MIAN.bean;

/**
 * Event telling album lists that the photo at a list position was deleted.
 */
public class RemovePhotoEvent {

    private int position;

    public RemovePhotoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
