/*
 * Callback interface that receives the adapter position of a clicked item.
 */
package com.dranoza.yangji.listener;

public interface SortTaskListener {
    void onItemClick(int position);
}
