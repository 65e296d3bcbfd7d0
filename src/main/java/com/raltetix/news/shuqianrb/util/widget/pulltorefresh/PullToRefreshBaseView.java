/*
 * Holds only the refresh callback that PullToRefreshListView calls.
 */
package com.raltetix.news.shuqianrb.util.widget.pulltorefresh;

public class PullToRefreshBaseView {
    public interface OnRefreshListener {
        void onRefresh();
    }
}
