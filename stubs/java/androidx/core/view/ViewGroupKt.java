/*
 * Stand-in for androidx.core:core-ktx's ViewGroupKt (the pom has androidx.core:core but not
 * core-ktx): only the member RecyclerView 1.3.2's PoolingContainer calls when a RecyclerView
 * leaves the window. Drop this file once core-ktx 1.9.0 (on Maven Central) is on the class path.
 */
package androidx.core.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public final class ViewGroupKt {

    private ViewGroupKt() {
    }

    /** The group's children at the time of the call, in order. */
    public static Sequence<View> getChildren(final ViewGroup group) {
        final List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return new Sequence<View>() {
            @Override
            public Iterator<View> iterator() {
                return children.iterator();
            }
        };
    }
}
