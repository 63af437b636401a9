/*
 * Builds a two-item attached menu for a radio or program entry and reuses the layout of the circle
 * post menu. Labels depend on whether the entry belongs to the current user. Other users' entries
 * get report and block/unblock. Own entries get prohibit/open comments and a delete label chosen
 * by the activity flag. Taps are matched back to RadioMenuListener callbacks by comparing the
 * shown text with string resources, so the labels set in onCreate and the checks in the listeners
 * must use the same resources.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Radio;

/**
 * 节目、电台菜单
 */
public class MenuRadioPop extends AttachPopupView {


    private View divider;
    /**
     * Must be non-null by onCreate, which reads its user id, blacklist flag, comment flag and
     * activity flag.
     */
    private Radio radio;
    private String currentUserId;
    /**
     * Package-visible fields that the inner click listeners read for their current label text.
     */
    TextView titleOne, titleTwo;
    RadioMenuListener clickListener;

    public MenuRadioPop(@NonNull Context context, Radio radio, String currentUserId) {
        super(context);
        addInnerContent();
        this.radio = radio;
        this.currentUserId = currentUserId;
    }

    /**
     * Dispatches on the shown text, so it must equal the resource strings set in onCreate().
     */
    private class RadioTitle1ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no listener set, this item does nothing and the popup stays open.
            if (clickListener != null) {
                dismiss();
                if (titleOne.getText().toString().equals(getContext().getString(R.string.report_anonymously))) {
                    clickListener.onReport();
                } else if (titleOne.getText().toString().equals(getContext().getString(R.string.prohibit_comments))) {
                    clickListener.onProhibitComments();
                } else if (titleOne.getText().toString().equals(getContext().getString(R.string.open_comments))) {
                    clickListener.onOpenComments();
                }
            }

        }
    }

    private class RadioTitle2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first regardless of the label; a listener is only needed to
            // deliver the action.
            dismiss();
            // Both delete labels call onDelete, so the callback alone does not tell which kind of
            // entry was deleted.
            if (titleTwo.getText().toString().equals(getContext().getString(R.string.del_dynamic)) ||
                    titleTwo.getText().toString().equals(getContext().getString(R.string.del_program))) {
                if (clickListener != null) {
                    clickListener.onDelete();
                }
            } else if (titleTwo.getText().toString().equals(getContext().getString(R.string.cancel_block))
            || titleTwo.getText().toString().equals(getContext().getString(R.string.block))) {
                if (clickListener != null) {
                    clickListener.onBlock();
                }

            }
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        titleOne = (TextView) findViewById(R.id.tv_title1);
        titleTwo = (TextView) findViewById(R.id.tv_title2);
        titleOne.setOnClickListener(new RadioTitle1ClickListener());
        titleTwo.setOnClickListener(new RadioTitle2ClickListener());
        divider = findViewById(R.id.view1);

        // The numeric user id is compared as a string, e.g. 42 matches "42". A null currentUserId
        // makes every entry count as another user's.
        if (!String.valueOf(radio.getUserId()).equals(currentUserId)) {
            divider.setVisibility(View.VISIBLE);
            titleTwo.setVisibility(View.VISIBLE);
            // 非当前用户
            titleOne.setText(getContext().getString(R.string.report_anonymously));
            // Flag 1 shows unblock; any other value shows block.
            if (radio.getIsAddBlacklist() == 1) {
                titleTwo.setText(getContext().getString(R.string.cancel_block));
            } else {
                titleTwo.setText(getContext().getString(R.string.block));
            }
        } else {
            // 当前用户
            titleTwo.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            // Only 0 shows the prohibit option; any other value shows open comments.
            if (radio.getIsAllowComment() == 0) {
                titleOne.setText(getContext().getString(R.string.prohibit_comments));
            } else {
                titleOne.setText(getContext().getString(R.string.open_comments));
            }
            // Activity flag 0 shows delete dynamic and any other value shows delete program; both
            // labels lead to onDelete.
            if (radio.getIsActivity() == 0) {
                titleTwo.setText(getContext().getString(R.string.del_dynamic));
            } else {
                titleTwo.setText(getContext().getString(R.string.del_program));
            }

        }
    }

    public void setMenuRadioClickListener(RadioMenuListener listener) {
        this.clickListener = listener;
    }

    public interface RadioMenuListener {
        void onReport();

        void onProhibitComments();

        void onBlock();

        void onOpenComments();

        void onDelete();
    }

    @Override
    protected int getImplLayoutId() {
        // This is the same layout the circle post menu uses, so tv_title1, tv_title2 and view1
        // must exist in it.
        return R.layout.popupwindow_menu_radio;
    }
}
