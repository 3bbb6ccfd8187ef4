package org.lanvotec.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling row of adapter items that can be tapped: the category bar. */
public class HorizontalListView extends Gallery {

    /**
     * The constructor used when the layout inflates this bar from XML attributes.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
