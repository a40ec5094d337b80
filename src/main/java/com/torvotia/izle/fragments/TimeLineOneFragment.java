/*
 * Shows a list of TimeLine items in a vertical RecyclerView with dividers and default item
 * animations. newInstance stores the caller's list only in the timeLines field, and onViewCreated
 * later wraps that same list in a TimeLineAdapter. The fragment inflates its own fragment_one
 * layout, switches the StatefulLayout to its content state and attaches an item click listener
 * through ItemClickHelper.
 */
package com.torvotia.izle.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvotia.izle.R;
import com.torvotia.izle.adapters.TimeLineAdapter;
import com.torvotia.izle.models.TimeLine;
import com.torvotia.izle.widget.recycler.ItemClickHelper;
import com.gturedi.views.StatefulLayout;

import java.util.List;

/**
 * Use the {@link TimeLineOneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimeLineOneFragment extends BaseFragment {
    private TimeLineAdapter adapter;
    public List<TimeLine> timeLines;
    StatefulLayout statefulLayout;
    RecyclerView timeLineRecyclerView;

    public TimeLineOneFragment() {
    }


    /**
     * No arguments bundle is set, so the base onCreate leaves layoutResId at 0; this class
     * inflates its own layout and does not use it.
     */
    public static TimeLineOneFragment newInstance(List<TimeLine> timeLineList) {
        TimeLineOneFragment fragment = new TimeLineOneFragment();
        fragment.timeLines = timeLineList;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates fragment_one directly, so the base class's rootView and recyclerView stay
        // unset. This class uses its own timeLineRecyclerView.
        return inflater.inflate(R.layout.fragment_one, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statefulLayout = (StatefulLayout) view.findViewById(R.id.stateful);
        // The content state is shown at once, with no loading step, because the list is handed
        // over before the view is built.
        statefulLayout.showContent();
        timeLineRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Uses timeLines as set by newInstance, or by any code that writes the public field before
        // the view is created.
        adapter = new TimeLineAdapter(timeLines);

        //set the layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        timeLineRecyclerView.setLayoutManager(mLayoutManager);

        //add default decoration for divider
        timeLineRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        //add default item animator
        timeLineRecyclerView.setItemAnimator(new DefaultItemAnimator());


        //set the adapter
        timeLineRecyclerView.setAdapter(adapter);

        ItemClickHelper.attach(timeLineRecyclerView)
                .setItemClickListener(new ItemClickHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    }
                });


    }


}
