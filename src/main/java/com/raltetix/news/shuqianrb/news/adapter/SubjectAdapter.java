/*
 * Feeds a list from SubjectModel entries, choosing the row layout from each model's type. Subject
 * rows show a title and an image fetched by URL through a FinalBitmap. That loader is set up once
 * in the constructor to show the same default drawable while loading and when a load fails. More
 * rows show only their title.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.SubjectModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SubjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SubjectModel> subjectModellArrayList;
    /**
     * One loader shared by every row, so its loading and failure images apply to all image
     * requests.
     */
    private FinalBitmap fb;

    public SubjectAdapter(Context context,
                          ArrayList<SubjectModel> subjectModellArrayList) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.subjectModellArrayList = subjectModellArrayList;
        // The loader is created from the adapter's context, and the two config calls below must
        // precede any display call to take effect for it.
        fb = FinalBitmap.create(context);

        fb.configLoadingImage(R.drawable.news_subject_default);
        fb.configLoadfailImage(R.drawable.news_subject_default);

    }

    @Override
    public int getCount() {
        return subjectModellArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectModellArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The model at the position decides both the layout and the content of the row.
        SubjectModel subjectModel = subjectModellArrayList.get(position);

        // convertView is never reused. TYPE_SUBJECT inflates an image-and-title row, and TYPE_MORE a "more"
        // row with its title. Any other type returns convertView as passed, which may be null.
        switch (subjectModel.getType()) {
            case SubjectModel.TYPE_SUBJECT:
                convertView = inflater.inflate(R.layout.news_subject_list_item,
                        null);

                TextView titleTextView = (TextView) convertView
                        .findViewById(R.id.news_subject_list_item_title);

                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.news_subject_list_item_image);
                String urlString = subjectModel.getImgSrcString();
                // The view carries as its tag the URL it was last asked to show.
                imageView.setTag(urlString);
                // The image is requested asynchronously. Until it arrives, and if it fails, the
                // configured default drawable is shown.
                fb.display(imageView, urlString);

                titleTextView.setText(subjectModel.getTitleString());

                break;

            case SubjectModel.TYPE_MORE:
                convertView = inflater.inflate(
                        R.layout.news_news_list_item_more, null);
                TextView textView = (TextView) convertView
                        .findViewById(R.id.news_news_list_item_more);
                // A more row takes its label from the model's title, like a subject row does.
                textView.setText(subjectModel.getTitleString());
                break;

            default:
                break;
        }

        return convertView;
    }

}
