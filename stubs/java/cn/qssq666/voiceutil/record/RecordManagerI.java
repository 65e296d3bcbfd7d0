// Stand-in for the voiceutil recording library (cn.qssq666.voiceutil; not served by any
// registry): only the members this app calls.
package cn.qssq666.voiceutil.record;

import java.io.File;
import java.io.IOException;

/**
 * A microphone recorder writing one file at a time under MediaDirectoryUtils.getCachePath().
 */
public interface RecordManagerI {

    /** The file of the current (or last) recording, or null. */
    File getFile();

    void setOnTimeOutStopListener(OnTimeOutStopListener listener);

    void setOnTimeSecondChanage(OnTimeSecondChanage listener);

    /** Starts recording into a new file; stops by itself after maxSeconds (if above 0). */
    void startRecordCreateFile(int maxSeconds) throws IOException;

    void stopRecord();

    /** Whole seconds recorded so far. */
    int getCurrenttime();

    /** Stops any recording and deletes its file. */
    void deleteCurrentAudio();

    /** Called on the main thread when recording stopped because the maximum time was reached. */
    interface OnTimeOutStopListener {
        void onStop();
    }

    /** Called on the main thread each recorded second, with the elapsed time in milliseconds. */
    interface OnTimeSecondChanage {
        void onSecondChnage(int secondTime);
    }
}
