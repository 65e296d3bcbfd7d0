package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.library.base.BaseFragment;

/**
 * Empty page: the push screen's category tabs use it only to pick a category.
 */
public class SVEmptyFragment extends BaseFragment {

    public static SVEmptyFragment newInstance() {
        return new SVEmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }
}
