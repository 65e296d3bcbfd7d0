package com.synero.module.shaibar.bean;

import com.synero.module.framework.bean.MetaData;

import java.util.List;

/**
 * One page of a topic's threads (baoliaos/topics/{topic_id}/threads) with the topic itself.
 */
public class ShaiBarHuatiListBean {
    private ShaiBarTopicBean topic;
    private List<ShaiBarThreadsDetailBean> items;
    private MetaData.Meta _meta;

    public ShaiBarTopicBean getTopic() {
        return topic;
    }

    public List<ShaiBarThreadsDetailBean> getItems() {
        return items;
    }

    public MetaData.Meta get_meta() {
        return _meta;
    }
}
