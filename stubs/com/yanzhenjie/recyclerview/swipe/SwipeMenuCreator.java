// Stand-in for SwipeRecyclerView's SwipeMenuCreator: fills a row's menus; position is the row's adapter position.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
