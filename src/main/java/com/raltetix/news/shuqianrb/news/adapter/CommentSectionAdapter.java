/*
 * Renders a comment thread. Each top-level comment becomes one row with its author, date and text,
 * plus one nested row per reply, built by initChildComment and stacked in the row's child layout.
 * The reply button posts a message, carrying that comment's order id, to the Handler passed in, so
 * the handler's owner decides what a reply does. Rows are inflated fresh for every position, so
 * replies added to the child layout never pile up on a reused view.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.NewsCommentModel;

import java.util.LinkedList;

public class CommentSectionAdapter extends BaseAdapter {
	/**
	 * This constructor leaves the list, inflater and handler null. getCount then reports zero, so
	 * nothing is rendered.
	 */
	public CommentSectionAdapter() {

	}

	public CommentSectionAdapter(Context context,
			LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> commentList, Handler handle) {
		this.mContext = context;
		this.mCommentList = commentList;
		inflater = LayoutInflater.from(mContext);
		mHandler = handle;
	}

	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList;

	public Context mContext;
	private LayoutInflater inflater;

	private Handler mHandler;

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mCommentList != null ? mCommentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No backing item is exposed here. Whoever needs a comment reads it from the list that was
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder only groups the found views for this call. It is never stored as a tag,
		// because each call inflates its own view.
		ViewCommentHoder mHodler = new ViewCommentHoder();
		View view = inflater.inflate(R.layout.news_comment_first_item, null);
		mHodler.nameTextView = (TextView) view.findViewById(R.id.news_comment_first_item_title);
		mHodler.timeTextView = (TextView) view.findViewById(R.id.news_comment_first_item_time);
		mHodler.contentTextView = (TextView) view.findViewById(R.id.news_comment_first_item_content);

		mHodler.mReplayBtn = (ImageButton) view.findViewById(R.id.news_comment_first_replay);
		mHodler.childCommentLayout = (LinearLayout) view.findViewById(R.id.childCommentLayout);
		// Adds one reply row per child, in list order. The child index passed on decides each
		// row's background.
		if (mCommentList.get(position).getChild() != null)
			for (int i = 0; i < mCommentList.get(position).getChild().size(); i++) {
				mHodler.childCommentLayout.addView(initChildComment(position, i));
			}

		if (mCommentList != null) {
			mHodler.nameTextView.setText(mCommentList.get(position).getUserName());
			mHodler.timeTextView.setText(mCommentList.get(position).getCreatedDate());
			mHodler.contentTextView.setText(mCommentList.get(position).getComment());
		}

		// The listener reads the comment at this final position when the click happens, from the
		// list as it is at that time.
		mHodler.mReplayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Message msg = new Message();
				// Message code 0, with the order id under this bundle key, is what reaches the
				// handler. Its receiver relies on both, so they must change together.
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("NewsCommentActivity_BUNDLE_KEY", mCommentList.get(position).getOrderid());
				msg.setData(bundle);
				mHandler.sendMessage(msg);


			}
		});
		return view;
	}


	/**
	 * Builds the view for reply rowid of comment position and returns null when that comment has
	 * no replies. getView only calls it inside its loop over existing replies.
	 */
	private View initChildComment(int position, int rowid) {
		View convertView = null;
		if (mCommentList.get(position).getChild() != null) {
			ViewCommentHoder mHodlerChild = new ViewCommentHoder();
			convertView = inflater.inflate(R.layout.news_comment_second_item, null);
			mHodlerChild.nameTextView = (TextView) convertView.findViewById(R.id.news_comment_second_item_title);
			mHodlerChild.timeTextView = (TextView) convertView.findViewById(R.id.news_comment_second_item_time);
			mHodlerChild.contentTextView = (TextView) convertView.findViewById(R.id.news_comment_second_item_content);
			mHodlerChild.childCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.news_comment_second_layout);

			// The first reply (rowid 0) gets one background and every later reply the other. Three
			// replies show news_comment_second_item, then news_comment_second_two_item twice.
			if (rowid >= 1) {
				mHodlerChild.childCommentLayout.setBackgroundResource(R.drawable.news_comment_second_two_item);
			} else {
				mHodlerChild.childCommentLayout.setBackgroundResource(R.drawable.news_comment_second_item);
			}

			mHodlerChild.nameTextView.setText(mCommentList.get(position).getChild().get(rowid).getUserName());
			mHodlerChild.timeTextView.setText(mCommentList.get(position).getChild().get(rowid).getCreatedDate());
			mHodlerChild.contentTextView.setText(mCommentList.get(position).getChild().get(rowid).getComment());
		}
		return convertView;
	}

	/**
	 * Shared by top-level and reply rows. Reply rows leave mReplayBtn unset and use
	 * childCommentLayout for their own frame.
	 */
	class ViewCommentHoder {
		public TextView nameTextView;
		public TextView timeTextView;
		public TextView contentTextView;

		public ImageButton mReplayBtn;
		public LinearLayout childCommentLayout;
	}
}
