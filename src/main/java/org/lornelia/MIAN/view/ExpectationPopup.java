/*
 * Shows a fixed 300 by 400 dp list of expectations that the user toggles on and off, with confirm
 * and cancel buttons. Tapping a row flips its selected flag. The confirm listener later reads the
 * package-private adapter and selectListener fields, while the cancel listener just dismisses.
 * Dismissing sets the host activity's alpha back to 1, so the context must be an Activity.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import org.lornelia.MIAN.adapter.ExpectationAdapter;
import org.lornelia.MIAN.bean.Expectation;

/**
 * 期望选择弹窗
 */
public class ExpectationPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    public ExpectationPopup(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_expectation, null);
        setContentView(view);
        setWidth(DensityUtil.dp2px(context,300));
        setHeight(DensityUtil.dp2px(context,400));

        setFocusable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置窗口恢复透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        // The adapter is attached here, before loadExpectations fills it at the end of the
        // constructor.
        recyclerView = view.findViewById(R.id.rv);
        adapter = new ExpectationAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new ExpectationConfirmListener(this, context));
        cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new ExpectationCancelListener(this));

        // Must stay after cancelButton is assigned, because loadExpectations takes its context
        // from that view.
        loadExpectations();
    }

    /**
     * ExpectationConfirmListener reads this field to collect the selected rows.
     */
    ExpectationAdapter adapter;
    private RecyclerView recyclerView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * When null, confirm with a selection only dismisses the popup.
     */
    OnExpectationSelectListener selectListener;

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Flips the flag on the adapter's own item; notifyDataSetChanged then redraws every row,
        // not just the tapped one.
        boolean selected = adapter.getItem(position).isSelected();
        adapter.getItem(position).setSelected(!selected);
        adapter.notifyDataSetChanged();
    }

    private void loadExpectations() {
        Context context = cancelButton.getContext();
        // The array needs at least six entries: indices 1 to 5 are listed first and entry 0 goes
        // last, so a shorter array throws ArrayIndexOutOfBoundsException.
        String[] expectations = context.getResources().getStringArray(R.array.expectation);

        List<Expectation> expectationList = new ArrayList<>();
        expectationList.add(new Expectation(expectations[1]));
        expectationList.add(new Expectation(expectations[2]));
        expectationList.add(new Expectation(expectations[3]));
        expectationList.add(new Expectation(expectations[4]));
        expectationList.add(new Expectation(expectations[5]));
        expectationList.add(new Expectation(expectations[0]));

        // Replaces whatever list the adapter held before.
        adapter.setNewData(expectationList);
    }

    /**
     * Dims or restores the whole activity window, not the popup; the dismiss listener calls it
     * with 1 to undo any dimming.
     */
    public void setWindowAlpha(Activity context, float percent) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = percent;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public interface OnExpectationSelectListener {
        void onSelect(String expectation);
    }

    public void setOnExpectationSelectListener(OnExpectationSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
