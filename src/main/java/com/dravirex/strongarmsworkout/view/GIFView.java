package com.dravirex.strongarmsworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Shows a GIF from the assets, scaled to fit the view and centred. ImageDecoder gives an
 * animated drawable for a GIF with several frames; it is started and redraws this view itself.
 */
public class GIFView extends View {
    private Drawable gif;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param resource "asset:" followed by the path inside the assets, e.g. "asset:total/plank.gif"
     */
    public void setGifResource(String resource) {
        releaseGif();
        try {
            gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getContext().getAssets(),
                    resource.replace("asset:", "")));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        gif.setCallback(this);
        if (gif instanceof Animatable) {
            ((Animatable) gif).start();
        }
        invalidate();
    }

    public void releaseGif() {
        if (gif != null) {
            if (gif instanceof Animatable) {
                ((Animatable) gif).stop();
            }
            gif.setCallback(null);
            gif = null;
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the animated drawable's frame changes redraw this view.
        return who == gif || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gif == null || gif.getIntrinsicWidth() <= 0 || gif.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / gif.getIntrinsicWidth(),
                (float) getHeight() / gif.getIntrinsicHeight());
        int w = (int) (gif.getIntrinsicWidth() * scale);
        int h = (int) (gif.getIntrinsicHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        gif.setBounds(left, top, left + w, top + h);
        gif.draw(canvas);
    }
}
