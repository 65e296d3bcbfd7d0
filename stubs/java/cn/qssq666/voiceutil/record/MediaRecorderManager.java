// Stand-in for the voiceutil recording library (cn.qssq666.voiceutil; not served by any
// registry): only the members this app calls.
package cn.qssq666.voiceutil.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import cn.qssq666.voiceutil.utils.MediaDirectoryUtils;

/**
 * {@link RecordManagerI} over android.media.MediaRecorder (AAC in ADTS or AMR-NB). A main-thread
 * timer counts the seconds, reports each to OnTimeSecondChanage and stops at the maximum time,
 * then calls OnTimeOutStopListener.
 */
final class MediaRecorderManager implements RecordManagerI {

    private static final long SECOND_MS = 1000L;

    private final MediaType mediaType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private int seconds;
    private int maxSeconds;
    private OnTimeOutStopListener timeOutStopListener;
    private OnTimeSecondChanage timeSecondListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            seconds++;
            if (timeSecondListener != null) {
                timeSecondListener.onSecondChnage((int) (seconds * SECOND_MS));
            }
            if (maxSeconds > 0 && seconds >= maxSeconds) {
                stopRecord();
                if (timeOutStopListener != null) {
                    timeOutStopListener.onStop();
                }
            } else if (recorder != null) {
                mainHandler.postDelayed(this, SECOND_MS);
            }
        }
    };

    MediaRecorderManager(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void setOnTimeOutStopListener(OnTimeOutStopListener listener) {
        this.timeOutStopListener = listener;
    }

    @Override
    public void setOnTimeSecondChanage(OnTimeSecondChanage listener) {
        this.timeSecondListener = listener;
    }

    @Override
    public void startRecordCreateFile(int maxSeconds) throws IOException {
        stopRecord();
        if (mediaType != MediaType.AAC && mediaType != MediaType.AMR) {
            throw new IOException(mediaType + " recording is not available on this platform");
        }
        File dir = MediaDirectoryUtils.getCachePath();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Could not create folder " + dir);
        }
        String extension = mediaType == MediaType.AAC ? "aac" : "amr";
        File target = new File(dir, "record_" + System.currentTimeMillis() + "." + extension);

        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (mediaType == MediaType.AAC) {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioSamplingRate(44100);
                mediaRecorder.setAudioEncodingBitRate(96000);
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            mediaRecorder.setOutputFile(target.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            target.delete();
            throw e instanceof IOException ? (IOException) e : new IOException("Could not start recording", e);
        }

        recorder = mediaRecorder;
        file = target;
        seconds = 0;
        this.maxSeconds = maxSeconds;
        mainHandler.postDelayed(tick, SECOND_MS);
    }

    @Override
    public void stopRecord() {
        mainHandler.removeCallbacks(tick);
        if (recorder == null) {
            return;
        }
        MediaRecorder stopping = recorder;
        recorder = null;
        try {
            stopping.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was captured: the file holds no valid recording
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            stopping.release();
        }
    }

    @Override
    public int getCurrenttime() {
        return seconds;
    }

    @Override
    public void deleteCurrentAudio() {
        stopRecord();
        if (file != null) {
            file.delete();
            file = null;
        }
        seconds = 0;
    }
}
