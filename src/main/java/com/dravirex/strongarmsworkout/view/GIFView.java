package com.dravirex.strongarmsworkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// TEMPORARY skeleton
public class GIFView extends View {
    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(String resource) {
    }

    public void releaseGif() {
    }
}
