// Stand-in for Y_DividerItemDecoration's Y_Divider under its obfuscated name c_2.
package com.yanyusong.y_divideritemdecoration;

public class c_2 extends Y_Divider {

    public c_2(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        super(left, top, right, bottom);
    }
}
