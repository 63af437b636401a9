// Stand-in for Y_DividerItemDecoration's Y_DividerBuilder under its obfuscated name d_2.
package com.yanyusong.y_divideritemdecoration;

public class d_2 extends Y_DividerBuilder {
}
