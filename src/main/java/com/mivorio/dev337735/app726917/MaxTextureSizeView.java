package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Same probe as MaxTextureSizeLinearLayout, but as a standalone view that leaves the layout after
 * one draw.
 */
public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) &&
                canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // The limits only need to be read once, so take this view out of the layout once the
        // parent's draw pass, which is still walking its children, is over
        final ViewGroup parent = (ViewGroup)getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(MaxTextureSizeView.this);
            }
        });
        setWillNotDraw(true);
    }
}
