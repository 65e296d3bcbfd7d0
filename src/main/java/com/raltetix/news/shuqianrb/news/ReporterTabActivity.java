/*
 * Hosts four reporter screens as tabs and switches between them with four image buttons instead of
 * tab indicators. findView adds the tabs in the order news, video, subject, vote, so they get
 * indexes 0 to 3. onClick selects the tab for the pressed button and resets all four images, so
 * only that button shows its "_on" drawable.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.raltetix.news.shuqianrb.R;

public class ReporterTabActivity extends TabActivity implements View.OnClickListener{

	private ImageView mNewsImageView;
	private ImageView mVideoImageView;
	private ImageView mSubjectImageView;
	private ImageView mVoteImageView;
	private TabHost mTabHost;

	/**
	 * TAB_NEWS, TAB_VIDEO, TAB_SUBJECT and TAB_VOTE match the order of the addTabSpec calls in
	 * findView.
	 */
	private final int TAB_NEWS = 0;
	private final int TAB_VIDEO = 1;
	private final int TAB_IMAGE = 1;
	private final int TAB_SUBJECT = 2;
	private final int TAB_VOTE = 3;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_region_tab_activity);
		findView();
		initView();
	}

	/**
	 * 查看控件
	 */
	private void findView() {
		// mTabHost must be set before addTabSpec runs, since addTabSpec uses it.
		mTabHost = getTabHost();
		addTabSpec("list",ReporterNewsAcitvity.class);
		addTabSpec("video",ReporterVideoNewsActivity.class);
		addTabSpec("subject",ReporterSubjectActivity.class);
		addTabSpec("vote",ReporterToupiaoActivity.class);
		
		mNewsImageView = (ImageView) findViewById(R.id.news_tab_news);
		mVideoImageView = (ImageView)findViewById(R.id.news_tab_video);
		mSubjectImageView = (ImageView)findViewById(R.id.news_tab_subject);
		mVoteImageView = (ImageView)findViewById(R.id.news_tab_vote);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mNewsImageView.setOnClickListener(this);
		mVideoImageView.setOnClickListener(this);
		mSubjectImageView.setOnClickListener(this);
		mVoteImageView.setOnClickListener(this);
	}
	
	/** 
	 * TabActivity增加子页
	 * @param tagString
	 * @param classes
	 */
	private void addTabSpec(String tagString, Class<?> classes) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		// An empty label, because the image views drive tab selection.
		tabSpec.setIndicator("");
		// The tab's content is an Intent, so the TabHost runs the given activity inside the tab.
		tabSpec.setContent(new Intent(this, classes));
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onClick(View v) {
		// Each case sets the current tab and all four images, so the highlight always matches the
		// selected tab.
		switch (v.getId()) {
		case R.id.news_tab_news:
			mTabHost.setCurrentTab(TAB_NEWS);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news_on);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mSubjectImageView.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);
			break;
		case R.id.news_tab_video:
			mTabHost.setCurrentTab(TAB_VIDEO);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video_on);
			mSubjectImageView.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);
			break;

			case R.id.news_tab_subject:
				mTabHost.setCurrentTab(TAB_SUBJECT);
				mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
				mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
				mSubjectImageView.setImageResource(R.drawable.news_tab_buttom_subject_on);
				mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);
				break;
			case R.id.news_tab_vote:
				mTabHost.setCurrentTab(TAB_VOTE);
				mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
				mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
				mSubjectImageView.setImageResource(R.drawable.news_tab_buttom_subject);
				mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote_on);
				break;
			default:
				break;
			}
	}
}
