/*
 * Shows a fixed-size list of dating activities the user can toggle on and off, then confirm or
 * cancel. Items come from a string array, with the first entry moved to the end of the list. Taps
 * flip an item's selected flag in the adapter; the confirm listener later reads that same adapter
 * and the select listener, which is why both fields are package-private. Dismissing always sets
 * the host Activity alpha back to 1.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.TowardsActivityAdapter;
import org.lornelia.MIAN.bean.TowardsActivity;

public class TowardsActivityPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * Shared with TowardsActivityConfirmListener, which reads each item's selected flag.
     */
    TowardsActivityAdapter adapter;
    /**
     * Read by TowardsActivityConfirmListener; null means confirm only closes the popup.
     */
    OnTowardsSelectListener selectListener;

    /**
     * The context must be an Activity, because the dismiss listener casts it; the size is fixed at
     * 300 by 400 dp.
     */
    public TowardsActivityPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_towards_activity, null);
        setContentView(contentView);
        setWidth(DensityUtil.dp2px(context, 300.0F));
        setHeight(DensityUtil.dp2px(context, 400.0F));
        setFocusable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1.0f);
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        adapter = new TowardsActivityAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new TowardsActivityConfirmListener(TowardsActivityPopup.this, context));
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new TowardsActivityCancelListener(TowardsActivityPopup.this));
        // Runs after the adapter is attached, so the list shows its items on first display.
        loadData(context);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Toggles one item; notifyDataSetChanged then redraws every row, not just the tapped one.
        boolean isSelected = adapter.getItem(position).isSelected();
        adapter.getItem(position).setSelected(!isSelected);
        adapter.notifyDataSetChanged();
    }

    private void loadData(Context context) {
        List<TowardsActivity> activities = new ArrayList<>();
        String[] arrays = context.getResources().getStringArray(R.array.towardsActivity);
        // Entry 0 is skipped here and appended last; for example, ["X", "A", "B"] gives A, B, X.
        // An empty array throws ArrayIndexOutOfBoundsException at the append.
        for (int i = 1; i < arrays.length; i++) {
            activities.add(new TowardsActivity(arrays[i]));
        }
        activities.add(new TowardsActivity(arrays[0]));
        adapter.setNewData(activities);
    }

    /**
     * Also adds FLAG_DIM_BEHIND; the dismiss listener calls this with 1.0 to undo a lower value
     * set by the caller.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Replaces any earlier listener; it receives the "/"-joined names of the selected items.
     */
    public void setSelectListener(OnTowardsSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnTowardsSelectListener {
        void onSelected(String towardsActivity);
    }

}
