/*
 * Shows plain strings in item_height rows, putting each string unchanged into tv_title with no
 * other binding or click handling.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;

public class HeightAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public HeightAdapter2() {
        super(R.layout.item_height);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }
}
