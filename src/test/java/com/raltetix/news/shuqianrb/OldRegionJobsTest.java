/*
 * Robolectric tests drive the older district and young-reporter screens through AppDriver. Each
 * test starts an activity from an explicit intent, clicks views and waits with AppDriver.waitFor
 * for loads that finish later. It then checks list rows, toasts, started intents, the local
 * database and the JSON that AppDriver.server().data holds. setUp runs before every test and
 * resets the static login fields in Constant, so each test begins signed out unless it sets them
 * itself. Tab hosts are read through Robolectric's recorded tab specs, and tab() starts each tab's
 * activity as its own screen from the spec's content intent.
 */
package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.news.shuqianrb.news.ChangeChannelActivity;
import com.raltetix.news.shuqianrb.news.NewsRegionContentActivity;
import com.raltetix.news.shuqianrb.news.RegionActivity;
import com.raltetix.news.shuqianrb.news.RegionNewsAcitvity;
import com.raltetix.news.shuqianrb.news.RegionTabActivity;
import com.raltetix.news.shuqianrb.news.RegionToupiaoActivity;
import com.raltetix.news.shuqianrb.news.RegionVideoNewsActivity;
import com.raltetix.news.shuqianrb.news.ReporterTabActivity;
import com.raltetix.news.shuqianrb.news.ReporterToupiaoActivity;
import com.raltetix.news.shuqianrb.news.ReporterVideoNewsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.news.video.VideoNewsSearchResultActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoFavoriteActivity;
import com.raltetix.news.shuqianrb.setting.SettingPersonalDataActivity;
import com.raltetix.news.shuqianrb.subway.vote.ViewFlow;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.synero.module.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's district and young-reporter sections, with the old application, as the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.raltetix.news.shuqianrb.util.widget.MyApplication.class)
public class OldRegionJobsTest {

    @Before
    public void setUp() throws Exception {
        OldVersionJobsTest.startServer();
        AppDriver.wifi();
        // Constant's login fields are static and outlive a single test, so they are cleared here;
        // videoDetailPlaysAndTakesComments sets userId 1001 and nickname, which would otherwise
        // carry into later tests.
        Constant.userId = 0;
        Constant.nickname = "";
        Constant.loginType = 0;
    }

