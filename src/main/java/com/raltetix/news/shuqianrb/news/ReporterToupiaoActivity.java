/*
 * Shows a swipeable set of polls, lets the user pick one of up to three options on the current
 * poll, and submits the vote while remembering locally which polls were already voted.
 * LoadVoteData fetches the poll id list together with the first poll into temp. VoteAdapter then
 * pages through one view per id, and LoadContentTask fetches any poll not yet in temp and puts it
 * at its id's index. The CirclFlow indicator reports page changes to setButton, which restyles the
 * single vote button from the poll's state, the stored vote flag and the chosen option. Tapping
 * the button runs dialog, which after a short delay starts LoadMobileVote; on success that task
 * stores the vote flag, bumps the local count and redraws the page.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.subway.entity.ListVoteidImp;
import com.raltetix.news.shuqianrb.subway.entity.MobileVoteImp;
import com.raltetix.news.shuqianrb.subway.entity.voteitemImp;
import com.raltetix.news.shuqianrb.subway.util.RestService;
import com.raltetix.news.shuqianrb.subway.vote.CirclFlow;
import com.raltetix.news.shuqianrb.subway.vote.ImageThreadLoader;
import com.raltetix.news.shuqianrb.subway.vote.ViewFlow;
import com.raltetix.news.shuqianrb.util.widget.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ReporterToupiaoActivity extends BaseActivity {
	/**
	 * Polls indexed like the id array of the first entry. Index 0 is the list object from
	 * LoadVoteData, which holds both the full id array and the first poll; later indexes are
	 * filled by LoadContentTask and may be null where a gap was padded.
	 */
	private List<ListVoteidImp> temp;
	CirclFlow mCircl;
	private static final String LOG_TAG = ReporterToupiaoActivity.class
			.getName();
	public ViewFlow viewFlow;
	Handler handler;
	VoteAdapter voteAdapter;
	Button m_vote_button;
	RelativeLayout relative;
	Context m_context;
	MyApplication application = null;
	/**
	 * One boolean per poll id, set to true only after the server accepts a vote for that poll;
	 * read to choose the button look and the thank-you line.
	 */
	private SharedPreferences sf;

	/**
	 * Last page index passed in by the indicator listener.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.wxsz_toupiao_layout);
		setTitle("投票");
		application = (MyApplication) getApplicationContext();
		sf = getSharedPreferences("toupiao", Context.MODE_PRIVATE);
		m_context = this;
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		m_vote_button = (Button) findViewById(R.id.framelayout_vote_button);
		mCircl = (CirclFlow) findViewById(R.id.myCirclFlow);
		// Content starts hidden with only the progress layout showing; LoadVoteData reveals it
		// once polls arrive.
		viewFlow.setVisibility(View.GONE);
		m_vote_button.setVisibility(View.GONE);
		mCircl.setVisibility(View.GONE);
		relative = (RelativeLayout) findViewById(R.id.ui_poplur_progressRelativeLayout);
		relative.setVisibility(View.VISIBLE);
		// Tying the indicator to the flow lets page changes reach the listener below, which keeps
		// the button in step with the shown poll.
		viewFlow.setFlowIndicator(mCircl);
		mCircl.setInterpolatedTimeListener(new CirclFlow.InterpolatedTimeListener() {

			@Override
			public void interpolatedTime(int interpolatedTime) {
				count = interpolatedTime;
				setButton(interpolatedTime);

			}
		});

		m_vote_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		// temp is first assigned in this task's onPostExecute, so every reader of temp relies on
		// that having run.
		LoadVoteData load = new LoadVoteData();
		load.execute();
		setIsNeedNotNetPic(true);

	}

	/**
	 * Picks one of three button looks: ended when the poll at i has state 3; voted when the
	 * preference for the selected page's id is true; otherwise the vote label, greyed while select
	 * is negative and active once an option is chosen. The ended check uses i while the other
	 * branches use the flow's selected position, and an index past temp's end or a null entry
	 * skips the ended check.
	 */
	private void setButton(int i) {
		// The id comes from the first entry's id array, which lists every poll, not from the poll
		// shown on that page.
		String id = temp.get(0).getVoteidlist()[viewFlow
				.getSelectedItemPosition()];
		if (temp.size() > i && temp.get(i) != null && temp.get(i).getState() == 3) {
			m_vote_button.setText("投票已结束！");
			m_vote_button.setTextColor(getResources().getColor(R.color.black));
			m_vote_button.setBackgroundResource(R.drawable.voet_big_up);

		}
		else {
			if (sf.getBoolean(id, false) == false) {
				int p = viewFlow.getSelectedItemPosition();
				// A page whose poll is not loaded yet counts as having no option chosen (-1).
				int select = temp.size() > p && temp.get(p) != null ? temp.get(p).select : -1;
				if (select < 0) {
					m_vote_button.setBackgroundResource(R.drawable.voet_big_up);
					m_vote_button.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					m_vote_button.setBackgroundResource(R.drawable.ui_vote_big_button);
					m_vote_button
							.setTextColor(getResources()
									.getColorStateList(
											R.drawable.video_news_details_button_color_xml));
				}
				m_vote_button.setText("投　票");

			}
			else {
				m_vote_button.setText("投票成功！");
				m_vote_button
						.setTextColor(getResources()
								.getColorStateList(
										R.drawable.video_news_details_button_color_xml));
				m_vote_button
						.setBackgroundResource(R.drawable.vote_big_down_yellow);

			}
		}
	}

	/**
	 * Acts 500 ms after the tap on a handler made on the main thread, so the alert and
	 * AsyncTask.execute run there. It votes only when the page's poll has no stored vote, is
	 * loaded and has not ended (state 3); otherwise the tap does nothing. With no option chosen it
	 * shows an alert instead.
	 */
	public void dialog() {
		final Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The application-wide vote item is cleared on every tap, whether or not a vote is
				// sent.
				application.setMvoteitem(null);
				String id = temp.get(0).getVoteidlist()[viewFlow
						.getSelectedItemPosition()];
				if (sf.getBoolean(id, false) == false
						&& temp.size() > viewFlow.getSelectedItemPosition()
						&& temp.get(viewFlow.getSelectedItemPosition()) != null
						&& temp.get(viewFlow.getSelectedItemPosition())
								.getState() != 3

				) {
					int select = temp.get(
							viewFlow.getSelectedItemPosition()).select;
					if (select < 0) {
						new AlertDialog.Builder(ReporterToupiaoActivity.this)
								.setMessage("你没有选中任何选项!")
								.setTitle("提示")
								.setNegativeButton("确定", null).create().show();
					} else {
						// Passes the poll id, the chosen option's id as text and the option index
						// as text; LoadMobileVote sends the first two and uses the index to bump
						// the local count.
						new LoadMobileVote()
								.execute(temp.get(0).getVoteidlist()[viewFlow
										.getSelectedItemPosition()],
										((voteitemImp) temp
												.get(
														viewFlow
																.getSelectedItemPosition())
												.getVoteitem().get(select))
												.getId()
												+ "", select + "");
					}
				}

			}
		}, 500);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(LOG_TAG, "onConfigurationChanged");
		// Forwarded so the flow can react to the new configuration.
		viewFlow.onConfigurationChanged(newConfig);
	}

	/**
	 * Fetches the id list with its first poll off the main thread and builds temp from it.
	 */
	public class LoadVoteData extends AsyncTask<String, String, String> {
		ListVoteidImp mtemp = null;

		protected void onPreExecute() {

			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {
			mtemp = loadPolls();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			relative.setVisibility(View.GONE);
			// temp is replaced even when the fetch fails, leaving an empty list and the content
			// still hidden.
			temp = new ArrayList<ListVoteidImp>();
			if (mtemp != null) {

				if (mtemp.getVoteidlist() != null) {
					// A result with an empty id array is dropped, so temp stays empty and the
					// button is hidden.
					if (mtemp.getVoteidlist().length > 0) {

						temp.add(mtemp);
					}
				}

				if (temp.size() > 0) {
					viewFlow.setVisibility(View.VISIBLE);
					m_vote_button.setVisibility(View.VISIBLE);
					mCircl.setVisibility(View.VISIBLE);

					// State 1 gets the vote label; any other state gets the view-results label.
					if (temp.get(0).getState() == 1) {
						m_vote_button.setText("投　票");
					} else {
						m_vote_button.setText("查看投票结果");
					}
					voteAdapter = new VoteAdapter(m_context);
					// The adapter's count is the id array length, so pages exist for polls not yet
					// in temp; drawView loads those on demand.
					viewFlow.setAdapter(voteAdapter, 0, m_context);
					mCircl.setCount(temp.get(0).getVoteidlist().length);
				} else {
					m_vote_button.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fills the question, the radio state and up to three result bars for the poll at position
	 * from its voteitem list; options past the third are not shown. Bar width is the option's
	 * share of the total times 300 px, and each label shows the raw count.
	 */
	private void initResult(final ViewHolder holder, final int position) {

		int vote_num_one = -1, vote_num_two = -1, vote_num_three = -1, num_total = 0;
		List<voteitemImp> list = temp.get(position).getVoteitem();
		getIntent();

		String m_quetstion = temp.get(position).getQuestion();
		String state = temp.get(position).getState() + "";

		holder.result_one.setBackgroundResource(R.drawable.vote_red);
		holder.result_two.setBackgroundResource(R.drawable.vote_green);
		holder.result_three.setBackgroundResource(R.drawable.vote_bule);
		holder.m_text_question.setText(m_quetstion);
		int selected = temp.get(position).select;
		// Listeners are removed before restoring the checked state from select, so rebinding a
		// reused view does not fire the old page's listeners and overwrite its select or restyle
		// the button.
		holder.radio_select_one.setOnCheckedChangeListener(null);
		holder.radio_select_two.setOnCheckedChangeListener(null);
		holder.radio_select_three.setOnCheckedChangeListener(null);
		holder.radio_select_one.setChecked(selected == 0);
		holder.radio_select_two.setChecked(selected == 1);
		holder.radio_select_three.setChecked(selected == 2);

		// Each listener keeps the three buttons exclusive by hand and stores its option index in
		// select. It activates the vote button only if the poll has no stored vote and has not
		// ended. The setChecked(false) calls re-enter the other listeners, which ignore an
		// unchecked state.
		holder.radio_select_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							holder.radio_select_one.setChecked(true);
							holder.radio_select_two.setChecked(false);
							holder.radio_select_three.setChecked(false);
							temp.get(position).select = 0;
							if (sf.getBoolean(temp.get(0).getVoteidlist()[position], false) == false
									&& temp.get(position).getState() != 3
							) {
								m_vote_button
										.setTextColor(getResources()
												.getColorStateList(
														R.drawable.video_news_details_button_color_xml));

								m_vote_button
										.setBackgroundResource(R.drawable.ui_vote_big_button);
							}

						}
					}
				});
		holder.radio_select_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							holder.radio_select_one.setChecked(false);
							holder.radio_select_two.setChecked(true);
							holder.radio_select_three.setChecked(false);
							temp.get(position).select = 1;
							if (sf.getBoolean(temp.get(0).getVoteidlist()[position], false) == false
									&& temp.get(position).getState() != 3
							) {
								m_vote_button
										.setTextColor(getResources()
												.getColorStateList(
														R.drawable.video_news_details_button_color_xml));
								m_vote_button
										.setBackgroundResource(R.drawable.ui_vote_big_button);
							}

						}
					}
				});
		holder.radio_select_three
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							holder.radio_select_one.setChecked(false);
							holder.radio_select_two.setChecked(false);
							holder.radio_select_three.setChecked(true);
							temp.get(position).select = 2;
							if (sf.getBoolean(temp.get(0).getVoteidlist()[position], false) == false
									&& temp.get(position).getState() != 3
							) {
								m_vote_button
										.setTextColor(getResources()
												.getColorStateList(
														R.drawable.video_news_details_button_color_xml));
								m_vote_button
										.setBackgroundResource(R.drawable.ui_vote_big_button);
							}

						}
					}
				});
		// A missing option hides its label, bar, radio and count; drawView makes them visible
		// again before each call, so a reused view is reset.
		if (list.size() >= 1) {
			holder.vote_promble_one.setText("1."
					+ list.get(0).getName());
			// parseInt throws NumberFormatException on a count that is not an integer string; each
			// parsed count is added to num_total for the shares.
			vote_num_one = Integer.parseInt(list.get(0).getNum());

			num_total += vote_num_one;
		} else {
			holder.vote_promble_one.setVisibility(View.GONE);
			holder.result_one.setVisibility(View.GONE);
			holder.radio_select_one.setVisibility(View.GONE);
			holder.result_one_number.setVisibility(View.GONE);
		}
		if (list.size() >= 2) {
			holder.vote_promble_two.setText("2."
					+ list.get(1).getName());
			vote_num_two = Integer.parseInt(list.get(1).getNum());

			num_total += vote_num_two;
		} else {
			holder.vote_promble_two.setVisibility(View.GONE);
			holder.result_two.setVisibility(View.GONE);
			holder.radio_select_two.setVisibility(View.GONE);
			holder.result_two_number.setVisibility(View.GONE);
		}
		if (list.size() >= 3) {
			holder.vote_promble_three.setText("3."
					+ list.get(2).getName());
			vote_num_three = Integer.parseInt(list.get(2).getNum());
			num_total += vote_num_three;
		} else {
			holder.vote_promble_three.setVisibility(View.GONE);
			holder.result_three.setVisibility(View.GONE);
			holder.radio_select_three.setVisibility(View.GONE);
			holder.result_three_number.setVisibility(View.GONE);
		}

		holder.m_total_textview.setText(num_total + "");
		// With zero votes every bar gets zero width and every label reads 0, which also avoids
		// dividing by zero below.
		if(num_total == 0) {
			holder.result_one.setWidth(0);
			holder.result_two.setWidth(0);
			holder.result_three.setWidth(0);
			holder.result_one_number.setText("0票");
			holder.result_two_number.setText("0票");
			holder.result_three_number.setText("0票");
		} else {
			if (num_total != 0 && vote_num_one >= 0)
				holder.result_one.setWidth((int) (vote_num_one / 1.0 / num_total * 100 * 3 + 0.5));
			if (num_total != 0 && vote_num_two >= 0)
				holder.result_two
						.setWidth((int) (vote_num_two / 1.0 / num_total * 100 * 3));
			if (num_total != 0 && vote_num_three >= 0)
				holder.result_three
						.setWidth((int) (vote_num_three / 1.0 / num_total * 100 * 3));

			if (num_total != 0 && vote_num_one >= 0) {
				int percent = (int) (vote_num_one / 1.0 / num_total * 100 + 0.5);
				holder.result_one_number.setText(vote_num_one + "票");
			}
			if (num_total != 0 && vote_num_two >= 0) {
				int percent = (int) (vote_num_two / 1.0 / num_total * 100 + 0.5);
				holder.result_two_number.setText(vote_num_two + "票");
			}
			if (num_total != 0 && vote_num_three >= 0) {
				int percent = (int) (vote_num_three / 1.0 / num_total * 100 + 0.5);
				holder.result_three_number.setText(vote_num_three + "票");
			}
		}

	}

	/**
	 * Holds a page's child views on the inflated view's tag, so drawView looks them up once per
	 * inflated view.
	 */
	static class ViewHolder {

		TextView result_one;
		TextView result_two;
		TextView result_three;
		TextView m_text_question;
		TextView vote_promble_one;// 投票选项
		TextView vote_promble_two;
		TextView vote_promble_three;
		TextView result_one_number;
		TextView result_two_number;
		TextView result_three_number;
		RadioButton radio_select_one;// 选项
		RadioButton radio_select_two;
		RadioButton radio_select_three;
		TextView m_state_textview;
		TextView m_total_textview;// 票数显示
		TextView text_content;
		TextView text_title;
		TextView text_state;
		TextView text_time;
		ImageView imageview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left to the Activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends one vote behind a non-cancelable progress dialog; params are poll id, option id and
	 * option index.
	 */
	public class LoadMobileVote extends AsyncTask<String, String, String> {
		MobileVoteImp moblevote = null;
		private ProgressDialog progressDialog;
		private String id;
		private String selcet;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ReporterToupiaoActivity.this);
			progressDialog.setTitle("");
			progressDialog.setMessage("加载中");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// The dialog is shown only while the activity is not finishing.
			if (!isFinishing()) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// id and selcet are kept for onPostExecute: id is the preference key, selcet the
			// option index whose count is bumped.
			id = params[0];
			selcet = params[2];

			moblevote = vote(params[0] + "", params[1] + "");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Once the activity is finishing nothing happens here, not even dismissing the dialog.
			if (!isFinishing()) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (moblevote != null) {
					// Only errorCode 0 counts as success; any other code, or a null response,
					// shows the failure toast and leaves the stored flag and the button unchanged.
					if (moblevote.errorCode == 0) {
						// commit stores the flag before returning, so setButton and drawView see
						// it on the next redraw.
						sf.edit().putBoolean(id, true).commit();
						m_vote_button.setText("投票成功！");
						m_vote_button.setTextColor(getResources()
								.getColorStateList(
										R.drawable.video_news_details_button_color_xml));
						m_vote_button
								.setBackgroundResource(R.drawable.vote_big_down_yellow);

						try {
							// The selected page's option count is raised locally, e.g. "7" becomes
							// "8", so the redraw shows the vote without refetching. A parse or
							// index failure is caught, so the success toast still shows.
							int num = Integer
									.parseInt(((voteitemImp) temp.get(
											viewFlow.getSelectedItemPosition())
											.getVoteitem().get(
													Integer.parseInt(selcet)))
											.getNum());
							((voteitemImp) temp.get(
									viewFlow.getSelectedItemPosition())
									.getVoteitem()
									.get(Integer.parseInt(selcet))).setNum(""
									+ (num + 1));
							voteAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Toast.makeText(getApplicationContext(), "投票成功！",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(getApplicationContext(), "投票失败！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "投票失败！",
							Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * One page per poll id; item and item id are just the position, and the page contents come
	 * from temp.
	 */
	public class VoteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private final ImageThreadLoader imageLoader;

		public VoteAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new
			// one each time.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageThreadLoader.getOnDiskInstance(context);
		}

		@Override
		public int getCount() {
			return temp.get(0).getVoteidlist().length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * getView and drawView are synchronized on the adapter, and LoadContentTask calls drawView
		 * directly to refill a view once its poll arrives.
		 */
		@Override
		public synchronized View getView(int position, View convertView,
				ViewGroup parent) {

			Log.e(LOG_TAG, position + "");

			return drawView(position, convertView, parent);

		}

		private synchronized View drawView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A page is inflated and its children cached only when no view is supplied; otherwise
			// the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wxsz_vote_main, null);
				holder = new ViewHolder();
				holder.text_content = (TextView) convertView
						.findViewById(R.id.ui_vote_content);
				holder.text_title = (TextView) convertView
						.findViewById(R.id.ui_titile_content);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.ui_image_gallery);
				holder.text_state = (TextView) convertView
						.findViewById(R.id.ui_vote_status);
				holder.text_time = (TextView) convertView
						.findViewById(R.id.ui_vote_time);
				holder.m_text_question = (TextView) convertView
						.findViewById(R.id.title_dialog);
				holder.vote_promble_one = (TextView) convertView
						.findViewById(R.id.text_select_one);
				holder.vote_promble_two = (TextView) convertView
						.findViewById(R.id.text_select_two);
				holder.vote_promble_three = (TextView) convertView
						.findViewById(R.id.text_select_three);
				holder.radio_select_one = (RadioButton) convertView
						.findViewById(R.id.radio_select_one);
				holder.radio_select_two = (RadioButton) convertView
						.findViewById(R.id.radio_select_two);
				holder.radio_select_three = (RadioButton) convertView
						.findViewById(R.id.radio_select_three);
				holder.result_one = (TextView) convertView
						.findViewById(R.id.text_pre_one);
				holder.result_one_number = (TextView) convertView
						.findViewById(R.id.text_pre_one_number);
				holder.result_two = (TextView) convertView
						.findViewById(R.id.text_pre_two);
				holder.result_two_number = (TextView) convertView
						.findViewById(R.id.text_pre_two_number);
				holder.result_three = (TextView) convertView
						.findViewById(R.id.text_pre_three);
				holder.result_three_number = (TextView) convertView
						.findViewById(R.id.text_pre_three_number);
				holder.m_total_textview = (TextView) convertView
						.findViewById(R.id.dialog_number);
				holder.m_state_textview = (TextView) convertView
						.findViewById(R.id.state_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Pages whose poll is in temp are filled now. Others are hidden and handed to
			// LoadContentTask, which redraws this same view later.
			if (temp.size() > position && temp.get(position) != null) {
				Log.e("drawView1", "true" + temp.size() + "position"
						+ position);
				String imageUrl = temp.get(position).getImgsrc();
				if (imageUrl != null) {
					// A non-null return is shown at once; a null return leaves the default
					// background, and any image later passed to ImageLoadListener replaces it if
					// the page is still on screen.
					Drawable cachedImage = imageLoader.loadImage(imageUrl,
							new ImageLoadListener(position, (AdapterView) parent));
					if (cachedImage == null) {
						holder.imageview
								.setBackgroundResource(R.drawable.vote_default);
					} else {
						holder.imageview.setImageDrawable(cachedImage);
					}

				}

				// Every part is made visible again because initResult hides parts for absent
				// options and a reused view may still carry that state.
				holder.text_content.setVisibility(View.GONE);
				holder.text_time.setVisibility(View.VISIBLE);
				holder.text_state.setVisibility(View.VISIBLE);
				holder.text_title.setVisibility(View.VISIBLE);
				holder.m_text_question.setVisibility(View.VISIBLE);
				holder.vote_promble_one.setVisibility(View.VISIBLE);
				holder.vote_promble_two.setVisibility(View.VISIBLE);
				holder.vote_promble_three.setVisibility(View.VISIBLE);
				holder.radio_select_one.setVisibility(View.VISIBLE);
				holder.radio_select_two.setVisibility(View.VISIBLE);
				holder.radio_select_three.setVisibility(View.VISIBLE);
				holder.result_one.setVisibility(View.VISIBLE);
				holder.result_one_number.setVisibility(View.VISIBLE);
				holder.result_two.setVisibility(View.VISIBLE);
				holder.result_two_number.setVisibility(View.VISIBLE);
				holder.result_three.setVisibility(View.VISIBLE);
				holder.result_three_number.setVisibility(View.VISIBLE);
				holder.m_total_textview.setVisibility(View.VISIBLE);
				holder.m_state_textview.setVisibility(View.VISIBLE);
				holder.text_content.setText(temp.get(position).getQuestion());
				holder.text_time.setText(temp.get(position).getDate());
				if (temp.get(position).getState() == 3) {
					holder.text_state.setText("投票已结束");
					holder.m_state_textview.setText("投票已结束");
				} else {
					holder.text_state.setText("投票进行中");
					try {
						// The thank-you line appears only for a stored vote on an open poll; the
						// try keeps a failed id lookup from breaking the page.
						if (sf.getBoolean(temp.get(0).getVoteidlist()[position],
								false))
							holder.m_state_textview.setText("您已投票,感谢参与");
						else
							holder.m_state_textview.setText("");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				holder.text_title.setText(temp.get(position).getDigest());
				initResult(holder, position);

			} else {
				// Item data not loaded yet: hide details and fetch it
				holder.text_content.setVisibility(View.GONE);
				holder.text_time.setVisibility(View.INVISIBLE);
				holder.text_state.setVisibility(View.INVISIBLE);
				holder.text_title.setVisibility(View.INVISIBLE);
				// Position, view and parent travel as Object params and are cast back in
				// doInBackground.
				new LoadContentTask().execute(position, convertView, parent);
			}

			return convertView;
		}

		/**
		 * Fetches the single poll for one page and stores it in temp at the index of its id.
		 */
		private class LoadContentTask extends AsyncTask<Object, Object, Object> {
			private View view;
			private Integer position;
			private ViewGroup parent;
			ListVoteidImp mtemp = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {

				position = (Integer) arg0[0];
				view = (View) arg0[1];
				parent = (ViewGroup) arg0[2];
				// The poll id is taken from the first entry's array at this page's position.
				mtemp = loadPoll(temp.get(0).getVoteidlist()[position
						.intValue()]);

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				Log.e("LoadContentTask", position + "");
				if (mtemp != null) {
					int index = 0;

					// The slot is the index of the returned poll's first id in the full id array.
					// If that id is not found, index stays 0 and the result replaces the first
					// entry.
					for (int i = 0; i < temp.get(0).getVoteidlist().length; i++) {
						if (temp.get(0).getVoteidlist()[i].equals(mtemp
								.getVoteidlist()[0])) {
							index = i;
							break;
						}
					}
					if (temp.size() > 0) {
						// Example: size 1 and index 3 pads nulls at 1 and 2, then appends at 3.
						// Index 1 with size 1 goes to the else branch and appends. Index 0
						// replaces the existing entry, as does any index already holding a padded
						// null.
						if (index > temp.size()) {
							for (int i = temp.size(); i < index; i++) {
								temp.add(null);
							}
							temp.add(mtemp);
						} else {
							if (index <= temp.size() - 1) {
								temp.remove(index);
							}
							temp.add(index, mtemp);
						}

					}
					// Redraws the view this task was started for and schedules a repaint.
					drawView(position, view, parent);
					view.postInvalidate();
				}
				super.onPostExecute(result);

			}

		}

	}

	/**
	 * Converts the adapter position to a child index, e.g. position 5 with first visible 4 gives
	 * child 1. A null child means the page is off screen, and the image is not applied.
	 */
	private class ImageLoadListener implements
			ImageThreadLoader.ImageLoadedListener {

		private int position;
		private AdapterView<?> parent;

		public ImageLoadListener(int position, AdapterView<?> parent) {
			this.position = position;
			this.parent = parent;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			View itemView = parent.getChildAt(position
					- parent.getFirstVisiblePosition());
			if (itemView != null) {
				ImageView img = (ImageView) itemView
						.findViewById(R.id.ui_image_gallery);
				if (img != null) {
					img.setImageDrawable(imageBitmap);
				}
			}
		}
	}

	/** Sends 100 progress steps to the handler, 10 ms apart. **/
	class RunnerVote implements Runnable {
		private final Handler myResultHandler;

		public RunnerVote(Handler aHandler) {
			myResultHandler = aHandler;
		}

		@Override
		public void run() {
			int i = 1;
			// what carries the step index 0 to 99, matching the (what + 1) scale used in
			// MyResultHandler.
			for (i = 0; i < 100; i++) {
				Message msg = new Message();
				msg.what = i;
				myResultHandler.sendMessage(msg);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Grows three result bars step by step. At step what a bar is share × (what + 1) × 3 px wide,
	 * reaching share × 300 at step 99, the same width initResult sets. Its views and counts are
	 * fields that must be set before the first message, since handleMessage dereferences them.
	 */
	class MyResultHandler extends Handler {
		TextView result_one;
		TextView result_two;
		TextView result_three;
		TextView result_three_number;
		TextView result_two_number;
		TextView result_one_number;
		int vote_num_one = -1, vote_num_two = -1, vote_num_three = -1, num_total = 0;

		public MyResultHandler() {
		}

		public MyResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// A zero total gives empty bars and 0% labels on every message.
			if (num_total == 0) {
				result_one.setWidth(0);
				result_two.setWidth(0);
				result_three.setWidth(0);
				int percent = 0;
				result_one_number.setText(percent + "%");
				result_two_number.setText(percent + "%");
				result_three_number.setText(percent + "%");
			} else {
				if (num_total != 0 && vote_num_one >= 0)
					result_one.setWidth((int) (vote_num_one / 1.0 / num_total
							* (msg.what + 1) * 3 + 0.5));
				if (num_total != 0 && vote_num_two >= 0)
					result_two.setWidth((int) (vote_num_two / 1.0 / num_total
							* (msg.what + 1) * 3));
				if (num_total != 0 && vote_num_three >= 0)
					result_three.setWidth((int) (vote_num_three / 1.0
							/ num_total * (msg.what + 1) * 3));

				// Labels change only on steps 9, 19, …, 99. At step 49 a 3-of-4 share gives
				// (int)(0.75*50+0.5) = 38%, and step 99 gives the rounded full percentage.
				if (msg.what % 10 == 9) {
					if (num_total != 0 && vote_num_one >= 0) {
						int percent = (int) (vote_num_one / 1.0 / num_total
								* (msg.what + 1) + 0.5);
						result_one_number.setText(percent + "%");
					}
					if (num_total != 0 && vote_num_two >= 0) {
						int percent = (int) (vote_num_two / 1.0 / num_total
								* (msg.what + 1) + 0.5);
						result_two_number.setText(percent + "%");
					}
					if (num_total != 0 && vote_num_three >= 0) {
						int percent = (int) (vote_num_three / 1.0 / num_total
								* (msg.what + 1) + 0.5);
						result_three_number.setText(percent + "%");
					}
				}
			}

		}
	}

	/**
	 * Any message, whatever it carries, sets the button to the voted label.
	 */
	public class MyHandler extends Handler {
		public MyHandler() {

		}

		public MyHandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {

			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);

			m_vote_button.setText("已投票");

		}
	}

	/** The young reporters' polls: the id list, with the first poll. */
	protected ListVoteidImp loadPolls() {
		// getImei and screendensity are inherited; runs on LoadVoteData's background thread with
		// the density sent as text.
		return RestService.getReporterListVoteid(getImei(), screendensity + "");
	}

	/** One of the polls. */
	protected ListVoteidImp loadPoll(String voteid) {
		// Runs on LoadContentTask's background thread with an id from the first entry's array.
		return RestService.getReportVoteid(getImei(), screendensity + "", voteid);
	}

	/** A vote for one option of a poll. */
	protected MobileVoteImp vote(String voteid, String voteitemid) {
		// Runs on LoadMobileVote's background thread; a null result is treated as a failed vote.
		return RestService.getReportmobileVote1(voteid, voteitemid, getImei());
	}
}
