// Stand-in for XPopup's obfuscated OnConfirmListener (com.lxj.xpopup.d.c_2): a() = onConfirm().
package com.lxj.xpopup.d;

public interface c_2 {
    void a();
}
