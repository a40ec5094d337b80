/*
 * Loads news items from a web page and shows them in a grid. onViewCreated finds the views and
 * starts a NewsLoadTask. The task's onPreExecute shows the loading state, doInBackground fetches
 * the page with Jsoup and parses it with JsoupParser, and onPostExecute either hands the list to
 * showNews or shows an error. The error view's retry button starts a fresh task.
 */
package com.torvotia.izle.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.R;
import com.torvotia.izle.adapters.NewsAdapter;
import com.torvotia.izle.data.ErrorViewHelper;
import com.torvotia.izle.data.JsoupParser;
import com.torvotia.izle.models.News;
import com.torvotia.izle.widget.ResponsiveGrid;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsFragment extends BaseFragment{

    public static NewsFragment newInstance(int layoutResId) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public NewsFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);

        // The views must be found before the task starts, since its onPreExecute already sets the
        // loading state.
        new NewsLoadTask().execute();
    }

    public void showNews(ArrayList<News> news) {
        if (recyclerView != null) {
            if (getActivity() != null) {
                // ResponsiveGrid is given the item width in pixels from the dimension resource.
                recyclerView.setLayoutManager(new ResponsiveGrid(getActivity(),
                        getResources().getDimensionPixelSize(R.dimen.item_news_width)));
                recyclerView.setAdapter(new NewsAdapter(getActivity(), news, R.layout.item_news));
            }
        }
    }

    private void showError(String message) {
        if (errorLayout != null) {
            ErrorViewHelper.showError(errorLayout, message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the shown state, then loads again with a new task.
                    showState(false, false);
                    new NewsLoadTask().execute();
                }
            });
        }
    }

    private class NewsLoadTask extends AsyncTask<Void, Integer, ArrayList<News>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showState(true, false);
        }

        protected ArrayList<News> doInBackground(Void... values) {
            ArrayList<News> news = null;
            try {
                // fetch data from remote server
                Document html = Jsoup.connect(getString(R.string.url_news)).get();
                news = JsoupParser.parseNews(html);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null means the fetch or the parse failed; an empty list means the page held no
            // items.
            return news;
        }

        protected void onPostExecute(ArrayList<News> news) {
            super.onPostExecute(news);
            // The task can finish after the user left the screen; without this check the getString
            // calls below would throw.
            if (!isAdded()) return;

            showState(false, false);
            if (news == null) {
                // process error
                showError(getString(R.string.error_networking));
            } else {
                if (news.isEmpty()) {
                    showError(getString(R.string.error_empty_data));
                } else {
                    showNews(news);
                }
            }
        }

    }
}
