/*
 * Base for the app's list fragments. It inflates a layout whose resource id arrives in the
 * arguments bundle, keeps the host as a FragmentHost listener while attached, and switches a
 * loading animation, a RecyclerView and an error layout between visible and invisible. The display
 * and update methods are empty defaults, so the host can call any of them on any fragment, and
 * only subclasses that override one react. Subclasses must fill the three view fields before
 * showState or toggleViews can do anything.
 */
package com.torvotia.izle.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.adapters.ChannelAdapter.FragmentHost;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Station;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    /**
     * Read from the "layoutResId" argument in onCreate; stays 0 when that key is absent.
     */
    protected int layoutResId;
    protected View rootView;
    protected Context context;
    protected FragmentHost listener;
    protected RecyclerView recyclerView;
    protected LottieAnimationView animationView;
    protected LinearLayout errorLayout;

    public BaseFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("layoutResId"))
            layoutResId = getArguments().getInt("layoutResId");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }


    /**
     * The support library's onAttach(Context) calls this overload when the host is an activity, so
     * this is where context and listener are set. listener stays null if the activity does not
     * implement FragmentHost.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;

        if (context instanceof FragmentHost){
            listener = (FragmentHost) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("BaseFragment","OnDetach of "+getClass().getName());
        // Cleared on detach, so getContext then falls back to getActivity.
        listener = null;
        context = null;
    }

    public void showLoading(){
    }
    public void showChannels(ArrayList<Channel> channels, ArrayList<Channel> favoriteChannels){}
    public void showStations(ArrayList<Station> stations){}
    public void updateStationFavorite(Station station, boolean isFavorite){}
    public void showCategories(ArrayList<Category> categories, ArrayList<Channel> channels, ArrayList<Channel> favoriteChannels){}
    public void showMessage(String message){}
    public void showError(){}
    public void updateFavorite(Channel channel, boolean isFavorite){}
    public void filterChannels(String searchText){}
    public void refresh(){
    }

    /**
     * Replaces the whole arguments bundle with one holding only layoutResId, and returns this for
     * chaining.
     */
    public BaseFragment setLayoutResId(int layoutResId){

        Bundle b = new Bundle();
        b.putInt("layoutResId", layoutResId);
        setArguments(b);
        return this;
    }


    /**
     * INVISIBLE keeps the hidden view's space in the layout. The method does nothing unless both
     * views exist.
     */
    protected void toggleViews(boolean first, View first_view, View second_view){
        if (first_view == null || second_view == null) {
            return;
        }

        if (first) {
            first_view.setVisibility(View.VISIBLE);
            second_view.setVisibility(View.INVISIBLE);
        } else {
            first_view.setVisibility(View.INVISIBLE);
            second_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows exactly one of animation, list or error view. Loading takes precedence over error, so
     * (true, true) still shows the animation.
     */
    protected void showState(boolean loading, boolean error){
        if (animationView == null || recyclerView == null || errorLayout == null)
            return;

        if (loading){
            animationView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.INVISIBLE);
        }
        else{
            if (error){
                animationView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            else{
                animationView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Prefers the context saved in onAttach and falls back to getActivity, which is null once
     * detached.
     */
    @Override
    public Context getContext() {
        return context == null ? getActivity() : context;
    }
}
