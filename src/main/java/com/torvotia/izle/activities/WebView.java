/*
 * Shows the page named by the "url" intent extra. onCreate starts LoadPageTask: its onPreExecute
 * shows the progress bar, doInBackground fetches the page, and onPostExecute hides the bar and
 * either displays the HTML or shows a network-error toast. Because the activity class is itself
 * named WebView, the view field has to use the fully qualified android.webkit.WebView type.
 */
package com.torvotia.izle.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Downloads the page HTML with Jsoup off the main thread and hands the serialized document to the
 * WebView as HTML rather than a data URL, so "%" and "#" in the page stay text. No base URL is
 * set, so relative links and resources in that HTML have nothing to resolve against.
 */
public class WebView extends BaseActivity {

    private ProgressBar progressBar;
    private android.webkit.WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setupToolbar();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (android.webkit.WebView) findViewById(R.id.webview);

        String url = getIntent().getStringExtra("url");
        // Whatever the extra holds, including null, goes straight to the task. Any resulting
        // failure ends in the error toast.
        new LoadPageTask().execute(url);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Here the up arrow finishes the activity directly rather than going through
            // onBackPressed.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return downloadHtml(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * This runs on the main thread via onPostExecute. A null argument means the download
         * failed.
         */
        protected void showResult(String ret) {
            super.onPostExecute(ret);
            setProgressVisible(false);
            if (ret == null) {
                Toast.makeText(WebView.this, getString(R.string.error_networking),
                        Toast.LENGTH_SHORT).show();
            } else {
                webView.loadDataWithBaseURL(null, ret, "text/html", "UTF-8", null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);
        }

        /**
         * Only the first URL is used. Every exception from connecting, fetching or parsing is
         * caught and turned into a null result.
         */
        protected String downloadHtml(String... urls) {
            String result = null;
            Document document;
            try {
                document = Jsoup.connect(urls[0]).get();
                result = document.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The null check allows calls before the progress bar has been looked up.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? ProgressBar.VISIBLE
                    : ProgressBar.GONE);
        }
    }
}
