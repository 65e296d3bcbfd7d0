/*
 * Keeps two filter selections: pending, which the tag groups show and taps change, and confirmed,
 * which is copied from pending on the confirm button and handed to the listener. Each group's
 * adapter renders its list directly, and every group list begins with a no-filter entry of id "",
 * so reset picks entry 0 and a fresh selection highlights it. Values are fetched from the
 * conditions request until one succeeds; until then each group holds only its default entry.
 * Selections are stored as copies, so editing a list entry or pending does not change confirmed.
 */
package com.synero.module.saasactivity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.DTO.ConditionListDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter panel of the activity list: one choice each of state, area and tag. It starts hidden;
 * "确定" hands the chosen filters to the TagSelectListener, "重置" goes back to no filter.
 * restView() drops choices that were not confirmed and loads the values if they are missing.
 */
public class ConditionView extends LinearLayout {

    /** Receives the filters the user confirmed. */
    public interface TagSelectListener {
        void success(SelectedTagsEntity selectedTagsEntity);
    }

    /** Name of the state entry that filters nothing; the list starts with it. */
    private static final String STATE_DEFAULT_NAME = "热门";

    /**
     * These lists are handed to the adapters in init, so they are cleared and refilled in place
     * rather than replaced.
     */
    private final List<TagEntity> states = new ArrayList<>();
    private final List<TagEntity> areas = new ArrayList<>();
    private final List<TagEntity> tags = new ArrayList<>();
    private TagAdapter<TagEntity> stateAdapter;
    private TagAdapter<TagEntity> areaAdapter;
    private TagAdapter<TagEntity> tagAdapter;

    /** The confirmed filters, and the choices shown in the panel. */
    private SelectedTagsEntity confirmed = new SelectedTagsEntity();
    private final SelectedTagsEntity pending = new SelectedTagsEntity();

    private TagSelectListener tagSelectListener;
    /**
     * Set only when the conditions request succeeds, so a failed load is retried on the next
     * restView.
     */
    private boolean loaded;

    public ConditionView(Context context) {
        super(context);
        init(context);
    }

    public ConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.activity_condition_view, this, true);
        // SelectedTagsEntity names its default state "全部"; renaming it here matches the state
        // group's default entry.
        confirmed.getStateTag().setName(STATE_DEFAULT_NAME);
        // The defaults go in before binding so every group has an entry 0 for reset to use, even
        // if the request never succeeds.
        addDefaults();
        stateAdapter = bindGroup((TagFlowLayout) findViewById(R.id.tfl_state), states, 0);
        areaAdapter = bindGroup((TagFlowLayout) findViewById(R.id.tfl_area), areas, 1);
        tagAdapter = bindGroup((TagFlowLayout) findViewById(R.id.tfl_tag), tags, 2);
        // pending starts as a copy of confirmed, so both begin with no filter.
        copy(confirmed, pending);

        findViewById(R.id.btn_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0, states.get(0));
                choose(1, areas.get(0));
                choose(2, tags.get(0));
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance each time, so an object a listener received earlier is not
                // changed by later confirms.
                confirmed = new SelectedTagsEntity();
                copy(pending, confirmed);
                if (tagSelectListener != null) {
                    tagSelectListener.success(confirmed);
                }
            }
        });
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    /**
     * Shows the confirmed filters again, before the panel slides in.
     */
    public void restView() {
        // Copying confirmed back discards taps made since the last confirm.
        copy(confirmed, pending);
        refreshGroups();
        if (!loaded) {
            loadConditions();
        }
    }

    private void loadConditions() {
        HttpFactory.INSTANCE.getService(ActivityService.class).getConditions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ConditionListDTO>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ConditionListDTO conditions) {
                        loaded = true;
                        states.clear();
                        areas.clear();
                        tags.clear();
                        // The default entries go back first, keeping them at index 0 ahead of the
                        // server's values. A pending id not among the new values leaves its group
                        // with nothing highlighted.
                        addDefaults();
                        states.addAll(conditions.getStates());
                        areas.addAll(conditions.getAreas());
                        tags.addAll(conditions.getTags());
                        refreshGroups();
                    }
                });
    }

    /** Each group starts with the entry that filters nothing. */
    private void addDefaults() {
        states.add(tag("", STATE_DEFAULT_NAME));
        areas.add(tag("", SelectedTagsEntity.ALL));
        tags.add(tag("", SelectedTagsEntity.ALL));
    }

    private TagAdapter<TagEntity> bindGroup(TagFlowLayout layout, List<TagEntity> values, final int group) {
        TagAdapter<TagEntity> adapter = new TagAdapter<TagEntity>(values) {
            @Override
            public View getView(FlowLayout parent, int position, final TagEntity tagEntity) {
                TextView tagView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.activity_fragment_main_condition_tag, parent, false);
                tagView.setBackgroundResource(R.drawable.ss_activity_condition_tag_common_bg_selector);
                tagView.setTextColor(getResources().getColorStateList(R.color.ss_activity_condition_tag_common_selector));
                tagView.setText(tagEntity.getName());
                // The highlight is decided by id against the pending choice, so the default entry
                // with id "" is highlighted when that group filters nothing.
                tagView.setSelected(TextUtils.equals(tagEntity.getId(), chosen(group).getId()));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(group, tagEntity);
                    }
                });
                return tagView;
            }
        };
        layout.setAdapter(adapter);
        return adapter;
    }

    /**
     * Group 0 is state, 1 is area, and any other number is tag; choose uses the same numbering.
     */
    private TagEntity chosen(int group) {
        if (group == 0) {
            return pending.getStateTag();
        }
        return group == 1 ? pending.getAreaTag() : pending.getTagTag();
    }

    private void choose(int group, TagEntity value) {
        // The entry is copied so pending never shares an object with the lists.
        TagEntity chosen = tag(value.getId(), value.getName());
        if (group == 0) {
            pending.setStateTag(chosen);
        } else if (group == 1) {
            pending.setAreaTag(chosen);
        } else {
            pending.setTagTag(chosen);
        }
        // Every group is redrawn, since getView reads the highlight from pending.
        refreshGroups();
    }

    private void refreshGroups() {
        stateAdapter.notifyDataChanged();
        areaAdapter.notifyDataChanged();
        tagAdapter.notifyDataChanged();
    }

    private static void copy(SelectedTagsEntity from, SelectedTagsEntity to) {
        to.setStateTag(tag(from.getStateTag().getId(), from.getStateTag().getName()));
        to.setAreaTag(tag(from.getAreaTag().getId(), from.getAreaTag().getName()));
        to.setTagTag(tag(from.getTagTag().getId(), from.getTagTag().getName()));
    }

    private static TagEntity tag(String id, String name) {
        TagEntity tag = new TagEntity();
        tag.setId(id);
        tag.setName(name);
        return tag;
    }
}
