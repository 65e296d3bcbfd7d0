package com.raltetix.news.shuqianrb.subway.util;

import android.app.Activity;

/** Base of the older version's splash and grid home. */
public class AbstractActivity extends Activity {
}
