// Stand-in for Banner (com.youth.banner.listener): receives taps on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
