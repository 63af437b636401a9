/*
 * Opens the photo attached to an apply row as a one-photo album in PersonalAlbumActivity, after
 * the click passes through ClickFilterAspect.aroundClick. handleClick wraps the apply's image URL,
 * id and looked flag in a MyPhoto. The apply id serves as the photo id, which is how
 * onUpdatePhotoEvent in the activity later finds the row to mark as looked.
 */
package com.sk.weichat.ui.message;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.MyPhoto;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.bean.Apply;
import org.lornelia.MIAN.ui.PersonalAlbumActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class SystemMessagePhotoClickHandler implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final SystemMessageActivity activity;
    /**
     * Captured at bind time; it is the same object held in applyList until a reload or an audit
     * replaces that entry.
     */
    final Apply apply;

    static {
        initJoinPoints();
    }

    SystemMessagePhotoClickHandler(SystemMessageActivity activity, Apply apply) {
        this.activity = activity;
        this.apply = apply;
    }

    private static void initJoinPoints() {
        Factory originalFactory = new Factory("SystemMessageActivity.java",
                SystemMessagePhotoClickHandler.class);
        onClickJoinPoint = originalFactory.makeSJP("method-execution",
                originalFactory.makeMethodSig("1", "onClick",
                        "com.sk.weichat.ui.message.SystemMessageActivity$SystemMessageAdapter$2",
                        "android.view.View",
                        "v", "", "void"), 827);
    }

    @Override
    public void onClick(View v) {
        // The tap is wrapped in a join point and invoker for aroundClick before the album is
        // opened.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect clickFilter = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickFilter.aroundClick(new SystemMessageActivityLBInvoker(args)
                .linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SystemMessagePhotoClickHandler thisObject, View v, JoinPoint joinPoint) {
        ArrayList<MyPhoto> photoList = new ArrayList<>();
        MyPhoto myPhoto = new MyPhoto();
        myPhoto.setOriginalUrl(thisObject.apply.getImage());
        // Using the apply id here is what lets a later photo event be matched back to its apply
        // row.
        myPhoto.setPhotoId(thisObject.apply.getId());
        myPhoto.setType(3);
        myPhoto.setIsLooked(thisObject.apply.getImageIsLooked());
        photoList.add(myPhoto);
        Intent intent = new Intent(thisObject.activity, PersonalAlbumActivity.class);
        // Position 0 selects the only photo in the list.
        intent.putExtra("position", 0);
        intent.putParcelableArrayListExtra("photoList", photoList);
        thisObject.activity.startActivity(intent);
    }
}
