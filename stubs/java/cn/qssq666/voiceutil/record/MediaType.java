// Stand-in for the voiceutil recording library (cn.qssq666.voiceutil; not served by any
// registry): only the members this app calls.
package cn.qssq666.voiceutil.record;

/**
 * Output formats of the recorders {@link RecordFactory} hands out.
 */
public enum MediaType {
    AMR, MP3, WAV_TO_MP3, WAV, AAC
}
