package com.synero.module.saasactivity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the activity list: state, area and tag. A new instance filters nothing (ids "",
 * names "全部").
 */
public class SelectedTagsEntity {
    public static final String ALL = "全部";

    private TagEntity stateTag = newTag("", ALL);
    private TagEntity areaTag = newTag("", ALL);
    private TagEntity tagTag = newTag("", ALL);

    public TagEntity getStateTag() {
        return stateTag;
    }

    public void setStateTag(TagEntity stateTag) {
        this.stateTag = stateTag;
    }

    public TagEntity getAreaTag() {
        return areaTag;
    }

    public void setAreaTag(TagEntity areaTag) {
        this.areaTag = areaTag;
    }

    public TagEntity getTagTag() {
        return tagTag;
    }

    public void setTagTag(TagEntity tagTag) {
        this.tagTag = tagTag;
    }

    /**
     * Copies of the state, area and tag filters, in that order, for the condition row's tags.
     */
    public List<TagEntity> getArray() {
        List<TagEntity> array = new ArrayList<>();
        array.add(newTag(stateTag.getId(), stateTag.getName()));
        array.add(newTag(areaTag.getId(), areaTag.getName()));
        array.add(newTag(tagTag.getId(), tagTag.getName()));
        return array;
    }

    private static TagEntity newTag(String id, String name) {
        TagEntity tag = new TagEntity();
        tag.setId(id);
        tag.setName(name);
        return tag;
    }
}
