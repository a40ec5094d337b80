/*
 * Shows the channel grid and filters it by title. showChannels keeps the full list, stores it in
 * ChannelRepository and builds a ChannelAdapter wired to the host listener. filterChannels swaps
 * in a new adapter, either over a filtered copy or back over the full list. updateFavorite flips
 * the favorite flag in whichever list is on screen and refreshes that row, using whether
 * filteredChannels is null to tell which list that is.
 */
package com.torvotia.izle.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.R;
import com.torvotia.izle.adapters.ChannelAdapter;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.ErrorViewHelper;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.widget.ResponsiveGrid;

import java.util.ArrayList;

/**
 * Use the {@link ChannelsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChannelsFragment extends BaseFragment {

    /**
     * The full list from the last showChannels call; filteredChannels is non-null only while a
     * search text is applied.
     */
    private ArrayList<Channel> channels;
    private ArrayList<Channel> filteredChannels;
    private ChannelAdapter adapter;
    public ChannelsFragment() {
    }

    public static ChannelsFragment newInstance(int layoutRes) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Always inflates fragment_channels and does not call the base, so a layoutResId argument
        // has no effect here.
        rootView = inflater.inflate(R.layout.fragment_channels, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_channels);

        animationView = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);


        return rootView;
    }

    @Override
    public void showLoading() {
        super.showLoading();

        if (!isAdded() || animationView == null || errorLayout == null)
            return;

        errorLayout.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        super.showError();

        if (!isAdded())
            return;

        toggleViews(false, animationView, recyclerView);
        ErrorViewHelper.showError(errorLayout, getString(R.string.error_loading), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).loadChannelList();
            }
        });
    }

    @Override
    public void showChannels(ArrayList<Channel> channels, ArrayList<Channel> favoriteChannels) {
        super.showChannels(channels, favoriteChannels);

        // Nothing is stored or shown before the view exists. The recycler view is looked up again
        // if the field is unset.
        if(getActivity()==null || rootView == null)
            return;

        if (recyclerView == null)
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_channels);

        ChannelRepository.setChannels(channels);

        this.channels = channels;
        adapter = new ChannelAdapter(getActivity(), channels, R.layout.item_channel_square);
        adapter.setFragmentHost(listener);
        recyclerView.setLayoutManager(new ResponsiveGrid(getActivity(), getResources().getDimensionPixelSize(R.dimen.channel_width)));
        recyclerView.setAdapter(adapter);

        // Hides the animation and shows the grid.
        toggleViews(false, animationView, recyclerView);

    }

    @Override
    public void updateFavorite(Channel channel, boolean isFavorite) {
        if(channel == null || adapter == null || channels == null) {
            Log.e("ChanFrag", "Null");
        } else {
            // indexOf relies on Channel.equals. The index refers to the list the adapter currently
            // shows, so notifyItemChanged refreshes the matching row; a channel not in that list
            // changes nothing.
            int chanIndex = -1;
            if (filteredChannels == null) {
                chanIndex = channels.indexOf(channel);
                if (chanIndex != -1) {
                    channels.get(chanIndex).setFavorite(isFavorite);
                }
            } else {
                chanIndex = filteredChannels.indexOf(channel);
                if (chanIndex != -1) {
                    filteredChannels.get(chanIndex).setFavorite(isFavorite);
                }
            }

            if (chanIndex != -1) {
                adapter.notifyItemChanged(chanIndex);
            }
        }
    }

    @Override
    public void filterChannels(String s) {
        if(channels == null || recyclerView == null)
            return;

        // Case-insensitive substring match, so "tr" keeps both "TRT 1" and "Star". An empty string
        // clears the filter and rebuilds the adapter over the full list.
        if(!s.isEmpty()) {
            filteredChannels = new ArrayList<>();
            for(Channel ch : channels) {
                if(ch.getTitle().toLowerCase().contains(s.toLowerCase())) {
                    filteredChannels.add(ch);
                }
            }
            adapter = new ChannelAdapter(getActivity(), filteredChannels, R.layout.item_channel_square);
            adapter.setFragmentHost(listener);

        } else {
            filteredChannels = null;
            adapter = new ChannelAdapter(getActivity(), channels, R.layout.item_channel_square);
            adapter.setFragmentHost(listener);
        }
        // A fresh adapter replaces the old one each time, and it is given the host listener again.
        recyclerView.setAdapter(adapter);
    }
}
