package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

import org.lornelia.MIAN.R;

/**
 * Attached menu with a favorite toggle as the first option and a fixed second option.
 */
public class ParkMenuPop extends AttachPopupView {

    private TextView titleOne, titleTwo;
    ParkMenuListener clickListener;
    private int favoriteFlag;

    public ParkMenuPop(@NonNull Context context, int favoriteFlag) {
        super(context);
        y();
        // favoriteFlag 1 means already saved, so the first option reads as remove; any other value
        // reads as save.
        this.favoriteFlag = favoriteFlag;
    }

    private class ParkTitle1ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismisses even when no listener is set.
            f();
            if (clickListener != null) {
                clickListener.onFirstOption();
            }
        }
    }

    private class ParkTitle2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            f();
            if (clickListener != null) {
                clickListener.onSecondOption();
            }
        }
    }

    @Override
    protected void o() {
        super.o();
        titleOne = (TextView) findViewById(R.id.tv_title1);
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
    protected void r() {
        // Only delegates to the parent.
        super.r();
    }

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
