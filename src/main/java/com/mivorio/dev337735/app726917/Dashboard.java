/*
 * Builds the start screen at creation. For each class name in the activity_000_classes array it
 * adds a button to the dashboard_buttons layout. The button is labelled from a string resource
 * named after the class and, when clicked, starts that class through IntentLauncher. The remaining
 * overrides answer the base class's questions: the action bar stays, an ad is wanted, there is no
 * Up button and no feature gate.
 */
package com.mivorio.dev337735.app726917;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The start screen: one button for each screen of activity_000_classes.
 */
public class Dashboard extends DashboardActivity {
    private static MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    protected final boolean isContentActivity() {
        return false;
    }

    @Override
    protected final String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        // The key "none" makes PreferenceHelper pass without reading preferences, so
        // MivorioActivity.onCreate never finishes this screen.
        return helper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate calls setContentLayout, so the buttons container
        // exists only after it returns.
        super.onCreate(savedInstanceState);

        LinearLayout buttons = (LinearLayout) findViewById(R.id.dashboard_buttons);
        for (final String activityClass : getActivityClasses()) {
            Button button = new Button(this);
            // The string's name is the class name plus "_activity_title", for example
            // Gallery121016_activity_title.
            button.setText(getResources().getIdentifier(activityClass + "_activity_title", "string", getPackageName()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Array entries are class names relative to the package, so the full name is
                    // the package name, a dot and the entry.
                    Intent intent = new Intent().setClassName(Dashboard.this, getPackageName() + "." + activityClass);
                    IntentLauncher.launch(Dashboard.this, intent);
                }
            });
            buttons.addView(button);
        }
    }
}
