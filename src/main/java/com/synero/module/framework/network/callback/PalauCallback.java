package com.synero.module.framework.network.callback;

import com.google.gson.internal.$Gson$Types;
import com.synero.module.framework.bean.RespondBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an okhttp-style request, parsed into T. Subclass it with a concrete type argument
 * (new PalauCallback&lt;DataResult&lt;X&gt;&gt;() {...}): mType is read from that argument and tells the
 * client what to parse the body into. A raw subclass gets Object.
 */
public abstract class PalauCallback<T> {

    public Type mType;

    public PalauCallback() {
        mType = typeArgument(getClass());
    }

    private static Type typeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        while (superclass instanceof Class && superclass != PalauCallback.class) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        if (superclass instanceof ParameterizedType) {
            return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }
        return Object.class;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(RespondBean respond);
}
