/*
 * Lists heights as item_height rows; setSelectedPosition stores a position and redraws every row.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;

public class HeightAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition = -1;

    public HeightAdapter() {
        super(R.layout.item_height);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        // An Integer item of 170 shows as "170CM"; a null item shows "nullCM" through string
        // concatenation.
        holder.setText(R.id.tv_title, item + "CM");
    }
}
