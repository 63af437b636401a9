// Stand-in for Y_DividerItemDecoration's Y_DividerItemDecoration under its obfuscated name e_2:
// subclasses give each item's divider through a(int) (= getDivider).
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;

public abstract class e_2 extends Y_DividerItemDecoration {

    public e_2(Context context) {
        super(context);
    }

    public abstract c_2 a(int itemPosition);

    @Override
    public Y_Divider getDivider(int itemPosition) {
        return a(itemPosition);
    }
}
