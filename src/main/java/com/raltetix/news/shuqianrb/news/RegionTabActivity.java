/*
 * Hosts four tabbed screens for one region and switches between them from a row of bottom image
 * buttons. findView reads the hideBar extra and hides the bottom bar when it is true. It then adds
 * the tabs in the order list, video, subject, vote, each given the launching intent's "region"
 * string and the hideBar flag. initView registers this activity as the click listener for the four
 * icons, and onClick selects the matching tab index and sets only the tapped icon to its
 * highlighted image.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.raltetix.news.shuqianrb.R;

/**
 * 主面板
 */
public class RegionTabActivity extends TabActivity implements View.OnClickListener {

	/**
	 * 新闻TabSpec
	 */
	private final int TAB_NEWS = 0;
	/**
	 * 视频TabSpec
	 */
	private final int TAB_VIDEO = 1;
	/**
	 * 图片TabSpec
	 */
	private final int TAB_IMAGE = 1;
	/**
	 * 专题TabSpec
	 */
	private final int TAB_SUBJECT = 2;
	/**
	 * 投票TabSpec
	 */
	private final int TAB_VOTE = 3;

	/**
	 * 面板
	 */
	private TabHost mTabHost;

	/**
	 * 新闻imageView
	 */
	private ImageView mNewsImageView;
	/**
	 * 视频imageView
	 */
	private ImageView mVideoImageView;
	/**
	 * 专题imageView
	 */
	private ImageView mSubjectImageView;
	/**
	 * 投票imageView
	 */
	private ImageView mVoteImageView;

	/**
	 * 底部栏
	 */
	private LinearLayout bottomLinear;
	/**
	 * Read in findView before the tabs are added, since addTabSpec copies it into every tab's
	 * intent.
	 */
	private boolean hideBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_region_tab_activity);

		findView();
		initView();

	}

	private void findView() {

		bottomLinear = (LinearLayout) findViewById(R.id.linearLayout);
		hideBar = this.getIntent().getBooleanExtra("hideBar", false);
		if (hideBar) {
			bottomLinear.setVisibility(View.GONE);
		}
		mTabHost = getTabHost();

		// Tab indices follow this call order, 0 to 3, and onClick relies on it through TAB_NEWS,
		// TAB_VIDEO, TAB_SUBJECT and TAB_VOTE.
		addTabSpec("list", RegionNewsAcitvity.class);
		addTabSpec("video", RegionVideoNewsActivity.class);
		addTabSpec("subject", RegionSubjectActivity.class);
		addTabSpec("vote", RegionToupiaoActivity.class);

		mNewsImageView = (ImageView) findViewById(R.id.news_tab_news);
		mVideoImageView = (ImageView) findViewById(R.id.news_tab_video);
		mSubjectImageView = (ImageView) findViewById(R.id.news_tab_subject);
		mVoteImageView = (ImageView) findViewById(R.id.news_tab_vote);

	}

	private void initView() {

		mNewsImageView.setOnClickListener(this);
		mVideoImageView.setOnClickListener(this);
		mSubjectImageView.setOnClickListener(this);
		mVoteImageView.setOnClickListener(this);

	}

	private void addTabSpec(final String tagString, final Class<?> classes) {

		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		// An empty indicator gives the tab no visible label; switching happens through the bottom
		// images instead.
		tabSpec.setIndicator("");
		Intent intent = new Intent();
		// Each tab gets a fresh intent carrying the same region, so all four child screens show
		// the one region this activity was opened for.
		intent.putExtra("region", getIntent().getStringExtra("region"));
		intent.putExtra("hideBar", hideBar);
		intent.setClass(RegionTabActivity.this, classes);
		tabSpec.setContent(intent);

		mTabHost.addTab(tabSpec);

	}

	@Override
	public void onClick(View v) {

		// Each case selects its tab and resets the other three icons to their normal images, so
		// exactly one icon is highlighted after a tap.
		switch (v.getId()) {
		case R.id.news_tab_news:

			mTabHost.setCurrentTab(TAB_NEWS);

			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news_on);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;

		case R.id.news_tab_video:

			mTabHost.setCurrentTab(TAB_VIDEO);

			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView
					.setImageResource(R.drawable.news_tab_buttom_video_on);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;

		case R.id.news_tab_subject:

			mTabHost.setCurrentTab(TAB_SUBJECT);

			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject_on);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;

		case R.id.news_tab_vote:

			mTabHost.setCurrentTab(TAB_VOTE);

			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote_on);

			break;

		default:
			break;
		}

	}
}
