/*
 * Records one AAC voice clip of up to 30 seconds, lets the user replay it, and returns its path
 * and length in seconds to the caller through setResult. The start, stop, play, stop-play, delete
 * and confirm buttons swap visibility to move the screen between the record, review and playback
 * states. getRecordManager creates the recorder lazily, and its per-second callback keeps
 * mDuration (milliseconds) and myDuration (seconds) current. Playback progress is not read from
 * the player: a one-thread scheduler posts a tick to the main-thread handler every second. The
 * handler counts myDuration down on the circle view and, at zero, shuts the scheduler down and
 * posts the reset message.
 */
package com.synero.module.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import cn.qssq666.voiceutil.record.MediaType;
import cn.qssq666.voiceutil.record.RecordFactory;
import cn.qssq666.voiceutil.record.RecordManagerI;
import cn.qssq666.voiceutil.utils.MediaDirectoryUtils;

import com.synero.module.ffmpeg.util.PlayEngine;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.questions.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QuestionAudioRecordActivity extends BaseWiseActivity {
    private TextView iv_start;
    private ImageView iv_play, iv_stop_play;
    private ImageView iv_Stop, iv_laba;
    private ImageView iv_delete, iv_sure;
    private TextView tv_audio_time, tv_shuoming;
    private RecordManagerI recordManager;
    private boolean recordState;
    /**
     * Length of the current recording in milliseconds. The recorder's per-second callback writes
     * it, and it feeds the returned length and the playback scale.
     */
    private int mDuration;
    private CircleProgressView circleProgressView;
    /**
     * Seconds left in the playback countdown. The recording callback and reset message 0 set it to
     * mDuration / 1000, and each tick decrements it.
     */
    private int myDuration;
    private String TAG = "RecordTest";
    /**
     * Playback ticker. Each press of play creates a new executor here, and the field still holds
     * it after shutdown.
     */
    private ScheduledExecutorService scheduled;
    /**
     * The recorded file, taken from the recorder when recording stops; both confirm and play check
     * that it exists before using it.
     */
    private File mAudioFile;
    /**
     * Read only while recordManager is null, so changing it after the first getRecordManager call
     * has no effect.
     */
    MediaType mediaType = MediaType.AAC;




    /**
     * Created on the thread that constructs the activity, the main thread, so ticks posted from
     * the scheduler thread update views there; message 1 is a playback tick and message 0 resets
     * the playback display.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Progress counts up while myDuration counts down. For a 5-second clip myDuration
            // starts at 5: the first tick shows (5 - 5) + 1 = 1 and 00:04, the fifth shows 5 and
            // 00:00, and the sixth finds zero and stops the timer.
            if (msg.what == 1) {
                if (myDuration == 0) {//如果是0的话就停止倒计时
                    stopScheduledExecutorService();
                } else {
                    LogUtils.e(TAG, "mDuration" + (mDuration / 1000 - myDuration));
                    circleProgressView.setValueAnimated((mDuration / 1000 - myDuration) + 1);

                    myDuration--;
                    String s = generateTime(myDuration * 1000);

                    tv_audio_time.setText(s);
                }
            } else if (msg.what == 0) {
                tv_audio_time.setText("00:00");
                tv_shuoming.setText("按下按钮播放录音");
                iv_play.setVisibility(View.VISIBLE);
                // Restores the countdown to the full clip length so the next play starts from the
                // top; 12400 ms gives 12 and the text 00:12.
                myDuration = mDuration / 1000;
                String s = generateTime(myDuration * 1000);

                tv_audio_time.setText(s);

                circleProgressView.setValueAnimated(0);
                iv_stop_play.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_audio_record);
        setTitleView("录音").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titleBar, View v) {
                // Discards the current recording before leaving, as the delete button does.
                getRecordManager().deleteCurrentAudio();
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle titleBar, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle titleBar, View v) {
            }
        });

        initView();
        setMediaProvider();
        // Storage and microphone are requested on every creation. Denial closes the screen; a
        // grant needs no action, since recording starts only from the start button.
        AndPermission.with(getActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.MICROPHONE)
                .onGranted(permissions -> {

                })
                .onDenied(permissions -> {
                    viewBack();
                }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        circleProgressView = findViewById(R.id.circleView);
        circleProgressView.setShowTextWhileSpinning(true);
        circleProgressView.setRimColor(getResources().getColor(R.color.White));
        circleProgressView.setBarColor(getResources().getColor(R.color.SpecialBlue));
        circleProgressView.setBarWidth(20);
        circleProgressView.setRimWidth(20);
        // Scale for recording, where the callback sets progress to elapsed seconds plus one; the
        // stop handler later replaces it with the clip length in seconds minus one.
        circleProgressView.setMaxValue(29f);

        tv_audio_time = findViewById(R.id.tv_audio_time);
        tv_shuoming = findViewById(R.id.tv_shuoming);

        iv_start = findViewById(R.id.iv_start);
        iv_Stop = findViewById(R.id.iv_Stop);
        iv_play = findViewById(R.id.iv_play);
        iv_stop_play = findViewById(R.id.iv_stop_play);

        iv_delete = findViewById(R.id.iv_delete);
        iv_sure = findViewById(R.id.iv_sure);
        iv_laba = findViewById(R.id.iv_laba);


        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops first. Without an existing file no result is set, so the caller
                // gets the default RESULT_CANCELED. The length is sent as a string of whole
                // seconds, so 12400 ms gives "12".
                PlayEngine.destory();
                if (mAudioFile != null && mAudioFile.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra("audiopath", mAudioFile.getPath());
                    intent.putExtra("audiotime", "" + mDuration / 1000);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayEngine.destory();
                // Cancels the timer without posting message 0, which would show the play button
                // again for a recording that is being deleted.
                cancelPlaybackTimer();
                getRecordManager().deleteCurrentAudio();
                iv_start.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                iv_stop_play.setVisibility(View.GONE);
                iv_Stop.setVisibility(View.GONE);
            }
        });

        iv_start.setOnClickListener(view -> {//录制
            iv_start.setVisibility(View.GONE);
            iv_Stop.setVisibility(View.VISIBLE);
            // Any earlier recording is deleted first so the screen holds one clip at a time.
            getRecordManager().deleteCurrentAudio();

            try {
                // The 30 matches the 30000 ms check in the per-second callback; when recording
                // ends on its own, the time-out listener stores the file.
                getRecordManager().startRecordCreateFile(30);
                tv_shuoming.setText("按下按钮结束录音");
                setRecordState(true);


            } catch (IOException e) {
                // On failure the recorder is stopped, and setRecordState(false) shows the start
                // button again and clears the time.
                getRecordManager().stopRecord();
                e.printStackTrace();
                showToast("无法录制");
                setRecordState(false);

            }

        });
        iv_Stop.setOnClickListener(view -> {//结束录音
            // A recording below 2 by getCurrenttime is stopped and the screen returns to the start
            // state without setting mAudioFile.
            if (getRecordManager().getCurrenttime() < 2) {
                showToast("录音时间太短");
                tv_shuoming.setText("按下按钮开始录音");
                iv_Stop.setVisibility(View.GONE);
                iv_start.setVisibility(View.VISIBLE);
                circleProgressView.setValueAnimated(0);
                getRecordManager().stopRecord();
                setRecordState(false);
            } else {
                getRecordManager().stopRecord();
                mAudioFile = getRecordManager().getFile();
                circleProgressView.setValueAnimated(0);
                tv_shuoming.setText("按下按钮开始播放");
                // Rescales the circle for playback; a 12000 ms clip gives a maximum of 11.
                circleProgressView.setMaxValue((mDuration) / 1000 - 1);
                iv_play.setVisibility(View.VISIBLE);
                iv_Stop.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                iv_sure.setVisibility(View.VISIBLE);

            }

        });

        iv_play.setOnClickListener(view -> {//播放

            iv_play.setVisibility(View.GONE);
            iv_stop_play.setVisibility(View.VISIBLE);
            // mAudioFile is set when recording stops, by the stop button or by the time-out.
            if (mAudioFile != null && mAudioFile.exists()) {

                // The timer starts before the player and drives the display on its own. The
                // listener callbacks are empty, so the display resets only when the countdown
                // reaches zero or stop-play is pressed.
                scheduledExecutorService();
                tv_shuoming.setText("按下按钮结束播放");
                PlayEngine.play(mAudioFile.getAbsolutePath(), new PlayEngine.PlayListener() {
                    @Override
                    public void onStart(boolean highQuality) {
                    }

                    @Override
                    public void onPause(int position, boolean highQuality) {
                    }

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    }
                });
            } else {
                showToast("文件出现错误,请重新录制!");
                iv_stop_play.setVisibility(View.GONE);
                iv_start.setVisibility(View.VISIBLE);
            }
        });

        iv_stop_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_stop_play.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                // Stopping through stopScheduledExecutorService posts message 0, which resets the
                // countdown to the full length.
                PlayEngine.destory();
                stopScheduledExecutorService();
            }
        });
    }

    private void setMediaProvider() {
        // Creates the directory MediaDirectoryUtils reports at this point, then installs a
        // provider whose cache path is Constant.AUDIO_DIR and whose other members return null.
        MediaDirectoryUtils.getCachePath().mkdirs();
        MediaDirectoryUtils.setMediaManagerProvider(new MediaDirectoryUtils.MediaManagerProvider() {
            @Override
            public File getCachePath() {
                return new File(Constant.AUDIO_DIR);
            }

            @Override
            public File getTempMp3FileName() {
                return null;
            }

            @Override
            public File getTempAmrFileName() {
                return null;
            }

            @Override
            public File getTempCachePcmFileName() {
                return null;
            }

            @Override
            public File getTempAACFileName() {
                return null;
            }


            @Override
            public File getTempCacheWavFileName() {
                return null;
            }

            @Override
            public String productFileName(String type) {

                return null;
            }
        });
    }






    /**
     * Creates the recorder on first use from mediaType and registers both callbacks that one time;
     * later calls return the same instance, which onDestroy releases.
     */
    public RecordManagerI getRecordManager() {
        if (recordManager == null) {
            switch (mediaType) {
                case AMR:
                    recordManager = RecordFactory.getAmrRocrdInstance();
                    break;
                case MP3:
                    recordManager = RecordFactory.getMp3RecordInstance();
                    break;
                case WAV_TO_MP3:
                    recordManager = RecordFactory.getWavRecordMp3OutInstance();
                    break;
                case WAV:
                    recordManager = RecordFactory.getWavRecordInstance();
                    break;
                case AAC:
                    recordManager = RecordFactory.getAAcRocrdInstance();
                    break;
                default:
                    break;

            }

            recordManager.setOnTimeSecondChanage(new RecordManagerI.OnTimeSecondChanage() {
                @Override
                public void onSecondChnage(int secondTime) {
                    // secondTime is in milliseconds: at 7000 the text reads 00:07 and the circle
                    // animates to 8 over 1500 ms.
                    String s = generateTime(secondTime);

                    tv_audio_time.setText("" + s);
                    circleProgressView.setValueAnimated(secondTime / 1000 + 1, 1500);
                    LogUtils.w(TAG, "录制的时长秒:" + (secondTime / 1000));
                    mDuration = secondTime;
                    myDuration = mDuration / 1000;
                    if (mDuration >= 30000) {
                        tv_shuoming.setText("按下按钮播放录音");
                    }
                }
            });
            recordManager.setOnTimeOutStopListener(new RecordManagerI.OnTimeOutStopListener() {
                @Override
                public void onStop() {
                    // Keeps the file when the limit stops recording without the stop button, so
                    // play and confirm still find it.
                    mAudioFile = recordManager.getFile();
                }
            });

        }


        return recordManager;
    }
    /**
     * 根据毫秒获取分钟 用于播放器显示
     */
    public static String generateTime(long position) {
        // Zero or negative input gives 00:00. For example, 65000 ms is 65 s and shows 01:05, while
        // 3725000 ms is 1 h 2 min 5 s and shows 01:02:05; the hour field appears only from 3600 s.
        if (position <= 0) {
            return "00:00";
        }
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecordFactory.release(recordManager);
        PlayEngine.destory();
        // Uses the cancel path rather than the stop method, so no reset message reaches the views
        // after destruction.
        cancelPlaybackTimer();
    }

    public void setRecordState(boolean isStart) {
        if (isStart) {
            recordState = true;
            //录制

        } else {
            recordState = false;   //录制结束

            tv_audio_time.setText("00:00");
        }
        // while recording only the stop button shows
        iv_start.setVisibility(isStart ? View.GONE : View.VISIBLE);
        // Delete and confirm are hidden both while recording and after a failed start, since
        // neither state has a finished clip.
        iv_delete.setVisibility(View.GONE);
        iv_sure.setVisibility(View.GONE);

    }

    public void setRecordStateFinish(String msg) {
        // Shows the finished state: the given hint, the full length from mDuration, and the
        // speaker icon together with delete and confirm.
        recordState = false;
        tv_shuoming.setText(msg);
        String s = generateTime(mDuration);

        tv_audio_time.setText(s);

        iv_start.setVisibility(View.GONE);
        iv_laba.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.VISIBLE);
        iv_sure.setVisibility(View.VISIBLE);
    }


    /**
     * Starts this screen for a result; confirming with a file gives RESULT_OK with the "audiopath"
     * and "audiotime" extras.
     */
    public static void returnAudioFilePath(Activity activity, int requestId) {
        Intent intent = new Intent(activity, QuestionAudioRecordActivity.class);
        activity.startActivityForResult(intent, requestId);
    }


    /**
     * 定时调用方法
     */
    private void scheduledExecutorService() {

        try {
            // The first tick fires at once (delay 0), then every 1000 ms. Each tick only posts
            // message 1, so views are touched only on the main thread.
            scheduled = new ScheduledThreadPoolExecutor(1);
            //每隔1000毫秒发送一次消息
            scheduled.scheduleAtFixedRate(() -> {
                handler.sendEmptyMessage(1);
            }, 0, 1000, TimeUnit.MILLISECONDS);
            LogUtils.e(TAG, "录制的时长秒:");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops the timer and drops its pending ticks without the end-of-playback message, so the
     * playback display is not reset.
     */
    private void cancelPlaybackTimer() {
        if (scheduled != null) {
            // shutdownNow runs first so no new tick is posted after the queue is cleared;
            // removeCallbacksAndMessages(null) then drops ticks already waiting.
            scheduled.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止定时调用方法
     */
    private void stopScheduledExecutorService() {
        try {
            if (scheduled != null) {
                // shutdown ends the periodic tick, since a ScheduledThreadPoolExecutor by default
                // drops periodic tasks on shutdown; message 0 then resets the display.
                scheduled.shutdown();
                handler.sendEmptyMessage(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
