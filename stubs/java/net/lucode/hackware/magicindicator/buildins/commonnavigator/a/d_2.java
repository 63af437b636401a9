// Stand-in for MagicIndicator's obfuscated IPagerTitleView
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public interface d_2 extends IPagerTitleView {
}
