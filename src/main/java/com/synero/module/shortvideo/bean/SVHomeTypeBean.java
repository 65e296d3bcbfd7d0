/*
 * One row of the short-video home grid, where show_type picks the row kind and the matching field
 * carries its data. The fragments set 1 for the header row, whose topic metadata arrives later,
 * and 3 for thread rows, which hold stBean.
 */
package com.synero.module.shortvideo.bean;

import com.synero.module.framework.bean.MetaData;

import java.io.Serializable;

public class SVHomeTypeBean implements Serializable {

    private int show_type;

    private SVHomeThreadsBean stBean;

    /**
     * Filled on the header row when the topic request succeeds.
     */
    private MetaData<SVTopicBean> topicBeanMetaData;

    private  SVTopicBean topicBean;



    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public SVHomeThreadsBean getStBean() {
        return stBean;
    }

    public void setStBean(SVHomeThreadsBean stBean) {
        this.stBean = stBean;
    }

    public MetaData<SVTopicBean> getTopicBeanMetaData() {
        return topicBeanMetaData;
    }

    public void setTopicBeanMetaData(MetaData<SVTopicBean> topicBeanMetaData) {
        this.topicBeanMetaData = topicBeanMetaData;
    }

    public SVTopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(SVTopicBean topicBean) {
        this.topicBean = topicBean;
    }
}
