/*
 * Builds a full-size PhotoView in code, with no layout file, and loads the image whose address
 * newInstance stored in the arguments.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable image of an image feed's pager.
 */
public class SVPhotoViewFragment extends BaseFragment {

    private static final String ARG_URL = "url";

    /**
     * The URL goes into the arguments and not a field, because Android keeps arguments when it
     * recreates the fragment.
     */
    public static SVPhotoViewFragment newInstance(String url) {
        SVPhotoViewFragment fragment = new SVPhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER shows the whole image inside the page with its aspect ratio kept.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fragment made without newInstance has no arguments; this check passes a null URL
        // instead of throwing.
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        ImageUtil.getInstance().displayImage(getContext(), photoView, url, R.drawable.m_default_4b3);
        return photoView;
    }
}
