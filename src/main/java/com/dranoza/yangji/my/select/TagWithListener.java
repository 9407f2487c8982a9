package com.dranoza.yangji.my.select;

/**
 * 在Tag中设置监听回调
 * @param <T>
 */
public interface TagWithListener<T> {
    /**
     * Invoked with the selected item of type T.
     */
    void onItemSelect(T item);
}
