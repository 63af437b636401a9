/*
 * Shows VIP packages as selectable cards with a duration, a price per month and an optional label
 * for 3 and 6 months. A caller stores the chosen card through setSelectedPosition, which redraws
 * all rows, and reads it back with getSelectedPosition; -1 means nothing is chosen yet.
 */
package org.lornelia.MIAN.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.VipPackage;

public class VipPackageAdapter extends BaseQuickAdapter<VipPackage, BaseViewHolder> {

    private int selectedPosition = -1;

    public VipPackageAdapter() {
        super(R.layout.item_set_meal);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipPackage vipPackage) {
        LinearLayout container = holder.getView(R.id.ll_container);
        TextView name = holder.getView(R.id.tv_name);
        TextView time = holder.getView(R.id.tv_time);
        TextView price = holder.getView(R.id.tv_price);
        TextView label2 = holder.getView(R.id.tv_amount);
        // A month value of 0 stands for half a month, so the price is doubled to a monthly figure,
        // e.g. 15 shows "30". Otherwise it is divided by the month count, e.g. 90 over 3 shows
        // "30", and this branch also keeps the division away from zero.
        if (vipPackage.getMonth() == 0) {
            time.setText(R.string.half_a_month);
            price.setText(String.valueOf(vipPackage.getPrice() * 2));
        } else {
            time.setText(vipPackage.getMonth() + mContext.getString(R.string.months));
            price.setText(String.valueOf(vipPackage.getPrice() / vipPackage.getMonth()));
        }

        // Three-month packages get the "推荐" label and six-month ones "土豪"; every other duration
        // hides the label.
        if (vipPackage.getMonth() == 3) {
            holder.setGone(R.id.tv_label,true);
            holder.setText(R.id.tv_label,"推荐");
        } else if (vipPackage.getMonth() == 6) {
            holder.setGone(R.id.tv_label,true);
            holder.setText(R.id.tv_label,"土豪");
        } else {
            holder.setGone(R.id.tv_label,false);
        }

        // The same selected flag goes to the container and three text views, so their selector
        // states switch together when the selection moves.
        container.setSelected(selectedPosition == holder.getAdapterPosition());
        name.setSelected(selectedPosition == holder.getAdapterPosition());
        time.setSelected(selectedPosition == holder.getAdapterPosition());
        label2.setSelected(selectedPosition == holder.getAdapterPosition());
    }
}
