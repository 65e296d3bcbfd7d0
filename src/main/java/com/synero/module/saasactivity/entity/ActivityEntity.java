package com.synero.module.saasactivity.entity;

import com.synero.module.ad.bean.AdCollection;

/**
 * One row of the activity list; type is one of ListRecyclerAdapter's VIEW_TYPE constants and
 * picks which of the other fields the row uses.
 */
public class ActivityEntity {
    public int type;
    /** Ad row. */
    public AdCollection ads;
    /** Condition row: the filters in use. */
    public SelectedTagsEntity conditionEntity;
    /** Activity row: the left (or only) activity. */
    public ActivityItemEntity leftItemEntity;
    /** Activity row with two cards: the right activity, null for an odd last one. */
    public ActivityItemEntity rightItemEntity;
}
