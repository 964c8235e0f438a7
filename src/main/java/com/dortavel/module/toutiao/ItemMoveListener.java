/*
 * Lets an adapter reorder its data at each step of a drag move.
 */
package com.dortavel.module.toutiao;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
