/*
 * Bundles what is known about one game's download: the download id, the game's id, name, image,
 * package and file name, a status text and two byte counts. Each field has a plain getter and
 * setter, with strings null and counts 0 until set; being Serializable, the whole object can be
 * written out in one piece.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;

public class GameCenterDownInfoEntity implements Serializable {
    /**
     * A long, the same type as the row ids DownloadService05 matches against.
     */
    private long downId;

    public long getDownId() {
        return downId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }
    private String gameID;

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }
    private String gameName;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    private String packName;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * Spelled staus here and in its accessors; with no serialVersionUID, renaming or adding a
     * field changes the default serialized form, so objects written earlier no longer read back.
     */
    private String staus;

    public String getStaus() {
        return staus;
    }

    public void setStaus(String staus) {
        this.staus = staus;
    }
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
