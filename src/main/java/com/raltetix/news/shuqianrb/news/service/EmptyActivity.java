package com.raltetix.news.shuqianrb.news.service;

import android.app.Activity;

/**
 * 空的activity
 */
public class EmptyActivity extends Activity {}
