// Stand-in for the com.ms.banner BannerViewHolder: builds one page's view, then binds its data.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

import com.ms.banner.Banner;

public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, Banner banner, int position, T data);
}
