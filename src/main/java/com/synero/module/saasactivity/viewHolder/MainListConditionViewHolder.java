/*
 * Binds the condition row of the activity list, which shows state, area and tag conditions as tags
 * in a TagFlowLayout. The first bind with non-null condition data builds one TagAdapter over that
 * entity's tag array and attaches it to the layout. Every later bind keeps that adapter and copies
 * the current state, area and tag ids and names into items 0, 1 and 2. It then calls
 * notifyDataChanged so that getView rebuilds each tag view from the updated entities.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class MainListConditionViewHolder extends EfficientViewHolder<ActivityEntity> {
    /**
     * Created on the first bind that has condition data and kept for the life of this holder, so
     * its item list is the array from that first entity.
     */
    private TagAdapter tagAdapter;

    public MainListConditionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ActivityEntity activityEntity) {
        TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tagFlowlayout);

        // With no condition data the flow layout stays as the last bind left it.
        if (activityEntity.conditionEntity == null) {
            return;
        }

        if (tagAdapter == null) {
            tagAdapter = new TagAdapter(activityEntity.conditionEntity.getArray()) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    TagEntity tagEntity = (TagEntity) o;
                    View tagView = getTagView(tagEntity);
                    // Only the area and tag slots can be hidden, and only when their name is the
                    // literal "全部". The state tag at position 0 is always shown.
                    if (position == 1 || position == 2) {
                        if (tagEntity.getName().equals("全部")) {
                            tagView.setVisibility(View.GONE);
                        } else {
                            tagView.setVisibility(View.VISIBLE);
                        }
                    }
                    return tagView;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
        }
        //设置状态
        ((TagEntity) tagAdapter.getItem(0)).setId(activityEntity.conditionEntity.getStateTag().getId());
        ((TagEntity) tagAdapter.getItem(0)).setName(activityEntity.conditionEntity.getStateTag().getName());

        //设置区域
        ((TagEntity) tagAdapter.getItem(1)).setId(activityEntity.conditionEntity.getAreaTag().getId());
        ((TagEntity) tagAdapter.getItem(1)).setName(activityEntity.conditionEntity.getAreaTag().getName());

        //设置标签
        ((TagEntity) tagAdapter.getItem(2)).setId(activityEntity.conditionEntity.getTagTag().getId());
        ((TagEntity) tagAdapter.getItem(2)).setName(activityEntity.conditionEntity.getTagTag().getName());

        // Needed because the items were changed in place. Without it the tags keep the text from
        // the previous bind.
        tagAdapter.notifyDataChanged();
    }

    /**
     * Each getView call gets a newly inflated TextView. Its selector background and selector text
     * color let it change look with its state.
     */
    private View getTagView(TagEntity o) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView mTextView = (TextView) mInflater.inflate(R.layout.activity_fragment_main_condition_tag, null,
                false);
        mTextView.setBackgroundResource(R.drawable.ss_activity_condition_tag_common_bg_selector);
        mTextView.setTextColor(getContext().getResources().getColor(R.color.ss_activity_condition_tag_common_selector));
        mTextView.setText(o.getName());
        return mTextView;
    }

}
