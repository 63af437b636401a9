/*
 * Binds integer weights into rows that show the value with a 'KG' suffix, so 55 reads '55KG'.
 * setSelectedPosition stores a position and redraws every row.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;

public class WeightAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedPosition = -1;

    public WeightAdapter() {
        super(R.layout.item_height);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        helper.setText(R.id.tv_title, item + "KG");
    }
}
