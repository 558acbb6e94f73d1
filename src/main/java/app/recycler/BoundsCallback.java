/*
 * Lets a visibility check fetch children by index and compare each child's start and end with the
 * parent's content edges, without knowing which axis is used.
 */
package app.recycler;

import android.view.View;

/**
 * Edges of a RecyclerView's children and of its content area along one axis, for checking which
 * children are visible.
 */
public interface BoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);
}
