/*
 * Adapts a list of NewsModel items to text rows that show each item's title string; everything but
 * the text comes from TextListAdapter.
 */
package com.raltetix.news.shuqianrb.personInfo.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class PersonInfoFavoriteAdapter extends TextListAdapter<NewsModel> {
    public PersonInfoFavoriteAdapter(Context context, ArrayList<NewsModel> list) {
        // TextListAdapter takes the list first and the context second.
        super(list, context);
    }

    @Override
    protected String text(NewsModel m) {
        return m.getTitleString();
    }
}
