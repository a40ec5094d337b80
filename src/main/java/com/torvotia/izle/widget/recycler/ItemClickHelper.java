/*
 * RecyclerView has no row-click callback of its own, so attach registers a child attach-state
 * listener on the list. Rows get one shared click listener while attached and lose it when
 * detached. A click looks up the row's adapter position at that moment and passes it to whatever
 * listener setItemClickListener last stored.
 */
package com.torvotia.izle.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on a RecyclerView's rows with the row's adapter position. Each row gets the click
 * listener when it is attached to the list.
 */
public class ItemClickHelper {
    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    /**
     * One instance serves all rows, and the position is read when the tap happens rather than when
     * the row is bound, so recycled or moved rows report where they are now.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before a listener is set, or after it is set to null, are dropped.
            if (itemClickListener != null) {
                int position = recyclerView.getChildAdapterPosition(v);
                // getChildAdapterPosition gives NO_POSITION for a row whose item was removed or
                // whose adapter changed before the next layout, so such taps report nothing.
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(recyclerView, position, v);
                }
            }
        }
    };

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached view keeps no hold on the helper; if it is attached again, it gets
                // the listener back.
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickHelper attach(RecyclerView recyclerView) {
        return new ItemClickHelper(recyclerView);
    }

    /**
     * Returns this so it chains after attach; a second call replaces the earlier listener.
     */
    public ItemClickHelper setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
