/*
 * Shows bundled HTML pages in a WebView with JavaScript, DOM storage, web databases and optional
 * zoom turned on. The page comes from the launching intent's extra (as an asset path), from saved
 * state, or from a default URL in a string resource. UrlWebViewClient routes every link: special
 * schemes go to other apps, and the rest load in this view or in an outside browser depending on
 * externalLinks. While a page loads, it also sets pageLoading and expands or collapses the refresh
 * item's action view. ChromeWebViewClient answers geolocation prompts. When a permission request
 * is needed, it parks the callback and origin in fields until onRequestPermissionsResult settles
 * them. Lifecycle callbacks pause and resume the WebView and cookie syncing.
 */
package com.mivorio.dev337735.app726917;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html70255 extends MivorioActivity {

    /**
     * Shared by every instance; isFeatureEnabled asks it about the "none" key.
     */
    private static MivorioActivity.PreferenceHelper preferenceHelper = new MivorioActivity.PreferenceHelper();
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists; every user checks for null
     * first.
     */
    MenuItem refreshItem;
    /**
     * Position of this class in activity_000_classes, or -1 when no entry matches.
     */
    int activityIndex = -1;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private int unusedState = -1;

    WebView webView;
    /**
     * When true, shouldOverrideUrlLoading sends non-asset URLs to an outside app instead of this
     * WebView.
     */
    private boolean externalLinks = false;
    /**
     * True between onPageStarted and onPageFinished; lets a menu created during a load show the
     * loading state right away.
     */
    private boolean pageLoading = false;
    /**
     * Controls both the WebView geolocation setting and whether ChromeWebViewClient ever grants a
     * prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the five zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    /**
     * Geolocation callback waiting for the runtime permission answer; paired with pendingGeoOrigin
     * and cleared once answered in onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    protected final boolean isContentActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "HTML Archive";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html70255_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return preferenceHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activityIndex stays -1 when no entry matches. An entry matches when the package name,
        // ".", and the entry together equal the class name, e.g. entry "Html70255" matches
        // com.mivorio.dev337735.app726917.Html70255.
        if (activityIndex == -1) {
            // Find the index of this activity in the activity list
            String[] activityClasses = getResources().getStringArray(R.array
                    .activity_000_classes);
            String activityName = getClass().getName();
            String activityPrefix = getPackageName() + ".";
            int activityCount = activityClasses.length;
            for (int i = 0; i < activityCount; i++) {
                if (activityName.equals(activityPrefix + activityClasses[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        setActivityTitle(R.string.Html70255_activity_title);

        // Must run before any CookieSyncManager.getInstance() call made by onPause, onResume and
        // onPageFinished, because getInstance throws IllegalStateException without it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeWebViewClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Stores web databases under the app's own data folder, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and per-WebView third-party cookie control only exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Hides the on-screen zoom buttons while pinch zoom, enabled by setBuiltInZoomControls,
        // keeps working.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Downloads are not handled here: the URL and its MIME type go to whichever app
                // can view them, and if none can, DeviceCompat.openUrl opens the URL instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCompat.openUrl(webView.getContext(), url);
                }
            }
        });

        String url = "";
        Intent i = getIntent();
        if (i != null) {
            url = i.getStringExtra("com.mivorio.dev337735.app726917.NAVIGATION_PAGE");
        }
        // The intent extra wins over saved state, so a recreated activity whose intent carries the
        // extra reloads that page rather than restoring history.
        if ((url == null) || url.equals("")) {
            if (savedInstanceState != null) {
                // Restore the state if we have some
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html70255_webview_content));
            }
        } else {
            url = "file:///android_asset/Html70255" + url;
            webView.loadUrl(url);
        }

        // Show any ads
        AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so that onPageStarted and onPageFinished can expand and collapse its action view.
        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            updateRefreshItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back steps through the WebView's history first and only leaves the activity when there
        // is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Refresh reloads the current page and counts as handled even if the WebView is not
            // yet set.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called by name through reflection; see invokeWebViewMethod.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Only settles a geolocation prompt that is still pending. Empty grantResults, as when the
     * request is interrupted, count as a denial. The final false passed to invoke means the
     * decision is not remembered for the origin.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST: {
                if ((pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
                    boolean permissionGranted = (grantResults.length > 0) &&
                            (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    pendingGeoCallback.invoke(pendingGeoOrigin, permissionGranted, false);
                    // Clearing both fields stops a later result for the same request code from
                    // invoking the callback a second time.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // No pending location request - fall through to the default handling
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the WebView through the same reflective call that paused it, then restarts
        // cookie syncing.
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which uses this state only when no page extra was
        // given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Expands the refresh item's action view for an ongoing load; onPageFinished collapses it
     * again.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or a
     * failing call is ignored, so on platforms without the method the lifecycle step does nothing.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
    }

    private final class ChromeWebViewClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long
                currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater
                                                    quotaUpdater) {
            // Grants twice the estimated size, e.g. an estimate of 5 MB gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final
        GeolocationPermissions.Callback
                callback) {
            // Three outcomes: the feature is off, so deny; the permission is already held, so
            // allow; otherwise ask, with a rationale dialog first if the system suggests one.
            if (geolocationEnabled) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html70255.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED) {
                    // Stored before asking, because the answer arrives later in
                    // onRequestPermissionsResult or in the dialog listeners, not here.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html70255.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String request = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener rationaleListener = new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // User clicked the "Ok" button - ask for permission now
                                        ActivityCompat.requestPermissions(Html70255.this,
                                                new String[]{Manifest.permission
                                                        .ACCESS_FINE_LOCATION},
                                                LOCATION_PERMISSION_REQUEST);
                                        break;
                                    }

                                    // Declining the rationale denies the site without ever showing
                                    // the system permission dialog.
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        // Say "No" if the user declined
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    }

                                    default: {
                                        break;
                                    }
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface
                                .OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Say "No" if the user cancelled the rationale dialog
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder
                                (Html70255.this)
                                .setMessage(request)
                                .setPositiveButton(android.R.string.ok, rationaleListener)
                                .setNegativeButton(android.R.string.cancel, rationaleListener);
                        // Back or touching outside the dialog cancels it rather than clicking a
                        // button, so it needs its own listener to deny.
                        dialogBuilder.setOnCancelListener(cancelListener);
                        android.support.v7.app.AlertDialog rationaleDialog = dialogBuilder.create();
                        rationaleDialog.show();
                    } else {
                        // request the location permission, which the user can choose to deny
                        ActivityCompat.requestPermissions(Html70255.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                LOCATION_PERMISSION_REQUEST);
                    }
                } else {
                    // Permission is already granted
                    callback.invoke(origin, true, false);
                }
            } else {
                // Denies without retaining, so the site may prompt again.
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class UrlWebViewClient extends WebViewClient {
        /**
         * Last URL this client loaded or handed to another app; used as the target when
         * about:blank is requested.
         */
        String lastUrl = "";

        private UrlWebViewClient() {
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            pageLoading = false;

            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;

            // Marks the load before expanding the action view, so a menu built later also shows
            // it.
            updateRefreshItem();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                                          String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Checks run in order: DeviceCompat's own handlers, then tel, mailto, geo, market and
         * vnd.youtube, then externalLinks or in-view loading. Every branch except the webkit asset
         * path returns true, so the WebView never loads those URLs on its own.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;

            // Special case tel, mailto, geo, market and vnd.youtube and open
            // an appropriate intent
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                String scheme = uri == null ? null : uri.getScheme();

                if (DeviceCompat.shouldHandleUrl( url ) && DeviceCompat.handleUrl( Html70255.this, url ))
                {
                    return true;
                }

                if (scheme != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; if no dialer
                    // exists a toast is shown, and the URL is still consumed.
                    if (scheme.equals( "tel" ) )
                    {
                        try
                        {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(callIntent);
                            lastUrl = url;
                            return true;
                        }
                        catch (Exception e)
                        {
                            Toast.makeText( getApplicationContext(), R.string.dialer_not_available,
                                    Toast.LENGTH_SHORT ).show();
                            return true;
                        }
                    }
                    // If no app takes these schemes, the URL is loaded in this WebView as a
                    // fallback.
                    if (scheme.equals( "mailto" ) || scheme.equals( "geo" ) ||
                            scheme.equals( "market" )) {
                        try
                        {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(viewIntent);
                            lastUrl = url;
                            return true;
                        }
                        catch (Exception e)
                        {
                            view.loadUrl( url );
                            lastUrl = url;
                            return true;
                        }
                    }
                    if (scheme.equals( "vnd.youtube" )) {
                        try
                        {
                            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(youtubeIntent);
                            lastUrl = url;
                            return true;
                        }
                        catch (Exception e)
                        {
                            view.loadUrl( url );
                            lastUrl = url;
                            return true;
                        }
                    }
                }
            }

            if (externalLinks) {
                try {
                    // Asset URLs always stay in this view, and other URLs go to an outside app. If
                    // nothing can open them, or any other exception occurs, they load here
                    // instead.
                    if (!URLUtil.isAssetUrl(url)) {
                        try {
                            DeviceCompat.openUrl(view.getContext(), url);
                            result = true;
                            lastUrl = url;
                        } catch (ActivityNotFoundException e) {
                            // If we don't have a web browser - open the link within
                            // our web view instead
                            view.loadUrl(url);
                            result = true;
                            lastUrl = url;
                        }
                    } else {
                        view.loadUrl(url);
                        result = true;
                        lastUrl = url;
                    }
                } catch (Exception e) {
                    view.loadUrl(url);
                    result = true;
                    lastUrl = url;
                }
            } else if (!url.equals("file:///android_asset/webkit/")) {
                if (!url.equals("about:blank")) {
                    view.loadUrl(url);
                    lastUrl = url;
                } else {
                    view.loadUrl(lastUrl);
                }

                result = true;
            }

            return result;
        }
    }
}
