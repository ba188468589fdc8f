package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the theme and the layout, shows Up on content screens, reports the
 * screen to Analytics and closes it when its feature is off.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Gates a feature on a boolean shared preference. The key "none" means no gate.
     */
    public static class PreferenceHelper {
        public boolean isEnabled(Context context, String key) {
            return "none".equals(key) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }

    protected abstract boolean isContentActivity();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isFeatureEnabled();

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    /**
     * The theme the manifest gives this activity, or the application's when it gives none. It is
     * public because it overrides ContextThemeWrapper's hidden getter of the same name, which
     * answers the same once onCreate has set this theme.
     */
    public int getThemeResId() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected void setActivityTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setContentLayout();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isContentActivity());
        }

        Analytics.trackEvent(getActivityType(), "View", getActivityTitle());

        if (!isFeatureEnabled()) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuActions.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
