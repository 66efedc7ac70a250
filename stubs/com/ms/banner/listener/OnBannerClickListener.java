// Stand-in for the com.ms.banner OnBannerClickListener: a page was tapped (position = data index).
package com.ms.banner.listener;

public interface OnBannerClickListener {
    void onBannerClick(int position);
}
