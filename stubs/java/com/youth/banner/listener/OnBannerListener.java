// Stand-in for Banner's com.youth.banner.listener.OnBannerListener: told the position of a tapped
// page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
