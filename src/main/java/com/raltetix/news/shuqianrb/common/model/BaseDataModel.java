package com.raltetix.news.shuqianrb.common.model;

/** An answer of the old servers with its data. */
public class BaseDataModel<T> extends BaseModel {
    private T data;

    public BaseDataModel() {
    }

    public T getData() {
        return data;
    }
}
