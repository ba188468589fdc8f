/*
 * Starts the Dashboard from the app's own launcher intent under Robolectric and checks its buttons
 * and share item. The first test gathers the button labels in order, expecting one per entry of
 * the class array. It then clicks the third button and expects Gallery121016 to be started.
 * Because the interstitial helper never shows an ad, the start happens at once. The second test
 * clicks the share item and unwraps the chooser to its send intent.
 */
package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms the manifest's launcher activity is Dashboard before building it from that
        // intent.
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so the
        // options menu exists for clickMenuItem.
        return Robolectric.buildActivity(Dashboard.class, intent).setup().get();
    }

    @Test
    public void launcherListsTheFourScreensAndOpensTheOneTapped() {
        Activity dashboard = launch();
        LinearLayout layout = (LinearLayout) dashboard.findViewById(R.id.dashboard_buttons);
        List<Button> buttons = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only Button children count, so any other view in the layout is skipped.
            if (layout.getChildAt(i) instanceof Button) {
                buttons.add((Button) layout.getChildAt(i));
                labels.add(buttons.get(buttons.size() - 1).getText().toString());
            }
        }
        assertEquals(Arrays.asList("HTML Archive", "Gallery One", "Gallery Two", "Gallery Three"), labels);

        // Index 2 is the third button, labelled Gallery Two.
        buttons.get(2).performClick();
        assertEquals(Gallery121016.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareItemOffersTheAppsShareChooser() {
        Activity dashboard = launch();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with a store link built from this package's name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.mivorio.dev337735.app726917"));
    }
}
