/*
 * Describes the home data reply: status, msg, and data holding the pic and games lists. There are
 * no setters, so a reflective reader such as Gson fills the fields; a missing key leaves a field
 * null, or 0 for status.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.util.List;

public class GameCenterHomeDataEntity {
    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so a reflective reader can build it without an outer instance.
     */
    public static class Data {
        private List<GameCenterHomeTopPicEntity> pic;
        private List<GameCenterHomeTopGamesEntity> games;

        public List<GameCenterHomeTopPicEntity> getPic() {
            return pic;
        }

        public List<GameCenterHomeTopGamesEntity> getGames() {
            return games;
        }
    }
}
