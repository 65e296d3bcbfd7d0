/*
 * Holds two byte counts of a download, received so far (mTotalCurrent) and total (mTotalTotal),
 * both long and 0 until set; being Serializable, it can be written out whole.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;

public class DownStusCacheEntity implements Serializable {
    private long mTotalCurrent;

    public long getmTotalCurrent() {
        return mTotalCurrent;
    }

    public void setmTotalCurrent(long mTotalCurrent) {
        this.mTotalCurrent = mTotalCurrent;
    }
    private long mTotalTotal;

    public long getmTotalTotal() {
        return mTotalTotal;
    }

    public void setmTotalTotal(long mTotalTotal) {
        this.mTotalTotal = mTotalTotal;
    }
}
