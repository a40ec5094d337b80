package com.torvotia.izle.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.data.JsoupParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Shows one article: the page at the "url" extra is fetched with Jsoup and reduced to article HTML
 * by JsoupParser.
 */
public class NewsActivity extends BaseActivity {
    private String url, title;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // read intent extras
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // init layout views and start fetching article..
        findViews();
        // Runs after findViews because onPreExecute shows progressBar.
        new FetchHtmlTask().execute();
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setupToolbar();
        setTitle(title);
    }

    private void showProgress(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private class FetchHtmlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any failure, such as network, parsing or a null url, leaves html null and leads to
            // the error toast.
            String html = null;
            try {
                Document document = Jsoup.connect(url).get();
                html = JsoupParser.getArticleHtml(document);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return html;
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            // hide progressbar
            showProgress(false);
            // show error toast message or just load the html content..
            if (html == null) {
                showLoadError();
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                // Given as HTML, not as a data URL, so "%" and "#" in the article stay text. There
                // is no base URL, so relative links and images in the article do not resolve
                // against the source page.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        }

        private void showLoadError() {
            Toast.makeText(NewsActivity.this, getString(R.string.error_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
