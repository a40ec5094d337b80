package com.torvotia.izle.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.data.ConfigUtils;

/**
 * Launcher: fetches the remote config (or takes the stored one and refreshes it in the
 * background), then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /** Read by ConfigUtils: the retry dialog is only shown while this screen is in front. */
    public boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (ConfigUtils.getUserType(this) != -1) {
            ConfigUtils.refreshConfig(this);
        }
        ConfigUtils.fetchConfig(this, new ConfigUtils.UserTypeCallback() {
            @Override
            public void onUserType(int userType) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }
}
