/*
 * Base for dashboard screens, where subclasses decide whether the action bar is hidden and whether
 * a banner ad loads. On create with the bar visible, it finds this activity's position in
 * getActivityClasses() by full class name and stores it in dashboardIndex. The menu adds a share
 * action handled here. Other items go to MenuActions first, then to the superclass. onDestroy
 * drops the background image's drawables.
 */
package com.mivorio.dev337735.app726917;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity {
    /**
     * -1 means not yet resolved. It stays -1 when this class is not among getActivityClasses().
     */
    int dashboardIndex = -1;
    private ImageView backgroundImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            String[] activities = getActivityClasses();
            String thisActivityName = getClass().getName();
            // Entries are class names relative to the package. For example, with package "com.x",
            // "com.x.Home" matches entry "Home".
            String packagePrefix = getPackageName() + ".";
            int index = -1;
            int length = activities.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (thisActivityName.equals(packagePrefix + activities[i])) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            this.dashboardIndex = index;
        }

        if (shouldShowAd()) {
            // Subclass layouts must contain a LinearLayout with id contentAdLayout, because the
            // cast and load assume it.
            AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }

        // Runs on every creation, whether or not an ad was requested.
        AdBannerLoader.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the inflated menu and is pinned to the action bar
        // with its own icon.
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both drawables and the field lets the images be released with the activity.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledMenuItem = false;
        switch (item.getItemId()) {
            case R.id.share:
                // The share item is consumed here, so neither MenuActions nor the superclass sees
                // it.
                startActivity(DeviceCompat.createShareIntent(this));
                return true;
            default:
                // MenuActions gets first chance. The superclass is asked only when MenuActions
                // declines.
                if (MenuActions.handleMenuItem(this, item)) {
                    handledMenuItem = true;
                }
                if (!handledMenuItem && !super.onOptionsItemSelected(item)) {
                    return false;
                }
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
