// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item of a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
