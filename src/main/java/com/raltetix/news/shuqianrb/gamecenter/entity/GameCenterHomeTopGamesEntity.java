/*
 * Wraps one list of home game entries; the list stays null until set or filled, so callers check
 * it before iterating.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameCenterHomeTopGamesEntity implements Serializable {
    private List<GameCenterHomeTopListEntity> list;

    public List<GameCenterHomeTopListEntity> getList() {
        return list;
    }

    public void setList(List<GameCenterHomeTopListEntity> list) {
        this.list = list;
    }
}
