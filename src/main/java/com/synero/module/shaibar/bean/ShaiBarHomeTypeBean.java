package com.synero.module.shaibar.bean;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.MetaData;

import java.util.List;

/**
 * Payload of the forum home requests (baoliaos/default, baoliaos/index, bbs/index) and, at the
 * same time, one row of ShaiBarbbsMainTypeAdapter: show_type picks the row kind and only the
 * field of that kind is set on a row.
 */
public class ShaiBarHomeTypeBean {

    /** Row kind: 0 topic header, 1 asking, 2 circles, 3 topics title, 4 order toggle, 5 thread, 6 topic, 7 ad + circles. */
    public int show_type;
    /** Top ad of the home header row (position 41301). */
    public AdCollection adsTopApp;

    private MetaData<ShaiBarThreadsDetailBean> baoliao;
    private CategorysBean categorys;
    private HuatiBean topics;
    private bbsAskingBean wenba;
    private QuanziBean quanzi;
    private String order;

    private ShaiBarThreadsDetailBean baoliaoItem;
    private HuatiBean.HuatiItemsBean huatiItemsBean;
    private ShaiBarTopicBean topicBean;

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public MetaData<ShaiBarThreadsDetailBean> getBaoliao() {
        return baoliao;
    }

    public CategorysBean getCategorys() {
        return categorys;
    }

    public void setCategorys(CategorysBean categorys) {
        this.categorys = categorys;
    }

    public HuatiBean getTopics() {
        return topics;
    }

    public bbsAskingBean getWenba() {
        return wenba;
    }

    public QuanziBean getQuanzi() {
        return quanzi;
    }

    public String getOrder() {
        return order;
    }

    public ShaiBarThreadsDetailBean getBaoliaoItem() {
        return baoliaoItem;
    }

    public void setBaoliaoItem(ShaiBarThreadsDetailBean baoliaoItem) {
        this.baoliaoItem = baoliaoItem;
    }

    public HuatiBean.HuatiItemsBean getHuatiItemsBean() {
        return huatiItemsBean;
    }

    public void setHuatiItemsBean(HuatiBean.HuatiItemsBean huatiItemsBean) {
        this.huatiItemsBean = huatiItemsBean;
    }

    public ShaiBarTopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(ShaiBarTopicBean topicBean) {
        this.topicBean = topicBean;
    }

    /** The circles (categories) of the forum. */
    public static class CategorysBean {
        private List<ShaiBarCircleItemBean> items;

        public List<ShaiBarCircleItemBean> getItems() {
            return items;
        }
    }

    /** The topics block: a title and its topics. */
    public static class HuatiBean {
        private String title;
        private List<HuatiItemsBean> items;

        public String getTitle() {
            return title;
        }

        public List<HuatiItemsBean> getItems() {
            return items;
        }

        /**
         * One topic. Also stored as JSON in the preference "shaibar_topics", which the composer
         * reads back as ShaiBarTopicItemBean (same "id" and "title").
         */
        public static class HuatiItemsBean {
            private String id;
            private String title;
            private String content;
            private String join_people;
            private String cover;
            private int huatiIndex;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getJoin_people() {
                return join_people;
            }

            public String getCover() {
                return cover;
            }

            public int getHuatiIndex() {
                return huatiIndex;
            }

            public void setHuatiIndex(int huatiIndex) {
                this.huatiIndex = huatiIndex;
            }
        }
    }

    /** The circles block of the "bbs" home variant. */
    public static class QuanziBean {
        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String id;
            private String name;
            private String image;
            private String description;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
