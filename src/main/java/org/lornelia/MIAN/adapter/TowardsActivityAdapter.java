/*
 * Shows each TowardsActivity's name in an item_towards_activity row, the same layout
 * ExpectationAdapter uses, and sets the title view's selected state from the item's flag, so a
 * changed flag appears once the row is rebound.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.TowardsActivity;

public class TowardsActivityAdapter extends BaseQuickAdapter<TowardsActivity, BaseViewHolder> {

    public TowardsActivityAdapter() {
        super(R.layout.item_towards_activity);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TowardsActivity towardsActivity) {
        holder.setText(R.id.tv_title, towardsActivity.getName());
        holder.getView(R.id.tv_title).setSelected(towardsActivity.isSelected());
    }
}
