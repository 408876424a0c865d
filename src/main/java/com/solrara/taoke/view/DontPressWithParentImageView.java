package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that does not show itself pressed when its parent (the list row) is pressed.
 */
public class DontPressWithParentImageView extends ImageView {

    public DontPressWithParentImageView(Context context) {
        super(context);
    }

    public DontPressWithParentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The parent passes its pressed state down; ignore it then.
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
