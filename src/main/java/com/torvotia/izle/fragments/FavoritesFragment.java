/*
 * Shows the user's favorite channels in a list that can be filtered by title and reordered by
 * dragging. showChannels picks the favorites out of the full channel data and hands them to
 * displayChannels, which builds a new ChannelAdapter and attaches the drag helper each time.
 * filterChannels either clears filteredChannels and shows favorites again, or fills
 * filteredChannels with title matches and shows those. A drag swaps rows in the shown list and in
 * favorites and stores the favorites order, while updateFavorite adds or removes one channel and
 * notifies the adapter. favorites stays null until showChannels runs, and until then
 * filterByTitle, drags and updateFavorite change nothing.
 */
package com.torvotia.izle.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvotia.izle.R;
import com.torvotia.izle.adapters.ChannelAdapter;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.vendor.radio.RadioLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Relies on rootView, context, recyclerView and listener from BaseFragment.
 */
public class FavoritesFragment extends BaseFragment {

    /**
     * Replaced by every displayChannels call; drag moves and favorite updates notify whichever
     * adapter is current.
     */
    private ChannelAdapter adapter;
    private FavoriteDbAdapter favoritesStore;
    /**
     * Null until the first showChannels; after that it holds the same Channel objects as the data
     * list given there, in the order of updatedFavorites.
     */
    private ArrayList<Channel> favorites;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;
    /**
     * Null while no filter is active; otherwise the favorites whose titles match the last filter
     * text, which is the list on screen.
     */
    private ArrayList<Channel> filteredChannels;

    // Lets the user reorder favorites by dragging; the new order is saved to the database
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Only logs the move; the data changes happen in onMove.
            RadioLog.logError("FavoritesFragment", "onMoved: " + fromPos + " to " + toPos);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            RadioLog.logError("FavsFragment", "OnMove");

            // With no context or no data yet there is nothing to reorder, and returning true still
            // accepts the gesture.
            if (getContext() == null || favorites == null) {
                return true;
            }

            // A new database adapter is made for every move step.
            FavoriteDbAdapter mDbAdapter = new FavoriteDbAdapter(getContext());
            // While a filter is on, the rows are filteredChannels.
            ArrayList<Channel> shown = filteredChannels != null ? filteredChannels : favorites;

            // The order values are exchanged only when both positions fall inside the shown list;
            // the list swap below runs either way.
            if (viewHolder.getAdapterPosition() < shown.size() && target.getAdapterPosition() < shown.size()) {
                Channel channel_from = shown.get(viewHolder.getLayoutPosition());
                Channel channel_to = shown.get(target.getLayoutPosition());
                RadioLog.logError("FavoritesFragment", "Changing place of channel " + channel_from.getTitle() + " with " + channel_to.getTitle());
                // Swap order
                RadioLog.logError("FavoritesFragment", "Order from = " + channel_from.getOrder() + " order to =" + channel_to.getOrder());
                int toOrder = channel_to.getOrder();
                int fromOrder = channel_from.getOrder();
                channel_from.setOrder(toOrder);
                channel_to.setOrder(fromOrder);
            }

