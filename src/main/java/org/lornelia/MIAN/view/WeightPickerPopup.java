/*
 * List picker of whole weights from 30 to 120 that reports the tapped value and closes. The
 * constructor stores the current weight before loadWeights runs, so the list can open scrolled to
 * it. The dismiss listener sets the host activity's alpha back to 1, which needs an Activity
 * context.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.WeightAdapter;

public class WeightPickerPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    public WeightPickerPopup(Context context, int currentWeight) {
        super(context);

        // Must be assigned before loadWeights runs, because loadWeights reads it to choose the
        // starting position.
        this.currentWeight = currentWeight;

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_weight, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dp2px(context,400));

        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        //设置窗口恢复透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        recyclerView = view.findViewById(R.id.rv);
        weightAdapter = new WeightAdapter();
        weightAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(weightAdapter);

        loadWeights();
    }

    private int currentWeight;
    private RecyclerView recyclerView;
    private WeightAdapter weightAdapter;
    private OnWeightSelectListener selectListener;

    private void loadWeights() {
        List<Integer> heights = new ArrayList<>();
        // Holds 91 values, 30 through 120 inclusive, so weight w sits at index w - 30.
        for (int i = 30; i <= 120; i++) {
            heights.add(i);
        }
        weightAdapter.setNewData(heights);

        if (currentWeight > 0) {
            // For example, weight 70 is found at index 40; a positive weight outside 30 to 120
            // makes indexOf return -1.
            recyclerView.scrollToPosition(heights.indexOf(currentWeight));
        } else {
            // A weight of zero or less starts at index 15, which holds the value 45.
            recyclerView.scrollToPosition(15);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dismiss();
        if (selectListener != null) {
            // getItem returns the Integer at the tapped position, which is unboxed into onSelect's
            // int.
            selectListener.onSelect(weightAdapter.getItem(position));
        }
    }

    /**
     * Changes the whole activity window's alpha, not the popup's; the dismiss listener calls it
     * with 1.
     */
    public void setWindowAlpha(Activity context, float percent) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = percent;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public interface OnWeightSelectListener {
        void onSelect(int weight);
    }

    public void setOnWeightSelectListener(OnWeightSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