    static Intent intent(Class<?> cls) {
        // Explicit intent on the Robolectric application context, so any screen can be launched
        // directly without going through the screens before it.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The texts of a list's rows (headers and footers left out). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        int from = list.getHeaderViewsCount();
        // The adapter's count includes headers and footers: i starts after the headers and stops
        // before the footers. Example: one header, two rows, no footer gives a count of 3, so i
        // runs 1 to 2. Each row view is cast to TextView, so a row of another view type throws
        // ClassCastException. getView gets a null convertView, so every call builds a fresh row
        // view.
        for (int i = from; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list)).getText()));
        }
        return out;
    }

    static int count(ListView list) {
        // -1 while no adapter is set, so waitFor conditions such as count(list) > 0 or == 2 stay
        // false instead of throwing. Example: 3 adapter items, 1 header and 0 footers give 3 - 1 -
        // 0 = 2.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The activity of the tab host's current tab, started from the tab's content intent (Robolectric's TabHost only records the tabs). */
    static Activity tab(Activity host, Class<?> cls) {
        TabHost tabs = ((TabActivity) host).getTabHost();
        // the first tab is current until another is chosen
        String[] tags = {"list", "video", "subject", "vote"};
        // The tab index selects the tag, so the order of tags must match the order in which the
        // host's tabs are indexed. Math.max keeps a negative current index on tag "list".
        TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[Math.max(0, tabs.getCurrentTab())]);
        Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        // Fails here, naming both classes, when the current tab's intent targets another screen
        // than the one the caller expects.
        assertEquals(cls.getName(), content.getComponent().getClassName());
        // (the framework's launch through the host's LocalActivityManager needs system services
        // Robolectric lacks: the tab's content intent is started as its own screen)
        return AppDriver.start(content);
    }

    /** The tab host's tabs, as the classes they start. */
    static List<String> tabClasses(Activity host) {
        List<String> out = new ArrayList<>();
        for (String tag : new String[]{"list", "video", "subject", "vote"}) {
            TabHost.TabSpec spec = shadowOf(((TabActivity) host).getTabHost()).getSpecByTag(tag);
            // replaceAll drops everything up to the last dot, leaving the simple class name, e.g.
            // a full name ending in ".news.RegionNewsAcitvity" becomes RegionNewsAcitvity.
            out.add(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent().getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        return out;
    }

    static void clickGridItem(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Compares the label with each adapter item using equals, so the grid's items must be
            // the label strings themselves. The click passes a null view with position and id both
            // set to the index.
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // No tile matched, so the test fails, naming the label.
        throw new AssertionError("no tile " + label);
    }

    static ListView videoList(Activity videos) {
        // mListView is private and read by reflection. The first wait covers a field that is still
        // null, the second a list with no adapter (count -1) or no rows; each wait allows 5000 ms.
        assertTrue(AppDriver.waitFor(() -> ReflectionHelpers.getField(videos, "mListView") != null, 5000));
        ListView list = ReflectionHelpers.getField(videos, "mListView");
        assertTrue(AppDriver.waitFor(() -> count(list) > 0, 5000));
        return list;
    }

    /** The district grid opens the district's tab host: its news tab lists the district's news (a row opens the reader), its poll tab votes on the district's polls. */
    @Test
    public void districtGridOpensDistrictTabs() throws Exception {
        Activity grid = AppDriver.start(intent(RegionActivity.class));
        GridView districts = grid.findViewById(R.id.gridview);
        // The region screen must show ten tiles in the first grid and two in the second; the label
        // clicked next must be one of the first grid's items.
        assertEquals(10, districts.getAdapter().getCount());
        assertEquals(2, ((GridView) grid.findViewById(R.id.gridview2)).getAdapter().getCount());
        clickGridItem(districts, "沭阳县");
        // follow picks up the screen the grid started, waiting up to 2000 ms.
        Activity host = AppDriver.follow(grid, 2000);
        assertTrue(host instanceof RegionTabActivity);
        // The tile's name reaches the host as the region key "shuyang", which the reader, video
        // and poll checks below all expect to be passed on.
        assertEquals("shuyang", host.getIntent().getStringExtra("region"));
        assertEquals("[RegionNewsAcitvity, RegionVideoNewsActivity, RegionSubjectActivity, RegionToupiaoActivity]",
                tabClasses(host).toString());
        Activity news = tab(host, RegionNewsAcitvity.class);
        ListView list = news.findViewById(android.R.id.list);
        assertTrue(AppDriver.waitFor(() -> count(list) == 2, 5000));
        assertEquals("[沭阳召开全县经济工作会议, 沭阳高铁站配套道路通车]", rows(list).toString());
        // Position 1 is the second row, so the reader opens with newsId 7102 and the same region.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsRegionContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shuyang", next.getStringExtra("region"));
        assertEquals("7102", next.getStringExtra("newsId"));
        // the bottom icons switch the tabs: video, subject, vote
        host.findViewById(R.id.news_tab_video).performClick();
        assertTrue(tab(host, RegionVideoNewsActivity.class).getIntent().getStringExtra("region").equals("shuyang"));
        host.findViewById(R.id.news_tab_vote).performClick();
        Activity polls = tab(host, RegionToupiaoActivity.class);
        ViewFlow flow = polls.findViewById(R.id.viewflow);
        // The poll pager must be visible with exactly one page whose title matches before an
        // option is chosen.
        assertTrue(AppDriver.waitFor(() -> flow.getVisibility() == View.VISIBLE && flow.getChildCount() == 1
                && "花木节你最想看什么？".contentEquals(((TextView) flow.findViewById(R.id.title_dialog)).getText()), 5000));
        // a vote there goes to the district's poll service
        ((RadioButton) page(flow).findViewById(R.id.radio_select_two)).setChecked(true);
        Button vote = polls.findViewById(R.id.framelayout_vote_button);
        vote.performClick();
        // The button text turns into the success message once the vote returns; option() then
        // reads the server-side count of option 712 in poll 71, expected to be 5.
        assertTrue(AppDriver.waitFor(() -> "投票成功！".contentEquals(vote.getText()), 5000));
        assertEquals("5", option("shuyang", "71", "712"));
    }

    /** "hideBar" hides the district tab bar; Back from the channel editor for "xiaojizhe" opens the young reporters' tabs. */
    @Test
    public void reporterTabsOpenFromChannelEditor() {
        // With hideBar true the host's bar layout is GONE, and the flag is handed on to the news
        // tab's intent.
        Activity hidden = AppDriver.start(intent(RegionTabActivity.class).putExtra("region", "shuyang").putExtra("hideBar", true));
        assertEquals(View.GONE, hidden.findViewById(R.id.linearLayout).getVisibility());
        assertTrue(tab(hidden, RegionNewsAcitvity.class).getIntent().getBooleanExtra("hideBar", false));

        List<com.raltetix.news.shuqianrb.news.model.ChannelImpl> channels = new ArrayList<>();
        channels.add(OldVersionJobsTest.channel("小记者新闻", "41"));
        // A channel list is stored under the region "xiaojizhe" in ChannelCache before the editor
        // is opened for that same region.
        new com.raltetix.news.shuqianrb.news.ChannelCache(RuntimeEnvironment.getApplication()).insterSkin(channels, "xiaojizhe");
        Activity editor = AppDriver.start(intent(ChangeChannelActivity.class).putExtra("region", "xiaojizhe"));
        // Back is sent straight to onKeyDown; follow then expects the young reporters' tab host,
        // not the district host.
        editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Activity host = AppDriver.follow(editor, 2000);
        assertTrue(host instanceof ReporterTabActivity);
        Activity news = tab(host, com.raltetix.news.shuqianrb.news.ReporterNewsAcitvity.class);
        ListView list = news.findViewById(android.R.id.list);
        assertTrue(AppDriver.waitFor(() -> count(list) == 1, 5000));
        assertEquals("[小记者冬令营报名开始]", rows(list).toString());
    }

    /** A district's video tab lists its channels and the first channel's videos (recommended ones in the header); a row opens the video; another channel lists its own. */
    @Test
    public void districtVideosListByChannel() {
        Activity host = AppDriver.start(intent(RegionTabActivity.class).putExtra("region", "shuyang"));
        host.findViewById(R.id.news_tab_video).performClick();
        Activity videos = tab(host, RegionVideoNewsActivity.class);
        ListView list = videoList(videos);
        assertEquals("[沭阳花木节开幕, 沭阳新建三座公园]", rows(list).toString());
        android.view.ViewGroup channels = videos.findViewById(R.id.video_news_channel_list);
        assertEquals(2, channels.getChildCount());
        assertEquals("沭阳专访", ((TextView) channels.getChildAt(1).findViewById(R.id.top_cursor_item_title)).getText().toString());
        // The recommended header is visible and its gallery holds exactly one video.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video_news_recommend).getVisibility());
        assertEquals(1, ((android.widget.Gallery) videos.findViewById(R.id.video_news_recommend_group)).getAdapter().getCount());
        list.performItemClick(null, 0, 0); // the header row opens nothing
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The header sits at position 0, so position 2 is the second video row; its model carries
        // id 702 and the region.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoNewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("702", ((VideoNewsModel) next.getSerializableExtra("model")).getId());
        assertEquals("shuyang", next.getStringExtra("region"));
        // the second channel
        channels.getChildAt(1).performClick();
        // The field is re-read on each poll, because the second channel's list is expected in a
        // ListView other than the first; it must hold the one row of that channel.
        assertTrue(AppDriver.waitFor(() -> {
            ListView l = ReflectionHelpers.getField(videos, "mListView");
            return l != list && count(l) == 1 && rows(l).toString().equals("[专访花农老王]");
        }, 5000));
    }

    /** The search button finds the district's videos by text; an empty text is refused. */
    @Test
    public void districtVideoSearch() {
        Activity videos = AppDriver.start(intent(RegionVideoNewsActivity.class).putExtra("region", "shuyang"));
        videoList(videos);
        // The search box lives in the private PopupWindow mPopSearch; the test clicks its content
        // view without opening the popup.
        android.widget.PopupWindow pop = ReflectionHelpers.getField(videos, "mPopSearch");
        View search = pop.getContentView();
        search.findViewById(R.id.live_do_search).performClick();
        // With the edit text empty, the click only toasts; the keyword is entered after that.
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.live_search_edit)).setText("公园");
        search.findViewById(R.id.live_do_search).performClick();
        Activity result = AppDriver.follow(videos, 2000);
        assertTrue(result instanceof VideoNewsSearchResultActivity);
        ListView list = result.findViewById(android.R.id.list);
        assertTrue(AppDriver.waitFor(() -> count(list) == 1, 5000));
        assertEquals("[沭阳新建三座公园]", rows(list).toString());
        // Clicking the single result opens the video's details screen.
        list.performItemClick(null, 0, 0);
        Activity detail = AppDriver.follow(result, 2000);
        assertTrue(detail instanceof VideoNewsDetailsActivity);
    }

    /** The young reporters' video tab lists their channel; with no recommended video its header is hidden. */
    @Test
    public void reporterVideosHideEmptyHeader() {
        Activity host = AppDriver.start(intent(ReporterTabActivity.class));
        host.findViewById(R.id.news_tab_video).performClick();
        Activity videos = tab(host, ReporterVideoNewsActivity.class);
        ListView list = videoList(videos);
        assertEquals("[小记者走进消防站]", rows(list).toString());
        // Unlike the district's video tab, the recommendation header here is GONE.
        assertEquals(View.GONE, videos.findViewById(R.id.video_news_recommend).getVisibility());
    }

    static View page(ViewFlow flow) {
        // The shown poll is expected at child 0 of the flow, including after setSelection moves to
        // another poll.
        return flow.getChildAt(0);
    }

    /** The young reporters' poll tab shows the first poll; a vote for an option is counted by the server and marks the poll voted. */
    @Test
    public void reporterPollVoteIsCounted() throws Exception {
        Activity host = AppDriver.start(intent(ReporterTabActivity.class));
        host.findViewById(R.id.news_tab_vote).performClick();
        Activity polls = tab(host, ReporterToupiaoActivity.class);
        ViewFlow flow = polls.findViewById(R.id.viewflow);
        assertTrue(AppDriver.waitFor(() -> flow.getVisibility() == View.VISIBLE && page(flow) != null
                && "你最喜欢哪次采风活动？".contentEquals(((TextView) page(flow).findViewById(R.id.title_dialog)).getText()), 5000));
        // Before the vote the second option reads 1 vote; after it, the same label must read 2.
        assertEquals("1票", ((TextView) page(flow).findViewById(R.id.text_pre_two_number)).getText().toString());
        Button vote = polls.findViewById(R.id.framelayout_vote_button);
        ((RadioButton) page(flow).findViewById(R.id.radio_select_two)).setChecked(true);
        vote.performClick();
        assertTrue(AppDriver.waitFor(() -> "投票成功！".contentEquals(vote.getText()), 5000));
        // Poll id 91 is recorded as voted in the "toupiao" preferences, opened with mode 0
        // (MODE_PRIVATE).
        assertTrue(polls.getSharedPreferences("toupiao", 0).getBoolean("91", false));
        JsonArray votes = AppDriver.server().data.getAsJsonArray("oldregion_votes");
        // The last entry of oldregion_votes is the newest vote; its region, pid and oid are joined
        // with slashes so one assertion checks all three.
        assertEquals("xiaojizhe/91/912", votes.get(votes.size() - 1).getAsJsonObject().get("region").getAsString()
                + "/" + votes.get(votes.size() - 1).getAsJsonObject().get("pid").getAsString()
                + "/" + votes.get(votes.size() - 1).getAsJsonObject().get("oid").getAsString());
        assertTrue(AppDriver.waitFor(() -> "2票".contentEquals(((TextView) page(flow).findViewById(R.id.text_pre_two_number)).getText()), 3000));
        assertEquals("2", option("xiaojizhe", "91", "912"));
    }

    /**
     * Finds a poll by region and id in the server's oldregion_polls, then the option by id, and
     * returns its num as a string. Returns null when nothing matches, so an assertEquals against a
     * number fails showing null. Example: ("xiaojizhe", "91", "912") gives "2" after the vote in
     * reporterPollVoteIsCounted.
     */
    static String option(String region, String poll, String item) throws Exception {
        for (JsonElement p : AppDriver.server().data.getAsJsonArray("oldregion_polls")) {
            if (p.getAsJsonObject().get("region").getAsString().equals(region) && p.getAsJsonObject().get("id").getAsString().equals(poll)) {
                for (JsonElement i : p.getAsJsonObject().getAsJsonArray("voteitem")) {
                    if (i.getAsJsonObject().get("id").getAsString().equals(item)) {
                        return i.getAsJsonObject().get("num").getAsString();
                    }
                }
            }
        }
        return null;
    }

    /** Voting with no option chosen asks for one; an ended poll can't be voted on. */
    @Test
    public void pollNeedsAnOptionAndAnOpenPoll() throws Exception {
        Activity polls = AppDriver.start(intent(ReporterToupiaoActivity.class));
        ViewFlow flow = polls.findViewById(R.id.viewflow);
        assertTrue(AppDriver.waitFor(() -> flow.getVisibility() == View.VISIBLE && page(flow) != null
                && ((TextView) page(flow).findViewById(R.id.title_dialog)).getText().length() > 0, 5000));
        Button vote = polls.findViewById(R.id.framelayout_vote_button);
        // No option is checked yet, so the click must bring up a showing AlertDialog, which is
        // dismissed before going on.
        vote.performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        ShadowDialog.getLatestDialog().dismiss();
        // has() gives 0 when no vote has been stored at all; this count is compared with the one
        // after the ended poll's vote.
        int before = AppDriver.server().data.has("oldregion_votes") ? AppDriver.server().data.getAsJsonArray("oldregion_votes").size() : 0;
        // the second poll has ended (loaded beside the first)
        assertTrue(AppDriver.waitFor(() -> ((List<?>) ReflectionHelpers.getField(polls, "temp")).size() == 2, 5000));
        // Moves the flow to the second poll, whose page then sits at child 0 for page().
        flow.setSelection(1);
        assertTrue(AppDriver.waitFor(() -> "冬令营去哪里？".contentEquals(((TextView) page(flow).findViewById(R.id.title_dialog)).getText()), 5000));
        assertEquals("投票已结束", ((TextView) page(flow).findViewById(R.id.state_text)).getText().toString());
        ((RadioButton) page(flow).findViewById(R.id.radio_select_one)).setChecked(true);
        vote.performClick();
        // The condition is never true, so this only lets 1200 ms pass, giving a vote request time
        // to reach the server before the counts are compared.
        AppDriver.waitFor(() -> false, 1200);
        assertEquals("投票已结束！", vote.getText().toString());
        int after = AppDriver.server().data.has("oldregion_votes") ? AppDriver.server().data.getAsJsonArray("oldregion_votes").size() : 0;
        // Equal counts show that the ended poll sent no vote; option 921 of poll 92 still reads 5.
        assertEquals(before, after);
        assertEquals("5", option("xiaojizhe", "92", "921"));
    }

    static Activity openVideo(String region, String id, String title) {
        // Builds a model with only an id and a title, plus empty strings for content and image
        // source; the details page is then expected to fill in the rest itself.
        VideoNewsModel m = new VideoNewsModel();
        m.setId(id);
        m.setTitle(title);
        m.setContent("");
        m.setImgSrc("");
        return AppDriver.start(intent(VideoNewsDetailsActivity.class).putExtra("region", region).putExtra("model", m));
    }

    /** A district video's page: details and related videos, play through the player, a signed-in comment counted by the server. */
    @Test
    public void videoDetailPlaysAndTakesComments() throws Exception {
        Activity host = AppDriver.start(intent(RegionTabActivity.class).putExtra("region", "shuyang"));
        host.findViewById(R.id.news_tab_video).performClick();
        Activity videos = tab(host, RegionVideoNewsActivity.class);
        // Position 1 is the first video, just under the header, which the checks below show to be
        // id 701.
        videoList(videos).performItemClick(null, 1, 1);
        Activity detail = AppDriver.follow(videos, 2000);
        assertTrue(detail instanceof VideoNewsDetailsActivity);
        TextView title = detail.findViewById(R.id.video_news_details_title);
        assertTrue(AppDriver.waitFor(() -> "沭阳花木节开幕".contentEquals(title.getText()), 5000));
        assertEquals("02:05", ((TextView) detail.findViewById(R.id.video_news_details_length)).getText().toString());
        assertEquals("12-15 09:30", ((TextView) detail.findViewById(R.id.video_news_details_date)).getText().toString());
        android.view.ViewGroup related = detail.findViewById(R.id.video_news_details_related);
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals("沭阳新建三座公园", ((TextView) related.getChildAt(0).findViewById(R.id.video_news_details_related_title)).getText().toString());
        // play: the player gets the video's address
        detail.findViewById(R.id.video_news_details_img_bg).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The player intent is ACTION_VIEW with a data URI ending in the video's path for id 701.
        assertTrue(play.getDataString().endsWith("/video/701.mp4"));
        // share: the video's share page, one "/" after the district
        detail.findViewById(R.id.video_news_details_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the text is taken from it;
        // passing shared as the message prints it if the check fails.
        String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(Constant.IP + "shuyang/share/videonews/show/id/701"));
        // signed out, a comment leads to the login
        detail.findViewById(R.id.video_content_buttom_comment).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.synero.module.personal.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
        // signed in, the comment is stored and counted
        Constant.userId = 1001;
        Constant.nickname = "小张";
        detail.findViewById(R.id.video_content_buttom_comment).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());
        ((EditText) detail.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("  ");
        detail.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("花真美");
        detail.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "评论发表成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonArray comments = AppDriver.server().data.getAsJsonArray("oldnews_comments");
        // The newest comment in oldnews_comments must carry the nickname set above and the entered
        // text.
        assertEquals("小张: 花真美", comments.get(comments.size() - 1).getAsJsonObject().get("userName").getAsString()
                + ": " + comments.get(comments.size() - 1).getAsJsonObject().get("comment").getAsString());
        // mRightBtn shows the comment count; it is polled until its text starts with the count of
        // one.
        Button count = ReflectionHelpers.getField(detail, "mRightBtn");
        assertTrue(AppDriver.waitFor(() -> count.getText().toString().startsWith("1评论"), 5000));
    }

    /** A video the server no longer has closes its page. */
    @Test
    public void deletedVideoClosesItsPage() {
        Activity detail = openVideo("shuyang", "799", "已删除的视频");
        // A video id that the server data lacks makes the page finish and toast that the video was
        // deleted.
        assertTrue(AppDriver.waitFor(detail::isFinishing, 5000));
        assertEquals("该视频已删除", ShadowToast.getTextOfLatestToast());
    }

    /** A favourited video is listed on the favourites' video tab (opened from the personal data screen) and opens again; unfavouring removes it. */
    @Test
    public void favouriteVideoIsListedAndOpens() {
        Activity detail = openVideo("shuyang", "702", "沭阳新建三座公园");
        TextView title = detail.findViewById(R.id.video_news_details_title);
        assertTrue(AppDriver.waitFor(() -> "沭阳新建三座公园".contentEquals(title.getText()), 5000));
        detail.findViewById(R.id.video_news_details_favourite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Favouriting also sets RESULT_OK as the details activity's result.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        Activity settings = AppDriver.start(intent(SettingPersonalDataActivity.class));
        settings.findViewById(R.id.setting_my_favourite).performClick();
        Activity favourites = AppDriver.follow(settings, 2000);
        assertTrue(favourites instanceof PersonInfoFavoriteActivity);
        favourites.findViewById(R.id.person_info_favourite_tab_video).performClick();
        ListView videos = favourites.findViewById(R.id.person_info_favourite_video_list);
        assertEquals(View.VISIBLE, videos.getVisibility());
        // Choosing the video tab leaves the normal list INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.person_info_favourite_normal_list).getVisibility());
        assertEquals("[沭阳新建三座公园]", rows(videos).toString());
        videos.performItemClick(null, 0, 0);
        Activity again = AppDriver.follow(favourites, 2000);
        assertTrue(again instanceof VideoNewsDetailsActivity);
        TextView title2 = again.findViewById(R.id.video_news_details_title);
        assertTrue(AppDriver.waitFor(() -> "沭阳新建三座公园".contentEquals(title2.getText()), 5000));
        // unfavour: the row goes
        again.findViewById(R.id.video_news_details_favourite).performClick();
        // Unfavouring is checked in the database: no NEWS_STORE rows with TYPE=1, where this
        // video's favourite is expected, remain.
        Cursor c = new DatabaseHelper(again).getReadableDatabase().rawQuery("select 1 from NEWS_STORE where TYPE=1", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** A favourite image set is on the image tab; a favourite district article opens the district reader, and a long press deletes it after confirming. */
    @Test
    public void favouriteNewsOpensAndIsDeleted() {
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Seeds the database directly; only 7101 is marked favourite, so it alone should be
        // listed.
        db.execSQL("insert into news_context_sztv(news_id, region, news_title, favorite) values (7101, 'shuyang', '沭阳召开全县经济工作会议', 1)");
        // favorite 0 keeps this row off the list, and it is the one row expected to survive the
        // delete below.
        db.execSQL("insert into news_context_sztv(news_id, region, news_title, favorite) values (7102, 'shuyang', '不是收藏', 0)");
        com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel set = new com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel();
        set.setNewsIdString("601");
        set.setNewsTitleString("花木节图集");
        set.setImageSrcString("");
        // The image set is stored as Gson JSON with TYPE 0, bound as a parameter rather than put
        // into the SQL text.
        db.execSQL("insert into NEWS_STORE(NEWS_ID, region, NEWS_DATA, TYPE) values ('601', '', ?, 0)",
                new Object[]{new com.google.gson.Gson().toJson(set)});
        Activity favourites = AppDriver.start(intent(PersonInfoFavoriteActivity.class));
        favourites.findViewById(R.id.person_info_favourite_tab_pic).performClick();
        GridView sets = favourites.findViewById(R.id.person_info_favourite_pic_grid_view);
        assertEquals(View.VISIBLE, sets.getVisibility());
        assertEquals("花木节图集", ((TextView) sets.getAdapter().getView(0, null, sets)
                .findViewById(R.id.news_image_news_list_item_title)).getText().toString());
        favourites.findViewById(R.id.person_info_favourite_tab_normal).performClick();
        ListView news = favourites.findViewById(R.id.person_info_favourite_normal_list);
        assertEquals("[沭阳召开全县经济工作会议]", rows(news).toString());
        news.performItemClick(null, 0, 0);
        // Read from the favourites activity's own shadow, not the application's as in other tests.
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(NewsRegionContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shuyang", next.getStringExtra("region"));
        assertEquals("7101", next.getStringExtra("newsId"));
        // The long-click listener is called directly with a null view at position 0; the confirm
        // dialog's positive button then deletes.
        news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list must empty within 2000 ms once deletion is confirmed.
        assertTrue(AppDriver.waitFor(() -> count(news) == 0, 2000));
        Cursor c = new DatabaseHelper(favourites).getReadableDatabase().rawQuery("select news_id from news_context_sztv", null);
        // Only the non-favourite 7102 row is left in news_context_sztv, so the count is 1.
        assertEquals(1, c.getCount());
        c.close();
    }
}
