package com.synero.module.livenews.http;

import com.synero.module.framework.bean.DataResult;

/**
 * Answer of the news host: code, message and the payload under "data", the same envelope as
 * DataResult.
 */
public class ReadingDataResult<T> extends DataResult<T> {
}
