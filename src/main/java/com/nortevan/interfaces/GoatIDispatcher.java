package com.nortevan.interfaces;

/**
 * Common supertype of every result listener. It declares nothing; GoatIDispatcherManager picks the
 * method to call by checking which sub-interface the listener implements.
 *
 * @param <T> 返回的数据类型
 */
public interface GoatIDispatcher<T> {
}
