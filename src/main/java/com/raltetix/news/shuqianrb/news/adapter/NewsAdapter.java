/*
 * Binds a mixed news feed to recycled rows. One layout holds the news, ad and more sublayouts, and
 * each bind shows one of them and hides the other two. A ViewHolder built at inflation caches
 * every view and the title's original colors, so a reused row can return to its unread look.
 * Images load through a FinalBitmap set up in the constructor, with one placeholder for both
 * loading and failure.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.NewsModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Rows come in three kinds chosen by NewsModel.getType(): TYPE_NEWS is a news item, TYPE_AD an ad image, TYPE_MORE a
 * "more" text. All share one layout, and each case shows one of three sublayouts.
 */
public class NewsAdapter extends BaseAdapter {
	private ArrayList<NewsModel> newsModelArrayList;

	private LayoutInflater inflater;

	private FinalBitmap fb;

	private final String TAG = "NewsAdapter";

	public NewsAdapter(Context context, ArrayList<NewsModel> newsModelArrayList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		// Configured once, so every news and ad image shares news_list_pic while loading and on
		// failure.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);

	}

	@Override
	public int getCount() {
		
		// A null list counts as zero rows.
		return newsModelArrayList == null ? 0 : newsModelArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not a stable identity for a news item.
		return position;
	}

	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only when no recycled row is given. The holder stored
		// as the tag saves those lookups when a row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_news_list_item, null);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_title);
			// Saved before any color change, so that when a row that showed a read item is reused,
			// its original colors can be restored.
			holder.titleDefaultColors = holder.titleTextView.getTextColors();
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_content);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_time);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_image);
			holder.playImageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_image_play);
			holder.newsLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_news);
			holder.adLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_ad);
			holder.moreLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_more);

			holder.adImageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_ad_image);

			holder.textView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsModel newsModel = newsModelArrayList.get(position);
		// A type other than TYPE_NEWS, TYPE_AD or TYPE_MORE leaves a recycled view as the previous row left it.
		switch (newsModel.getType()) {
			case NewsModel.TYPE_NEWS :
				holder.titleTextView.setText(newsModel.getTitleString());
				
				// Read items turn grey. Unread items must set the saved colors explicitly, because
				// a recycled row may still be grey from an earlier item.
				if(newsModel.isReaded()){
					holder.titleTextView.setTextColor(context.getResources().getColor(R.color.live_bottom_gray));
				} else {
					holder.titleTextView.setTextColor(holder.titleDefaultColors);
				}

				holder.contentTextView.setText(newsModel.getContentString());
				holder.timeTextView.setText(newsModel.getTimeString());
				// Both branches make the image visible. An empty source shows the bundled
				// news_list_pic instead of starting a download.
				if (!TextUtils.isEmpty(newsModel.getImgSrcString())) {
					holder.imageView.setVisibility(View.VISIBLE);
					String urlString = newsModel.getImgSrcString();
					fb.display(holder.imageView, urlString);
				} else {
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setImageResource(R.drawable.news_list_pic);
				}

				// Each case sets all three sublayouts, because a recycled row may come from a row
				// of any kind.
				holder.moreLayout.setVisibility(View.GONE);
				holder.adLayout.setVisibility(View.GONE);
				holder.newsLayout.setVisibility(View.VISIBLE);
				break;
			case NewsModel.TYPE_AD :
				String urlString = newsModel.getImgSrcString();
				// The ad image is tagged with its URL before FinalBitmap loads it.
				holder.adImageView.setTag(urlString);

				fb.display(holder.adImageView, newsModel.getImgSrcString());

				holder.moreLayout.setVisibility(View.GONE);
				holder.adLayout.setVisibility(View.VISIBLE);
				holder.newsLayout.setVisibility(View.GONE);
				break;
			case NewsModel.TYPE_MORE :
				// The more row uses the model's content string as its label.
				holder.textView.setText(newsModel.getContentString());
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.adLayout.setVisibility(View.GONE);
				holder.newsLayout.setVisibility(View.GONE);
				break;
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter. playImageView is found at inflation,
	 * but no case in getView changes it.
	 */
	static class ViewHolder {
		TextView titleTextView;
		ColorStateList titleDefaultColors;
		TextView contentTextView;
		TextView timeTextView;
		ImageView imageView;
		ImageView playImageView;
		RelativeLayout newsLayout;
		RelativeLayout adLayout;
		RelativeLayout moreLayout;

		ImageView adImageView;

		TextView textView;
	}


}
