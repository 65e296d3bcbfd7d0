package com.synero.module.framework.config.util;

/**
 * Told when the server app config has been handled. It is called after a failure too, so the
 * caller can go on with the config it already has.
 */
public interface ConfigDataCallBack {

    void onSuccess();
}
