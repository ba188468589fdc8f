/*
 * Shows one photo page. newInstance packs the asset path, title, caption and caption state into
 * the arguments. onCreateView inflates the page, fills both texts, applies the caption state
 * without a fade and routes a long press to the context menu. The photo comes from the shared
 * BitmapCache on a hit. On a miss an ImageLoadTask is started, and the photo view's tag, set to
 * the asset path, lets that task fill the view later. setCaptionVisible writes each change into
 * the arguments, so a recreated page keeps the latest state.
 */
package com.mivorio.dev337735.app726917;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of a photo viewer: the zoomable photo with its title and caption. Its values live in
 * the arguments, so a fragment that the pager recreates shows the same page.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "caption_visible";

    PhotoView photoView;
    private View captionPanel;
    private BitmapCache bitmapCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, BitmapCache bitmapCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field, not an argument: a recreated fragment has it null, and onCreateView then
        // falls back to the app-wide cache.
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        photoView = (PhotoView) view.findViewById(R.id.photo);
        captionPanel = view.findViewById(R.id.caption_panel);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        // Passing false shows the starting state at once, with no fade.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);

        // A long press opens the viewer's context menu (set as wallpaper, share). PhotoView takes
        // the touches, so it passes the long press on itself.
        registerForContextMenu(photoView);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return v.showContextMenu();
            }
        });

        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag is set before the lookup; ImageLoadTask compares it with its path in
        // onPostExecute before setting the image.
        photoView.setTag(assetPath);
        BitmapDrawable image = bitmapCache.getDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
        if (image != null) {
            photoView.setImageDrawable(image);
            // On a hit the tag is cleared too, so any task still pending for this view does not
            // replace the image.
            photoView.setTag(null);
        }
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored first, even when the view does not exist yet, so the page's next onCreateView
        // shows this state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // Null before onCreateView has run; then only the argument changes.
        if (captionPanel != null) {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // Fades in from transparent when showing and out from opaque when hiding, over the
                // platform's short animation time.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionPanel.startAnimation(fade);
            }
        }
    }
}
