/*
 * Stand-in for the design library's FloatingActionButton, which no registry here serves:
 * a plain button inflated from XML (its round look and word come from the layout);
 * clicks and visibility come from View.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here, whereas the library's is an ImageButton.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
