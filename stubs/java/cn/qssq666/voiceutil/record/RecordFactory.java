// Stand-in for the voiceutil recording library (cn.qssq666.voiceutil; not served by any
// registry): only the members this app calls.
package cn.qssq666.voiceutil.record;

/**
 * Hands out recorders per output format. AAC and AMR are recorded by the platform MediaRecorder;
 * the platform has no MP3 or WAV encoder there, so those recorders fail to start with an
 * IOException.
 */
public final class RecordFactory {

    private RecordFactory() {
    }

    public static RecordManagerI getAAcRocrdInstance() {
        return new MediaRecorderManager(MediaType.AAC);
    }

    public static RecordManagerI getAmrRocrdInstance() {
        return new MediaRecorderManager(MediaType.AMR);
    }

    public static RecordManagerI getMp3RecordInstance() {
        return new MediaRecorderManager(MediaType.MP3);
    }

    public static RecordManagerI getWavRecordInstance() {
        return new MediaRecorderManager(MediaType.WAV);
    }

    public static RecordManagerI getWavRecordMp3OutInstance() {
        return new MediaRecorderManager(MediaType.WAV_TO_MP3);
    }

    /** Stops the recorder and frees the microphone; the recorded file is kept. */
    public static void release(RecordManagerI manager) {
        if (manager != null) {
            manager.stopRecord();
        }
    }
}
