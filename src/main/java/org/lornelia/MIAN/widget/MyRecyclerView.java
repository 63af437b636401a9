/*
 * RecyclerView that does not intercept touches once a second finger is down, so multi-touch
 * gestures reach its children. A flag is set on ACTION_POINTER_DOWN and cleared on ACTION_UP. The
 * flag is updated in both dispatchTouchEvent and onInterceptTouchEvent, since dispatch sees every
 * event while interception may no longer be consulted.
 */
package org.lornelia.MIAN.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    /**
     * True from the moment a second finger lands until the final finger lifts.
     */
    private boolean interceptingTouch;

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                interceptingTouch = true;
                break;
            // ACTION_UP only arrives when the last pointer leaves; ACTION_POINTER_UP does not
            // clear the flag, so lifting one of two fingers keeps it set.
            case MotionEvent.ACTION_UP:
                interceptingTouch = false;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                interceptingTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                interceptingTouch = false;
                break;
        }
        // While the flag is set the event is left to the children instead of starting a
        // RecyclerView scroll.
        if (interceptingTouch) { //判断剩余手指
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
