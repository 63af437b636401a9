/*
 * Binds each Place into a row showing its name and address text, with no click handling of its
 * own.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.map.bean.Place;

import org.lornelia.MIAN.R;

/**
 * @Description 地址适配器
 */
public class PlaceAdapter extends BaseQuickAdapter<Place, BaseViewHolder> {
    public PlaceAdapter() {
        super(R.layout.item_address);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Place item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
    }
}
