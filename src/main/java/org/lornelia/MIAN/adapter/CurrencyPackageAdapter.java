/*
 * Binds price strings into purchase rows that show a derived amount and the price, and exposes
 * taps on the price.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;

public class CurrencyPackageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CurrencyPackageAdapter() {
        super(R.layout.item_mask_currency_package);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The amount is the price times 100, rounded to the nearest integer: '6' gives 600 and
        // '0.99' gives 99. A non-numeric string throws NumberFormatException from parseDouble.
        helper.setText(R.id.tv_amount, (int) Math.round(Double.parseDouble(item) * 100) + mContext.getString(R.string.individual));
        helper.setText(R.id.tv_price, "\uffe5" + item);
        helper.addOnClickListener(R.id.tv_price);
    }
}
