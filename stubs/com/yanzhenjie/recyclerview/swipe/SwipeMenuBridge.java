// Stand-in for SwipeRecyclerView's SwipeMenuBridge: which item of the open menu was tapped; closes the menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final int position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        this.position = position;
    }

    /** Index of the tapped item inside its menu, in add order. */
    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
