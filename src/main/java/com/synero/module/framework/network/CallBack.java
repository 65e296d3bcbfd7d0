package com.synero.module.framework.network;

/**
 * Result of a service call: the data on success, or an ErrorMsg with code and message.
 */
public interface CallBack<T> {

    void onSuccess(T result);

    void onFailure(ErrorMsg errorMsg);
}
