/*
 * Stands in for com.malinskiy.superrecyclerview.OnMoreListener of the modified SuperRecyclerView
 * this project calls (see SuperRecyclerView): told when the list is scrolled near its end.
 */
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    /**
     * @param overallItemsCount      items in the list
     * @param itemsBeforeMore        how close to the end the last visible item had to come
     * @param maxLastVisiblePosition position of the last visible item
     */
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
