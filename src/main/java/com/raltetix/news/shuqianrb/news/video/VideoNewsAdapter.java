/*
 * Shows each video in the shared list by its title through TextListAdapter; the activity changes
 * the list itself and calls notifyDataSetChanged to redraw.
 */
package com.raltetix.news.shuqianrb.news.video;

import android.content.Context;

import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class VideoNewsAdapter extends TextListAdapter<VideoNewsModel> {
    public VideoNewsAdapter(Context context, ArrayList<VideoNewsModel> list) {
        super(list, context);
    }

    @Override
    protected String text(VideoNewsModel m) {
        return m.getTitle();
    }
}
