// Stand-in for JZVideoPlayerStandard of the JiaoZiVideoPlayer library (cn.jzvd; only the old
// 6.x releases have this class, and they clash with the 7.7.0 release this build uses): only
// the members this app calls.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The old standard player on top of JzvdStd: thumbImageView is JzvdStd's poster view and the
 * old setUp(url, screen, objects...) hands on to JzvdStd.setUp(url, title), the title being
 * objects[0] when that is a String.
 */
public class JZVideoPlayerStandard extends JzvdStd {

    public ImageView thumbImageView;

    public JZVideoPlayerStandard(Context context) {
        super(context);
        thumbImageView = posterImageView;
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = posterImageView;
    }

    public void setUp(String url, int screen, Object... objects) {
        String title = objects != null && objects.length > 0 && objects[0] instanceof String
                ? (String) objects[0] : "";
        setUp(url, title);
    }
}
