// Stand-in for ImmersionBar's SimpleImmersionOwner (com.gyf.immersionbar.components): a fragment
// that sets its bars in initImmersionBar() when immersionBarEnabled() says so.
package com.gyf.immersionbar.components;

public interface SimpleImmersionOwner {
    void initImmersionBar();

    boolean immersionBarEnabled();
}
