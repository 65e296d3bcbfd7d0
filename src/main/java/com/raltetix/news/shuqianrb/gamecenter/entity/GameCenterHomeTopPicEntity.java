/*
 * One entry of the home pic list: title, big picture, type, game id, package name and url, all
 * strings, null until set or when absent from the data.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;

public class GameCenterHomeTopPicEntity implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String big_pic;

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Carries the game under the keys game_id and package_name, where the game list entries use id
     * and package_name.
     */
    private String game_id;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
    private String package_name;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
