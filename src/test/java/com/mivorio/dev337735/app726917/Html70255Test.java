/*
 * Checks the Html70255 screen, which shows bundled pages from the Html70255 asset folder in its
 * webView. The tests call the WebViewClient, WebChromeClient and DownloadListener that the screen
 * installed. They read the outcome from Robolectric shadows: the last loaded URL, started intents,
 * toasts, and goBack and reload counts. Each test builds its own screen through open().
 */
package com.mivorio.dev337735.app726917;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Html70255Test {
    private static final String PAGES = "file:///android_asset/Html70255";

    private static Html70255 open(Intent intent) {
        return Robolectric.buildActivity(Html70255.class, intent).setup().get();
    }

    private static Html70255 open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), Html70255.class));
    }

    @Test
    public void opensTheDefaultPageOrTheNavigationPage() {
        // Without the extra the screen loads index.html. With NAVIGATION_PAGE, the value, leading
        // slash included, is appended to PAGES.
        assertEquals(PAGES + "/index.html", shadowOf(open().webView).getLastLoadedUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html70255.class)
                .putExtra("com.mivorio.dev337735.app726917.NAVIGATION_PAGE", "/page2.html");
        assertEquals(PAGES + "/page2.html", shadowOf(open(intent).webView).getLastLoadedUrl());
    }

    @Test
    public void linksOpenTheirAppOrLoadInTheView() {
        Html70255 activity = open();
        WebView view = activity.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        ShadowActivity screen = shadowOf(activity);

        // A tel link leaves as ACTION_DIAL with the URL as data, and the override reports it
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:5551234"));
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        // mailto, geo, market and vnd.youtube links each leave as ACTION_VIEW with the URL
        // unchanged as data.
        for (String url : new String[]{"mailto:a@example.org", "geo:1,2", "market://details?id=x", "vnd.youtube:abc"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent next = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(url, next.getDataString());
        }
        // An intent: URL is parsed into an intent, so the package named in it becomes the started
        // intent's package.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals("com.example.scanner", screen.getNextStartedActivity().getPackage());

        // An https link loads in the view itself and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());
        assertNull(screen.getNextStartedActivity());

        view.loadUrl(PAGES + "/page2.html");
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void withNoAppForALinkTheDialerSaysSoAndOtherLinksLoadInTheView() {
        Html70255 activity = open();
        WebView view = activity.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // With activity checking on, a start that no app resolves fails, and that drives the
        // fallbacks below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // With no dialer, the tel link shows a toast. mailto and intent: links load in the view
        // instead, and all three are still reported handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:5551234"));
        assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@example.org"));
        assertEquals("mailto:a@example.org", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("intent://scan/#Intent;scheme=zxing;end", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistoryBeforeItLeaves() {
        Html70255 activity = open();
        shadowOf(activity.webView).setCanGoBack(true);
        // Both the down and the up event are dispatched, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With history, back calls goBack once and the screen stays. Without history, the count
        // stays at 1 and the screen finishes.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshReloadsAndItsItemShowsLoadingWhileAPageLoads() {
        Html70255 activity = open();
        // Lets posted main-thread work run before the refresh item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // refreshItem's action view is expanded from onPageStarted until onPageFinished, and
        // collapsed before and after.
        assertFalse(activity.refreshItem.isActionViewExpanded());
        client.onPageStarted(activity.webView, PAGES + "/index.html", null);
        assertTrue(activity.refreshItem.isActionViewExpanded());
        client.onPageFinished(activity.webView, PAGES + "/index.html");
        assertFalse(activity.refreshItem.isActionViewExpanded());
    }

    @Test
    public void geolocationIsDeniedWhileOffAndDatabasesGetTwiceTheirEstimate() {
        WebChromeClient chrome = shadowOf(open().webView).getWebChromeClient();
        final List<Object> answers = new ArrayList<>();
        // The prompt is answered at once with the origin, allow false and retain false, which fill
        // the first three slots of answers.
        chrome.onGeolocationPermissionsShowPrompt("https://example.org", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.addAll(Arrays.<Object>asList(origin, allow, retain));
            }
        });
        assertEquals(Arrays.<Object>asList("https://example.org", false, false), answers);

        // An estimated size of 5000 must yield a new quota of 10000. It is read at index 3, after
        // the three geolocation answers.
        chrome.onExceededDatabaseQuota("https://example.org", "db", 0, 5000, 0, new WebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long newQuota) {
                answers.add(newQuota);
            }
        });
        assertEquals(10000L, answers.get(3));
    }

    @Test
    public void aDownloadOpensAViewOfItsType() {
        Html70255 activity = open();
        // The listener must start ACTION_VIEW with the download URL as data and the reported MIME
        // type as the intent type.
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("https://example.org/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("https://example.org/a.pdf", view.getDataString());
    }
}
