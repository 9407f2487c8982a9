/*
 * Receives the real path of the item the grid is about to remove.
 */
package com.dranoza.yangji.selectpic;

/**
 * @描述：移除图片回调
 */
public interface OnItemRemoveListener {
    void onItemRemove(String deleteFilePath);
}
