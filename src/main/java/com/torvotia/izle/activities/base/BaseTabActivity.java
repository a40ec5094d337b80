/*
 * Subclasses add tabs with addTab, report progress with setLoadState and hand the loaded lists to
 * onDataLoaded, which also publishes them to ChannelRepository. dataState records the last
 * outcome, so the lifecycle callback can give a fragment whose view is created later the same data
 * or error. openPlayer only launches a channel once the data is ready, first showing the
 * interstitial if one is active and already loaded; that ad is preloaded at creation and reloaded
 * after each close.
 */
package com.torvotia.izle.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.torvotia.izle.R;
import com.torvotia.izle.adapters.TabPagerAdapter;
import com.torvotia.izle.activities.SettingsActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.PlayerLauncher;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.fragments.BaseFragment;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs (toolbar, TabLayout and ViewPager) over BaseFragments. The loaded channel data
 * and the load state go to every tab whose view exists, and to the others when their view is
 * created.
 */
public abstract class BaseTabActivity extends BaseActivity {

    /**
     * Kept in tab order, so an index here is a pager position; instantiateItem relies on this.
     */
    protected List<BaseFragment> fragments = new ArrayList<>();
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FavoriteDbAdapter favoriteDb;
    protected MenuItem searchItem;
    protected SearchView searchView;

    private TabsAdapter tabsAdapter;
    /** 0 loading, -1 failed, 1 loaded. */
    private int dataState = 0;
    /**
     * Held after onDataLoaded so fragments whose views appear later can be given the same lists.
     */
    private ArrayList<Category> categories;
    private ArrayList<Channel> channels;

    public abstract int getLayoutResId();

    /** Whether the channel data is loaded; the subclass tells the user when it is not. */
    protected abstract boolean isDataReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        favoriteDb = new FavoriteDbAdapter(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Not recursive: only fragments added directly to this activity's support fragment manager
        // are reported.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Only tab fragments are served; in the loaded case the favourites are read again
                // from favoriteDb rather than taken from the list given to onDataLoaded.
                if (f instanceof BaseFragment && fragments.contains(f)) {
                    if (dataState == 1) {
                        showData((BaseFragment) f, favoriteDb.getChannels());
                    } else if (dataState == -1) {
                        ((BaseFragment) f).showError();
                    }
                }
            }
        }, false);

        // Preloaded so openPlayer can show an ad at once instead of waiting for one.
        if (Config.fromSP(this).getAds().getAdsInter().isActive()) {
            loadInterstitialAd();
        }
    }

    /**
     * Needs tabsAdapter, so it is called only after onCreate has run.
     */
    protected void addTab(BaseFragment fragment, String title) {
        fragments.add(fragment);
        tabsAdapter.addFragment(fragment, title);
        tabsAdapter.notifyDataSetChanged();
    }

    public FavoriteDbAdapter getFavoritesStore() {
        return favoriteDb;
    }

    /**
     * Fragments without a view are skipped and get the state when their view is created; state 1
     * changes no view here, as the data arrives through onDataLoaded.
     */
    protected void setLoadState(int state) {
        dataState = state;
        for (BaseFragment fragment : fragments) {
            if (fragment.getView() == null) {
                continue;
            }
            if (state == 0) {
                fragment.showLoading();
            } else if (state == -1) {
                fragment.showError();
            }
        }
    }

    /**
     * The repository is filled first, then the fields and dataState, and only then are the
     * existing tab views shown the data.
     */
    protected void onDataLoaded(ArrayList<Channel> favoriteChannels,
                                ArrayList<Category> categories, ArrayList<Channel> channels) {
        ChannelRepository.setChannels(channels);
        ChannelRepository.setCategories(categories);
        this.channels = channels;
        this.categories = categories;
        dataState = 1;
        for (BaseFragment fragment : fragments) {
            if (fragment.getView() != null) {
                showData(fragment, favoriteChannels);
            }
        }
    }

    /**
     * Both calls read the stored fields, so onDataLoaded must have run first.
     */
    private void showData(BaseFragment fragment, ArrayList<Channel> favoriteChannels) {
        fragment.showChannels(channels, favoriteChannels);
        fragment.showCategories(categories, channels, favoriteChannels);
    }

    /** Opens the channel after the interstitial, when one is loaded and the config allows it. */
    public void openPlayer(final PlayerLauncher launcher, final Channel channel) {
        // Without data nothing opens; the subclass decides how to tell the user.
        if (!isDataReady()) {
            return;
        }
        // An ad that is not yet loaded is not waited for; the channel opens straight away.
        if (Config.fromSP(this).getAds().getAdsInter().isActive() && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad is requested before the channel opens, so a later call can show
                    // it.
                    loadInterstitialAd();
                    launcher.launchChannel(channel);
                }
            });
            interstitialAd.show();
        } else {
            launcher.launchChannel(channel);
        }
    }

    protected void setAppId(String appId) {
        MobileAds.initialize(this, appId);
    }

    protected void setBannerUnit(String unitId) {
        // With banners inactive no AdView is added and nothing is requested.
        if (!Config.fromSP(this).getAds().getAdsBanner().isActive()) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdUnitId(unitId);
        ((ViewGroup) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the fragments list pointing at the instances the pager really shows.
     */
    private class TabsAdapter extends TabPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager hands back the restored fragment; the tab list follows it.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Replaces the entry at this position, so that index must already exist through
            // addTab; otherwise set throws IndexOutOfBoundsException.
            fragments.set(position, fragment);
            return fragment;
        }
    }
}
