/*
 * Lists CityBean names and highlights at most one row by comparing each bound row's adapter
 * position with selectedPosition.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lljjcoder.bean.CityBean;

import org.lornelia.MIAN.R;

public class CityAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    private int selectedPosition = -1; // 当前选中的位置

    public CityAdapter(int layoutResId) {
        super(layoutResId);
    }

    // 清除选中状态
    public void clearSelection() {
        setSelectedPosition(-1);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Any value is stored as given; a full notifyDataSetChanged rebinds every row, so the row
     * highlighted before is cleared, not only the new one lit.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CityBean city) {
        helper.setText(R.id.tv_title, city.getName());
        // For example, setSelectedPosition(2) marks only the row bound at adapter position 2 as
        // selected.
        helper.getView(R.id.tv_title).setSelected(selectedPosition == helper.getAdapterPosition());
    }
}
