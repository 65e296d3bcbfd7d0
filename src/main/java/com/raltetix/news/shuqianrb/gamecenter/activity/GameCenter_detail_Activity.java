/*
 * Shows one game's name. On the download button it queues the game's APK in the game centre's
 * download provider and records the download in three local tables: the download id per game, the
 * file name, and the shown state text, which starts as the pending text. It then starts
 * DownloadService05 and toasts the game name.
 */
package com.raltetix.news.shuqianrb.gamecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Downs_Cache;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadManager05;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadService05;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.raltetix.news.shuqianrb.gamecenter.utils.AppUtils;

/** A game of the game centre (extras GAMEID, GAMENAME, PACKNAME): its name and its download. */
public class GameCenter_detail_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.game_center_detail_layout);
        setTitle("游戏详情");
        final String gameId = getIntent().getStringExtra("GAMEID");
        final String gameName = getIntent().getStringExtra("GAMENAME");
        final String packName = getIntent().getStringExtra("PACKNAME");
        ((TextView) findViewById(R.id.game_center_detail_name)).setText(gameName);
        findViewById(R.id.game_center_detail_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is named after the package, so package a.b.c gives a.b.c.apk; the same
                // name goes to the provider and to Game_Center_Downs_Cache.
                String fileName = packName + ".apk";
                long downId = new DownloadManager05(getContentResolver(), getPackageName())
                        .enqueue("http://gamecenter.example/game/download?id=" + gameId, gameName, fileName);
                // Saving replaces any earlier download row of this game, so the newest download id
                // is the one kept.
                GameCenterSaveDownIdEntity game = new GameCenterSaveDownIdEntity();
                game.setDownId(downId);
                game.setGameId(gameId);
                game.setGameName(gameName);
                game.setImageUrl("");
                game.setPackName(packName);
                new Game_Center_Save_DownID_Cache(GameCenter_detail_Activity.this).save(game);
                new Game_Center_Downs_Cache(GameCenter_detail_Activity.this).save(gameId, fileName);
                new Game_Center_DownStus_CACHE(GameCenter_detail_Activity.this).save(gameId, "等待下载");
                // The service is started only after the row is inserted and the caches are
                // written.
                startService(new Intent(GameCenter_detail_Activity.this, DownloadService05.class));
                AppUtils.showShortToast(GameCenter_detail_Activity.this, "已加入下载：" + gameName);
            }
        });
    }
}
