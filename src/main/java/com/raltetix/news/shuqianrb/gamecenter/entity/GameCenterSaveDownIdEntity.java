/*
 * Ties a download id to the game it fetches: the game's id, name, image and package, as plain
 * Serializable getters and setters.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;

public class GameCenterSaveDownIdEntity implements Serializable {
    /**
     * DownloadService05.update compares this with the provider row id; on a match gameName keys
     * the byte counts and gameId the status text in the caches.
     */
    private long downId;

    public long getDownId() {
        return downId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }
    private String gameId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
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
}