            // Swaps at adapter positions, e.g. dragging row 2 onto row 1 exchanges entries 2 and 1
            // of the shown list.
            Collections.swap(shown, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // The same two channels trade places in favorites, whose order is what gets stored.
            if (shown != favorites) {
                // Each indexOf finds a channel by equals after the swap above, and the swapped
                // pair is the same either way. Example: favorites [A, B, C, D] filtered to [B, D];
                // dragging D onto B swaps favorites indexes 1 and 3, giving [A, D, C, B].
                Collections.swap(favorites, favorites.indexOf(shown.get(viewHolder.getAdapterPosition())),
                        favorites.indexOf(shown.get(target.getAdapterPosition())));
            }
            // The whole favorites list is written, so channels hidden by a filter keep their
            // stored places.
            mDbAdapter.updateChannelOrder(favorites);

            // Notified after both lists changed, so the row moves to the target position.
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            RadioLog.logError("FavoritesFragment", "onSwipe " + direction);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag works in all four directions; no swipe flags are given, so a swipe never starts
            // and onSwiped only logs.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }
    };
    // One helper for the fragment: attaching it again to the same list does nothing.
    private ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);

    public FavoritesFragment() {

    }

    /**
     * Stores the layout resource id in the arguments under layoutResId, which the system keeps
     * when it recreates the fragment.
     */
    public static FavoritesFragment newInstance(int layoutResId) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The lookups below read rootView, so the super call comes first.
        super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_favorites);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_favorites);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casts the host, so this fragment only works inside MainActivity; any other host throws
        // ClassCastException. updateEmptyState does nothing while favorites is still null.
        favoritesStore = ((MainActivity) getActivity()).getFavoritesStore();
        updateEmptyState();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loading also shows this fragment's own progress bar; errors and arriving data hide it.
        showProgress(true);
    }

    @Override
    public void showError() {
        super.showError();
        showProgress(false);
    }

    @Override
    public void showChannels(ArrayList<Channel> data, ArrayList<Channel> updatedFavorites) {
        super.showChannels(data, updatedFavorites);
        showProgress(false);

        // Rebuilt on every call in the order of updatedFavorites, taking the matching objects from
        // data by equals; favorites missing from data are dropped. Example: data [A, B, C] and
        // updatedFavorites [C, X, A] give [C, A].
        this.favorites = new ArrayList<>();
        try {
            for (Channel channel : updatedFavorites) {
                int i = data.indexOf(channel);
                if (i != -1) {
                    this.favorites.add(data.get(i));
                }
            }
            displayChannels(this.favorites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at favorites, not the filtered list, so a filter with no matches leaves the empty
     * layout hidden; INVISIBLE keeps its space in the layout.
     */
    private void updateEmptyState() {
        if (favorites != null) {
            if (emptyLayout != null) {
                if (favorites.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Case-insensitive substring match over favorites, e.g. "one" matches "Sport One", and an
     * empty text matches every channel. If something throws, filteredChannels keeps the matches
     * found so far and the screen is not redrawn.
     */
    public void filterByTitle(String newText) {
        if (favorites != null && recyclerView != null) {
            try {
                filteredChannels = new ArrayList<>();
                for (Channel channel : favorites) {
                    if (channel.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        filteredChannels.add(channel);
                    }
                }
                displayChannels(filteredChannels);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void displayChannels(ArrayList<Channel> channels) {
        // Skips the redraw when the fragment is not attached, since the adapter needs the
        // activity.
        if (isAdded() && getActivity() != null) {
            if (recyclerView != null) {
                updateEmptyState();
                adapter = new ChannelAdapter(getActivity(), channels, R.layout.item_channel);
                adapter.setFragmentHost(listener);
                recyclerView.setAdapter(adapter);
                touchHelper.attachToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public void updateFavorite(Channel channel, boolean isFavorite) {
        // Without a channel, an adapter or loaded favorites, only an error is logged.
        if (channel != null && adapter != null && favorites != null) {

            // The flag is set on the object before either list changes.
            channel.setFavorite(isFavorite);
            try {
                if (isFavorite) {
                    favorites.add(channel);
                    // A new favorite is appended at the end of favorites, which a filtered list
                    // does not show.
                    if (filteredChannels == null) adapter.notifyItemInserted(favorites.indexOf(channel));
                } else {
                    // The filtered row goes first, so the position in the list on screen is the
                    // one notified.
                    removeFilteredChannel(channel);

                    // The position is read before removal for the notification; a channel not in
                    // favorites ends here, after any filtered row was already removed.
                    int channelPosition = favorites.indexOf(channel);
                    if (channelPosition == -1) {
                        return;
                    }
                    favorites.remove(channel);
                    // A filtered list already dropped its row above.
                    if (filteredChannels == null) adapter.notifyItemRemoved(channelPosition);
                }
                updateEmptyState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("FavFrag", "Null");
        }
    }

    /**
     * Does nothing when no filter is active or the channel is not among the matches.
     */
    private void removeFilteredChannel(Channel channel) {
        if (filteredChannels != null && adapter != null) {
            int channelPosition = filteredChannels.indexOf(channel);
            if (channelPosition != -1) {
                updateEmptyState();
                filteredChannels.remove(channel);
                adapter.notifyItemRemoved(channelPosition);
            }
        }
    }

    @Override
    public void filterChannels(String keywords) {
        // Null or empty text clears the filter and shows the full favorites again.
        super.filterChannels(keywords);

        if (keywords == null || keywords.isEmpty()) {
            filteredChannels = null;
            displayChannels(favorites);
        } else {
            filterByTitle(keywords);
        }
    }

    public void showProgress(boolean show) {
        if (progressBar != null) {
            // GONE frees the bar's space while it is hidden.
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
