/*
 * Lists provinces and highlights at most one of them by adapter position, with -1 meaning that
 * none is selected.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lljjcoder.bean.ProvinceBean;

import org.lornelia.MIAN.R;

public class ProvinceAdapter extends BaseQuickAdapter<ProvinceBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public ProvinceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds the whole list so that both the old and the new selection refresh; a value outside
     * the list highlights nothing.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProvinceBean item) {
        holder.setText(R.id.tv_title, item.getName());
        // Compares against the holder's current adapter position, so the selection follows a
        // position rather than a particular province.
        holder.getView(R.id.tv_title).setSelected(selectedPosition == holder.getAdapterPosition());
    }
}
