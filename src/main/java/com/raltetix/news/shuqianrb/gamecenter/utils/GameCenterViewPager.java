package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** The game centre's banner pager: a page turn effect, and the page object kept per position. */
public class GameCenterViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, CubeOut
    }

    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

    public GameCenterViewPager(Context context) {
        super(context);
    }

    public GameCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.CubeOut) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // the pages turn about their shared edge, like the sides of a cube
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(90f * position);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /** The child showing the object stored for the position, or null. */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
