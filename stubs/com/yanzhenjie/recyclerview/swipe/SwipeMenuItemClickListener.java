// Stand-in for SwipeRecyclerView's SwipeMenuItemClickListener: a tapped menu item and its row's adapter position.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
