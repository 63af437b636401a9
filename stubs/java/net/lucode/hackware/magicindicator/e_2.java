// Stand-in for MagicIndicator's obfuscated ViewPagerHelper (net.lucode.hackware.magicindicator.e_2):
// a(indicator, pager) = ViewPagerHelper.bind.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class e_2 {
    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
