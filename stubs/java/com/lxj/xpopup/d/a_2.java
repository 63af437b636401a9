// Stand-in for XPopup's obfuscated OnCancelListener (com.lxj.xpopup.d.a_2).
package com.lxj.xpopup.d;

public interface a_2 {
    void onCancel();
}
