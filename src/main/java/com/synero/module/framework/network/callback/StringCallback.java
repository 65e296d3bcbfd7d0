package com.synero.module.framework.network.callback;

import okhttp3.Call;

/**
 * Receives a request's body as text. Both methods are called on the main thread. A status outside
 * 200-299 counts as an error.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
