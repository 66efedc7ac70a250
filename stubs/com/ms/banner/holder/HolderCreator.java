// Stand-in for the com.ms.banner HolderCreator: makes a new holder for each banner page.
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
