/*
 * Builds a two-item attached menu for a circle post, with labels that depend on whether the post
 * belongs to the current user. Taps are mapped back to listener callbacks by comparing each item's
 * shown text with string resources. For another user's post the items are report and
 * block/unblock. For the user's own post they are prohibit/open comments and delete. The post and
 * user id come from the constructor and are read in onCreate, while the listener is read only at
 * tap time.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.CircleDynamic;

/**
 * 动态（朋友圈）菜单
 */
public class MenuCircleDynamicPop extends AttachPopupView {


    private View divider;
    /**
     * Must be non-null by onCreate, which reads its user id, blacklist flag and comment flag.
     */
    private CircleDynamic dynamic;
    private String currentUserId;
    /**
     * Package-visible fields that the inner click listeners read for their current label text.
     */
    TextView titleOne, titleTwo;
    CircleDynamicMenuListener clickListener;

    public MenuCircleDynamicPop(@NonNull Context context, CircleDynamic dataSource, String currentUserId) {
        super(context);
        addInnerContent();
        this.dynamic = dataSource;
        this.currentUserId = currentUserId;
    }

    /**
     * Picks the action by matching the shown text against string resources; the text set in
     * onCreate() must stay identical to these resources.
     */
    private class Title1ClickListener implements View.OnClickListener {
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

    private class Title2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
            // The popup is dismissed first regardless of the label; a listener is only needed to
            // deliver the action.
            if (titleTwo.getText().toString().equals(getContext().getString(R.string.del_circle))) {
                if (clickListener != null) {
                    clickListener.onDelete();
                }
            } else if (titleTwo.getText().toString().equals(getContext().getString(R.string.block)) ||
                    titleTwo.getText().toString().equals(getContext().getString(R.string.cancel_block))) {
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
        titleOne.setOnClickListener(new Title1ClickListener());
        titleTwo.setOnClickListener(new Title2ClickListener());
        divider = findViewById(R.id.view1);

        // The numeric user id is turned into a string before comparing, e.g. 42 matches "42". A
        // null currentUserId makes every post count as another user's.
        if (!String.valueOf(dynamic.getUserId()).equals(currentUserId)) {
            divider.setVisibility(View.VISIBLE);
            titleTwo.setVisibility(View.VISIBLE);
            // 非当前用户
            titleOne.setText(getContext().getString(R.string.report_anonymously));
            // Flag 1 shows unblock; any other value, including 0, shows block.
            if (dynamic.getIsAddBlacklist() == 1) {
                titleTwo.setText(getContext().getString(R.string.cancel_block));
            } else {
                titleTwo.setText(getContext().getString(R.string.block));
            }
        } else {
            // 当前用户
            titleTwo.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            // Only 0 shows the prohibit option; any other value shows open comments.
            if (dynamic.getIsAllowComment() == 0) {
                titleOne.setText(getContext().getString(R.string.prohibit_comments));
            } else {
                titleOne.setText(getContext().getString(R.string.open_comments));
            }
            titleTwo.setText(getContext().getString(R.string.del_circle));
        }
    }

    public void setMenuCircleDynamicClickListener(CircleDynamicMenuListener listener) {
        this.clickListener = listener;
    }

    public interface CircleDynamicMenuListener {
        void onReport();

        void onProhibitComments();

        void onBlock();

        void onOpenComments();

        void onDelete();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popupwindow_menu_radio;
    }
}
