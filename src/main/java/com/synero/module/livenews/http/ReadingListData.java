package com.synero.module.livenews.http;

import com.synero.module.framework.bean.ListData;

/**
 * A page of a news-host list: the items under "list" and the counters cur_page and total_page,
 * the same shape as ListData.
 */
public class ReadingListData<T> extends ListData<T> {
}
