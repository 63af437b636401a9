/*
 * Bottom popup that lists the broadcastingTime string array in a RecyclerView and reports the
 * tapped row's position to an OnTimeSelectedListener. The constructor builds the window, wires the
 * adapter and loads the rows straight away. A tap first dismisses the window and then calls the
 * listener, if one is set. Any dismissal resets the activity window's alpha to 1 through
 * setWindowAlpha.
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

import java.util.Arrays;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.HeightAdapter2;

public class BroadcastingTimePopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private org.lornelia.MIAN.adapter.HeightAdapter2 timeAdapter;
    private OnTimeSelectedListener listener;

    public BroadcastingTimePopupWindow(final Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_broadcasting_time, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is fixed at 400 dp, converted to pixels for the device density, so a longer
        // list scrolls inside the RecyclerView.
        setHeight(DensityUtil.dp2px(context, 400.0F));

        // Being focusable and outside-touchable lets a tap outside the window, or the back key,
        // dismiss it, which also triggers the alpha reset below.
        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setOnDismissListener(new OnDismissListener() {
            /**
             * 在dismiss中恢复透明度
             */
            @Override
            public void onDismiss() {
                // The cast requires the constructor's context to be an Activity; any other Context
                // throws ClassCastException here when the popup is dismissed.
                setWindowAlpha((Activity) context, 1);
            }
        });

        // 初始化控件对象
        recyclerView = contentView.findViewById(R.id.rv);
        timeAdapter = new HeightAdapter2();
        timeAdapter.setOnItemClickListener(this);

        // 加载数据并关联适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(timeAdapter);
        loadBroadcastingTimes(context);
    }

    private void loadBroadcastingTimes(Context context) {
        String[] broadcastingTime = context.getResources().getStringArray(R.array.broadcastingTime);
        // setNewData replaces whatever the adapter held, so each row position equals its index in
        // the string array.
        timeAdapter.setNewData(Arrays.asList(broadcastingTime));
    }

    /**
     * 设置窗口透明度
     *
     * @param activity Activity
     * @param bgAlpha  alpha 值
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dismiss();

        if (listener != null) {
            // The row position is passed unchanged: tapping the fourth row delivers 3, and the
            // text shown in that row is never parsed.
            listener.onTimeSelected(position);
        }
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour);
    }
}
