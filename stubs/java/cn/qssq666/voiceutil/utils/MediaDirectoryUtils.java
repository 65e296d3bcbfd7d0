// Stand-in for the voiceutil recording library (cn.qssq666.voiceutil; not served by any
// registry): only the members this app calls.
package cn.qssq666.voiceutil.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Where recordings are written: the provider's cache path once one is set, else a "voice"
 * folder in the application's cache folder.
 */
public final class MediaDirectoryUtils {

    private static volatile MediaManagerProvider provider;

    private MediaDirectoryUtils() {
    }

    public static File getCachePath() {
        MediaManagerProvider current = provider;
        if (current != null) {
            File path = current.getCachePath();
            if (path != null) {
                return path;
            }
        }
        return new File(Utils.getApp().getCacheDir(), "voice");
    }

    public static void setMediaManagerProvider(MediaManagerProvider mediaManagerProvider) {
        provider = mediaManagerProvider;
    }

    /** Supplies the app's folders and file names for recordings. */
    public interface MediaManagerProvider {
        File getCachePath();

        File getTempMp3FileName();

        File getTempAmrFileName();

        File getTempCachePcmFileName();

        File getTempAACFileName();

        File getTempCacheWavFileName();

        String productFileName(String type);
    }
}
