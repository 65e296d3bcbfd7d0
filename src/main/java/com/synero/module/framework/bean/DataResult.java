package com.synero.module.framework.bean;

/**
 * An API answer that carries a payload under "data" next to the code and message.
 */
public class DataResult<T> extends BaseResult {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
