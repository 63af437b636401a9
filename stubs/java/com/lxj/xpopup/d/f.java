// Stand-in for XPopup's obfuscated OnSelectListener (com.lxj.xpopup.d.f): a(position, text) = onSelect.
package com.lxj.xpopup.d;

public interface f {
    void a(int position, String text);
}
