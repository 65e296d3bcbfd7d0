package com.theotino.tplayer;

/** The player package's screen base: the same title bar and content as the news screens. */
public class BaseActivity extends com.raltetix.news.shuqianrb.common.BaseActivity {
}
