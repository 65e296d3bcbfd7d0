/*
 * Shows an image set passed in the intent. A background thread fetches the set's images with
 * GetImageNewsDetail, and parse turns the JSON into models. The UI thread then fills the shared
 * images list, binds it to the Gallery and selects the first image. Selecting an item shows its
 * description; the right button passes the list to the thumbnail screen, and the Index it returns
 * is shown through show.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.ImageNewsDetailAdapter;
import com.raltetix.news.shuqianrb.news.model.ImageNewsDetailModel;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An image set (extra ImageNewsListItemModel): its images one at a time with their descriptions
 * (GetImageNewsDetail); the right button opens the thumbnails, and the one picked is shown.
 */
public class NewsImageNewsDetailActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches against the thumbnail screen's result.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Filled once, on the UI thread, after a successful download; the gallery adapter and the
     * thumbnail screen both read it.
     */
    private final ArrayList<ImageNewsDetailModel> images = new ArrayList<ImageNewsDetailModel>();
    private Gallery gallery;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.news_image_news_detail_activity);
        // The set arrives as a Serializable extra; its title and id are reused by the button and
        // the download below.
        final ImageNewsListItemModel set = (ImageNewsListItemModel) getIntent().getSerializableExtra("ImageNewsListItemModel");
        setTitle(set.getNewsTitleString());
        gallery = (Gallery) findViewById(R.id.news_image_news_detail_gallery);
        description = (TextView) findViewById(R.id.news_image_news_detail_text);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                description.setText(images.get(position).getDescriptionString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setRightBtn("全部");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsImageNewsDetailActivity.this, NewsImageNewsDetailAllImageActivity.class);
                // Pressed before the download ends, this hands the thumbnail screen an empty list.
                intent.putExtra("ImageNewsDetailModelList", images);
                intent.putExtra("NewsTitle", set.getNewsTitleString());
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        // The HTTP call runs off the UI thread; views and images are touched only back on it
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final ArrayList<ImageNewsDetailModel> list = parse(set.getNewsIdString(),
                        HttpConnUtil.getHttpContent(Constant.URL + "?method=GetImageNewsDetail&newsId="
                                + set.getNewsIdString() + "&appVersion=" + Constant.appVersion));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // parse returns null on any failure to read the response, so nothing is
                        // added and the gallery gets no adapter.
                        if (list == null) {
                            Toast.makeText(NewsImageNewsDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        images.addAll(list);
                        gallery.setAdapter(new ImageNewsDetailAdapter(NewsImageNewsDetailActivity.this, images));
                        show(0);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds one model per element of the response's list array, tagging each with the set id.
     * src, smallSrc and description are required, so one missing key fails the whole set: three
     * items with the second lacking src give null, not one item.
     */
    private static ArrayList<ImageNewsDetailModel> parse(String setId, String response) {
        ArrayList<ImageNewsDetailModel> list = new ArrayList<ImageNewsDetailModel>();
        try {
            JSONArray array = new JSONObject(response).getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ImageNewsDetailModel m = new ImageNewsDetailModel();
                m.setImageNewsListId(setId);
                m.setSrcString(item.getString("src"));
                m.setSmallSrcString(item.getString("smallSrc"));
                m.setDescriptionString(item.getString("description"));
                list.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    private void show(int index) {
        // Indexes past the end are ignored, e.g. Index 5 with three images changes nothing.
        if (index < images.size()) {
            gallery.setSelection(index);
            description.setText(images.get(index).getDescriptionString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // Without an Index extra, the first image is shown.
            show(data.getIntExtra("Index", 0));
        }
    }
}
