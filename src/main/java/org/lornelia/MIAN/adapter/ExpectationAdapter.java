/*
 * Shows each Expectation's name in an item_towards_activity row and sets the title view's selected
 * state from the item's own flag, so selection lives in the data and a changed flag shows only
 * after the row is rebound.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Expectation;

public class ExpectationAdapter extends BaseQuickAdapter<Expectation, BaseViewHolder> {

    public ExpectationAdapter() {
        super(R.layout.item_towards_activity);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Expectation expectation) {
        holder.setText(R.id.tv_title, expectation.getName());
        holder.getView(R.id.tv_title).setSelected(expectation.isSelected());
    }
}
