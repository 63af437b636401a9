/*
 * Binds Occupation entries into a selectable list in which selectedPosition marks one row, -1
 * meaning none, and both setters redraw every row. Entries with a non-empty sub-list are styled as
 * groups, and the rest as leaves.
 */
package org.lornelia.MIAN.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Occupation;

public class OccupationAdapter extends BaseQuickAdapter<Occupation, BaseViewHolder> {
    private int selectedPosition = -1;

    public OccupationAdapter() {
        super(R.layout.item_occupation);
    }

    /**
     * Resetting to -1 means no adapter position matches, so every row redraws unselected.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Occupation item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getName());
        // Group rows: the selected one gets white text on main_color, and every other one gets
        // black text on white.
        if(item.getOccupationList() != null && !item.getOccupationList().isEmpty()) {
            if(selectedPosition==helper.getAdapterPosition()) {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            // Leaf rows change only their text colour, main_color when selected and black
            // otherwise; no background is set for them here.
            if(selectedPosition==helper.getAdapterPosition()) {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }
}
