/*
 * Holds the filter values the conditions request returns, in three lists.
 */
package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.saasactivity.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The values the activity list can be filtered by: states, areas and tags.
 */
public class ConditionListDTO {
    private List<TagEntity> states;
    private List<TagEntity> areas;
    private List<TagEntity> tags;

    /**
     * An absent list yields a new empty list on each call, so adding to it never changes this
     * object.
     */
    public List<TagEntity> getStates() {
        return states == null ? new ArrayList<TagEntity>() : states;
    }

    public List<TagEntity> getAreas() {
        return areas == null ? new ArrayList<TagEntity>() : areas;
    }

    public List<TagEntity> getTags() {
        return tags == null ? new ArrayList<TagEntity>() : tags;
    }
}
