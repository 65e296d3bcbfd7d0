package com.synero.module.framework.Interface;

/**
 * Implemented by a web page host that can listen for a shake of the device. The JS bridge calls
 * it with the id of the page callback that should be told about the shake.
 */
public interface ShakeInterface {

    void gotoShakeListener(String callbackId);
}
