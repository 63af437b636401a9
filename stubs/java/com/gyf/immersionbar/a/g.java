// Stand-in for ImmersionBar's obfuscated SimpleImmersionOwner (com.gyf.immersionbar.a.g): a
// fragment that sets its bars in initImmersionBar() when b() (immersionBarEnabled) says so.
package com.gyf.immersionbar.a;

public interface g {
    void initImmersionBar();

    boolean b();
}
