/*
 * Shows the category list in a vertical RecyclerView, using the base class's loading animation and
 * error layout. onCreateView lets the base inflate the layout named in the arguments, then looks
 * up the three views by id, so that layout must contain them. showCategories also stores the list
 * in ChannelRepository before building the adapter.
 */
package com.torvotia.izle.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.R;
import com.torvotia.izle.adapters.CategoryAdapter;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.ErrorViewHelper;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;

import java.util.ArrayList;

public class CategoriesFragment extends BaseFragment {
    public CategoriesFragment() {}

    /**
     * Uses the key that BaseFragment.onCreate reads, so the base onCreateView inflates this
     * layout.
     */
    public static CategoriesFragment newInstance(int layoutRes) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        animationView = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_categories);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);

        return rootView;
    }

    @Override
    public void showLoading() {
        super.showLoading();

        // Only swaps the error layout for the animation; the list's visibility is left as it was.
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

        // Hides the animation and shows the list before ErrorViewHelper fills the error layout.
        // The retry click hides that layout again and asks the host to reload the channel list;
        // the cast requires the host to be a MainActivity.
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
    public void showCategories(ArrayList<Category> categories, ArrayList<Channel> channels, ArrayList<Channel> favoriteChannels) {
        super.showCategories(categories, channels, favoriteChannels);

        // If the view was never created, nothing happens, and ChannelRepository is not updated
        // either.
        if (recyclerView == null || animationView == null)
            return;

        ChannelRepository.setCategories(categories);
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories, R.layout.item_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.INVISIBLE);
    }
}
