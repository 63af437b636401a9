// Stand-in for XPopup's obfuscated builder class com.lxj.xpopup.b_2.b_3: another name of
// XPopup.Builder, with the same members.
package com.lxj.xpopup.b_2;

import android.content.Context;

import com.lxj.xpopup.XPopup;

public class b_3 extends XPopup.Builder {
    public b_3(Context context) {
        super(context);
    }
}
