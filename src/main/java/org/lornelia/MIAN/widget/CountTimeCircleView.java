/*
 * Draws a round badge: a filled background circle, an arc that starts at twelve o'clock and grows
 * clockwise, and a bitmap centred on top. startRotation launches a background RotateThread that
 * adds step degrees to sweepAngle every intervalMillis and calls postInvalidate, so each tick ends
 * in onDraw on the UI thread. sweepAngle and locked are shared between that thread and the UI
 * thread: while locked is true the angle stops advancing. Each time the angle wraps back to 0
 * while unlocked, the draw pass calls DrawCircleListener.onDrawFinished. stopRotation ends the
 * thread, and a later startRotation creates a new one.
 */
package org.lornelia.MIAN.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import org.lornelia.MIAN.R;

public class CountTimeCircleView extends View{

    private Paint paint;
    private int strokeWidth;
    /**
     * Eight hex digits are read by Color.parseColor as alpha first, then red, green and blue, so
     * this fill is partly transparent.
     */
    private int bgColor = Color.parseColor("#988e8480"); //背景底色
    private int arcColor = Color.parseColor("#eede64"); //弧形颜色
    private int sweepAngle;
    private Bitmap bitmap;
    private float offsetX;
    private float offsetY;
    private final int codeValue = 1001;
    private final int intervalMillis = 500; //定时器刷新频率
    private boolean locked = true;

    private static final int SEGMENTS = 20;// 画圆所需的段数
    /**
     * 360 / (20 * 2) = 9 degrees per tick; at 500 ms per tick the arc needs 40 ticks, or 20 s, for
     * a full circle.
     */
    private int step = 360 / (SEGMENTS * 2);// 每次转动的角度

    public CountTimeCircleView(Context context) {
        this(context,null);
    }

    public CountTimeCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountTimeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width in pixels; drawContent also uses it as the inset of the arc bounds so the
        // stroke stays inside the view.
        strokeWidth = SizeUtils.dp2px(2);
        // Decoded once and reused on every draw; the cast throws ClassCastException if the
        // resource is not a BitmapDrawable.
        bitmap = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.ic_maskcoin)).getBitmap();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas){ //绘制内容
        //底色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // Centre and radius all come from the width, so the background only fits when the view is
        // square.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredWidth()/2,
                getMeasuredWidth()/2,paint);

        //画圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(arcColor);
        paint.setStrokeWidth(strokeWidth);
        // Starts at 270 degrees (the top) and sweeps clockwise by sweepAngle; useCenter false
        // draws an open arc, so at 0 no arc is visible.
        canvas.drawArc(strokeWidth,strokeWidth,getMeasuredWidth()-strokeWidth,getMeasuredHeight()-strokeWidth,
                270,sweepAngle,false,paint);

        // Centres the bitmap using the view width for both axes, again assuming a square view.
        canvas.drawBitmap(bitmap,getMeasuredWidth()/2-bitmap.getWidth()/2,
                getMeasuredWidth()/2-bitmap.getHeight()/2,paint);

        //绘制完成后回调
        if (drawCircleListener != null && !locked && sweepAngle == 0){
            // Runs on any draw pass where the view is unlocked and the angle is 0, which includes
            // the pass that follows the wrap from 351 + 9 = 360 back to 0.
            drawCircleListener.onDrawFinished();
        }
    }

    /**
     * True when both offsets are non-negative and (x, y) does not exceed the parent's width and
     * height; the parent must be a ViewGroup or the cast throws.
     */
    private boolean isWithinParent(float offsetX,float offsetY,float x,float y){
        ViewGroup parentur = (ViewGroup) getParent();
        if ((offsetX>= 0)&&(offsetY >= 0)&& x <= parentur.getWidth() && y <= parentur.getHeight()){
            return true;
        }
        return false;
    }

    /**
     * 开始转动
     */
    public void startRotation() {
        // Only one thread is created; calling this while a thread exists just clears the lock.
        if (rotateThread == null) {
            rotateThread = new RotateThread();
            rotateThread.start();
        }
        locked = false;
    }

    /**
     * 停止转动
     */
    public void stopRotation() {
        if (rotateThread != null) {
            // running is volatile, so the loop sees the change after its current sleep; clearing
            // the field lets the next startRotation create a fresh thread.
            rotateThread.running = false;
            rotateThread = null;
        }
    }


    /**
     * 绘制圆圈的线程
     */
    class RotateThread extends Thread {
        public volatile boolean running = true;
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    if (!locked){
                        // Runs on the worker thread, and postInvalidate hands the redraw to the UI
                        // thread; the modulo keeps the angle in 0..351.
                        sweepAngle = (sweepAngle + step) % 360;
                        postInvalidate();
                        // An interrupt is printed and swallowed, and the loop keeps going while
                        // running is true.
                        Thread.sleep(intervalMillis);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * true pauses the angle and false resumes it; neither starts nor stops the thread.
     */
    public void setLockState(boolean state){
        this.locked = state;
    }

    private RotateThread rotateThread;
    private DrawCircleListener drawCircleListener;
    public void setDrawCircleListener(DrawCircleListener drawCircleListener) {
        this.drawCircleListener = drawCircleListener;
    }

    public interface DrawCircleListener{
        void onDrawFinished();
    }

    public void lock(){
        locked = true;
    }

}
