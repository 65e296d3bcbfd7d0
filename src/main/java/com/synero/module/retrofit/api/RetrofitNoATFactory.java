/*
 * Returns a service implementation for the given interface by delegating straight to the shared
 * HttpFactory instance; nothing is stored here.
 */
package com.synero.module.retrofit.api;

import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.retrofit2.IBaseService;

public class RetrofitNoATFactory {
    public static <T extends IBaseService> T getRetrofitNormal(Class<T> cls) {
        return HttpFactory.INSTANCE.getService(cls);
    }
}
