/*
 * Shows an attached two-item menu. The first label switches between unfavorite and favorite based
 * on a flag given at construction, and the second keeps its layout text. Each item's click goes
 * through ClickFilterAspect's around advice with a join point built from static parts prepared at
 * class load. The item's run method then dismisses the popup and calls the matching
 * ParkMenuListener callback if one is set.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class ParkMenuPop extends AttachPopupView {

    private TextView titleOne, titleTwo;
    ParkMenuListener clickListener;
    /**
     * 1 shows the unfavorite label; any other value shows favorite.
     */
    private int favoriteFlag;

    public ParkMenuPop(@NonNull Context context, int favoriteFlag) {
        super(context);
        addInnerContent();
        this.favoriteFlag = favoriteFlag;
    }

    /**
     * One static part per listener class, made once at class load so that clicks only build their
     * per-call join point.
     */
    private static final JoinPoint.StaticPart title1Part, title2Part;

    static {
        Factory factory = new Factory("ParkMenuPop.java", ParkMenuPop.class);
        title1Part = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.ParkMenuPop$ParkTitle1ClickListener", "android.view.View", "v", "", "void"), 30);
        title2Part = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.ParkMenuPop$ParkTitle2ClickListener", "android.view.View", "v", "", "void"), 41);
    }

    class ParkTitle1ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Here this is the listener instance, not the popup, and it is passed as both the join
            // point's this and its target.
            ClickFilterAspect.aspectOf().aroundClick(new ParkMenuPopClickClosure(new Object[]{this, v, Factory.makeJP(title1Part, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Static forwarder into run; the join point argument is not used.
         */
        static void handleClick(ParkTitle1ClickListener listener, View v, JoinPoint joinPoint) {
            listener.run();
        }

        void run() {
            // The popup closes even when no listener is set.
            dismiss();
            if (clickListener != null) {
                clickListener.onFirstOption();
            }
        }
    }

    class ParkTitle2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClickFilterAspect.aspectOf().aroundClick(new ParkMenuClickClosure(new Object[]{this, v, Factory.makeJP(title2Part, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        static void handleClick(ParkTitle2ClickListener listener, View v, JoinPoint joinPoint) {
            listener.run();
        }

        void run() {
            dismiss();
            if (clickListener != null) {
                clickListener.onSecondOption();
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleOne = (TextView) findViewById(R.id.tv_title1);
        // titleTwo's text is never set in code, so it keeps whatever the layout provides.
        titleTwo = (TextView) findViewById(R.id.tv_title2);
        titleOne.setOnClickListener(new ParkTitle1ClickListener());
        titleTwo.setOnClickListener(new ParkTitle2ClickListener());

        if (favoriteFlag == 1) {
            titleOne.setText("取消收藏");
        }else {
            titleOne.setText("收藏");
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * The listener is read at tap time, so it can be set any time before the user taps.
     */
    public void setMenuParkClickListener(ParkMenuListener listener) {
        this.clickListener = listener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popupwindow_menu_park;
    }

    public interface ParkMenuListener {
        void onFirstOption();

        void onSecondOption();
    }
}
