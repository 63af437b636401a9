/*
 * Bottom popup listing heights 130 to 230 in a RecyclerView. It scrolls to a starting value, and a
 * tap dismisses it and reports the chosen height to an optional listener. Every dismissal resets
 * the host window's alpha to 1.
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
import org.lornelia.MIAN.adapter.HeightAdapter;

public class HeightPickerPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private OnHeightSelectedListener selectionListener;
    private int initialHeight;
    private RecyclerView recyclerView;
    private HeightAdapter heightAdapter;

    public HeightPickerPopup(Context context, int initialHeight){
        super(context);
        this.initialHeight=initialHeight;
        View view= LayoutInflater.from(context).inflate(R.layout.popupwindow_height,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fixed height of 400 dp, converted to pixels for the current screen.
        setHeight(DensityUtil.dp2px(context,400));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes any dimming set through setWindowAlpha; the context must be an Activity,
                // or this cast throws when the popup closes.
                setWindowAlpha((Activity) context,1f);
            }
        });
        recyclerView=view.findViewById(R.id.rv);
        heightAdapter=new HeightAdapter();
        // This popup handles row taps itself through onItemClick.
        heightAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(heightAdapter);
        loadHeights();
    }

    private void loadHeights() {
        List<Integer> heights=new ArrayList<>();
        // The range is inclusive, so there are 101 entries and a height h sits at index h - 130;
        // for example, 175 is at index 45.
        for (int i = 130; i <= 230; i++) {
            heights.add(i);
        }
        heightAdapter.setNewData(heights);
        if (this.initialHeight>0){
            // indexOf gives -1 for a height outside 130 to 230.
            recyclerView.scrollToPosition(heights.indexOf(this.initialHeight));
        }else{
            // With no positive start height, the list scrolls to index 30, which holds 160.
            recyclerView.scrollToPosition(30);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Closes first, then reports; getItem yields the Integer at that row, unboxed for the
        // listener.
        dismiss();
        if (selectionListener!=null){
            selectionListener.onHeightSelected(heightAdapter.getItem(position));
        }
    }

    public void setWindowAlpha(Activity context,float alpha) {
        WindowManager.LayoutParams params=context.getWindow().getAttributes();
        params.alpha=alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The new alpha takes effect only once the attributes are written back here.
        context.getWindow().setAttributes(params);
    }

    public interface OnHeightSelectedListener{
        void onHeightSelected(int height);
    }

    /**
     * The listener may stay null; taps then only dismiss.
     */
    public void setOnHeightSelectedListener(OnHeightSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
