/*
 * Callback that hands a listener the resulting list of items of type T.
 */
package com.dranoza.yangji.my.select;

import java.util.List;

public interface OnFlexboxSubscribeListener<T> {
    void onSubscribe(List<T> result);
}
