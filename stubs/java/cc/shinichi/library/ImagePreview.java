// Stand-in for the image preview library (cc.shinichi.library, not served by any registry):
// only the members this app calls.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

/**
 * Collects the options of an image preview; start() opens ImagePreviewActivity with them.
 */
public class ImagePreview {

    /**
     * How the images are loaded: the one strategy loads each URL as given.
     */
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private int mIndex;
    private List<String> mImageList = new ArrayList<>();
    private String mFolderName = "";
    private boolean mEnableClickClose = true;
    private boolean mShowCloseButton;
    private int mCloseIconResId;
    private int mDownIconResId;
    private int mIndicatorShapeResId;
    private int mErrorPlaceHolder;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        mImageList = imageList;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    /**
     * The folder under the pictures folder that the download button saves to.
     */
    public ImagePreview setFolderName(String folderName) {
        mFolderName = folderName;
        return this;
    }

    /**
     * Whether a tap on the image closes the preview.
     */
    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        mEnableClickClose = enableClickClose;
        return this;
    }

    /**
     * Drag-to-close is not part of this stand-in, so this has nothing to change.
     */
    public ImagePreview setEnableDragCloseIgnoreScale(boolean enableDragCloseIgnoreScale) {
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        mCloseIconResId = closeIconResId;
        return this;
    }

    /**
     * The icon of the download button; the button is shown when this is set.
     */
    public ImagePreview setDownIconResId(int downIconResId) {
        mDownIconResId = downIconResId;
        return this;
    }

    /**
     * The background of the "n/m" page indicator.
     */
    public ImagePreview setIndicatorShapeResId(int indicatorShapeResId) {
        mIndicatorShapeResId = indicatorShapeResId;
        return this;
    }

    /**
     * The image shown when one fails to load.
     */
    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        mErrorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public void start() {
        if (mContext == null) {
            throw new IllegalStateException("ImagePreview: call setContext first");
        }
        if (mImageList == null || mImageList.isEmpty()) {
            throw new IllegalStateException("ImagePreview: the image list is empty");
        }
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(mImageList));
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, mIndex);
        intent.putExtra(ImagePreviewActivity.EXTRA_FOLDER, mFolderName);
        intent.putExtra(ImagePreviewActivity.EXTRA_CLICK_CLOSE, mEnableClickClose);
        int closeIcon = mCloseIconResId != 0
                ? mCloseIconResId : android.R.drawable.ic_menu_close_clear_cancel;
        intent.putExtra(ImagePreviewActivity.EXTRA_CLOSE_ICON, mShowCloseButton ? closeIcon : 0);
        intent.putExtra(ImagePreviewActivity.EXTRA_DOWN_ICON, mDownIconResId);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDICATOR_BG, mIndicatorShapeResId);
        intent.putExtra(ImagePreviewActivity.EXTRA_ERROR_IMAGE, mErrorPlaceHolder);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        // The preview holds its own copy of the options; drop the context so it is not kept.
        mContext = null;
    }
}
