// Stand-in for the VelroNor ad SDK (com.velronor.widget.AdView): the container an ad is shown in.
// It keeps strong references to the objects handed to it (the show listener) while the ad is up.
package com.velronor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout {
    private final List<Object> references = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void referenceObject(Object obj) {
        references.add(obj);
    }

    public void cleanReferenceObject() {
        references.clear();
    }
}
