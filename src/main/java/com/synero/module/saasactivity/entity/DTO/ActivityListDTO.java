package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of activities.
 */
public class ActivityListDTO {
    private List<ActivityItemEntity> items;
    private MetaData.Meta _meta;

    /** Never null. */
    public List<ActivityItemEntity> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /** Never null; an absent page block reads as page 0 of 0 (no further page). */
    public MetaData.Meta get_meta() {
        if (_meta == null) {
            _meta = new MetaData.Meta();
        }
        return _meta;
    }
}
