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
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link TimeLineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimeLineFragment extends BaseFragment {
    /**
     * timeLines is set by newInstance and kept in the arguments bundle too, so it comes back when
     * the system recreates the fragment.
     */
    private TimeLineAdapter adapter;
    public List<TimeLine> timeLines;
    StatefulLayout statefulLayout;
    RecyclerView timeLineRecyclerView;

    public TimeLineFragment() {
    }


    public static TimeLineFragment newInstance(List<TimeLine> timeLineList) {
        TimeLineFragment fragment = new TimeLineFragment();
        fragment.timeLines = timeLineList;
        Bundle bundle = new Bundle();
        bundle.putSerializable("timeLines", new ArrayList<>(timeLineList));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeLines = (List<TimeLine>) getArguments().getSerializable("timeLines");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates fragment_base directly, so the base class's rootView and recyclerView stay
        // unset. This class uses its own timeLineRecyclerView instead.
        return inflater.inflate(R.layout.fragment_base, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statefulLayout = (StatefulLayout) view.findViewById(R.id.stateful);
        statefulLayout.showContent();
        timeLineRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter uses whatever timeLines holds when the view is created.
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


    }


}
