/*
 * Fills a three-column district grid from the "ChangeAreaList" extra and colours the district
 * stored last time for the same pid. onCreate sets three fields in order: the list, then pid, then
 * the stored index, which needs pid for its preference key. Only then is the adapter bound, and it
 * reads those fields directly. choose writes both preference values before finishing, so the
 * caller can read them as soon as the result arrives.
 */
package com.synero.module.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.viewholder.IFCategoryViewHolder;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.ArrayList;

/**
 * District picker, opened by IFMainFragment with extras "ChangeAreaList" (the districts) and "pid".
 * A tap saves the list under "areaJson" + pid and the chosen index under "areapos" + pid, the keys
 * IFMainFragment reads to put that district in place of its district tab, and returns
 * "ischange" = "yes".
 */
public class IFChangeAreaActivity extends BaseWiseActivity {

    private ArrayList<CategoryBean> areaList = new ArrayList<>();
    /**
     * Used when no "pid" extra is given. It suffixes both preference keys, so each pid keeps its
     * own stored list and index.
     */
    private String pid = "1";
    /**
     * -1 matches no position, so every cell stays black until a stored list exists.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_area_activity);
        setTitleView("切换区县");
        // A missing extra gives null, which leaves areaList empty and the grid blank.
        ArrayList<CategoryBean> list = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("ChangeAreaList");
        if (list != null) {
            areaList.addAll(list);
        }
        if (getIntent().getStringExtra("pid") != null) {
            pid = getIntent().getStringExtra("pid");
        }
        // The district saved last time is marked.
        if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "areaJson" + pid))) {
            // The index is read only when JSON is stored under areaJson + pid; otherwise selected
            // stays -1.
            selected = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_area);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter reads areaList and selected from the activity. Neither changes after
        // onCreate, so no notify call is ever needed.
        recyclerView.setAdapter(new RecyclerView.Adapter<IFCategoryViewHolder>() {
            @Override
            public IFCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new IFCategoryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.if_category_item, parent, false));
            }

            @Override
            public void onBindViewHolder(IFCategoryViewHolder holder, final int position) {
                holder.mTextView.setText(areaList.get(position).title);
                // For example, with selected = 2 the third cell is drawn in StandardRed and every
                // other cell in Black.
                holder.mTextView.setTextColor(ContextCompat.getColor(getContext(),
                        position == selected ? R.color.StandardRed : R.color.Black));
                // Only the text of the shared category holder is used, so the image and the
                // new-item dot are hidden on every bind.
                holder.mImageView.setVisibility(View.GONE);
                holder.mNewAddPoint.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the final value captured at bind time, and it is the index
                        // into areaList that gets stored.
                        choose(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return areaList.size();
            }
        });
    }

    private void choose(int position) {
        // The whole list is serialized, not just the tapped item, so the stored index can be
        // resolved against it later.
        PreferenceUtil.putString(getContext(), "areaJson" + pid, new GsonBuilder().create().toJson(areaList));
        PreferenceUtil.putInt(getContext(), "areapos" + pid, position);
        Intent intent = new Intent();
        // Only the "yes" extra and RESULT_OK signal a change; pressing back returns without
        // either.
        intent.putExtra("ischange", "yes");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
