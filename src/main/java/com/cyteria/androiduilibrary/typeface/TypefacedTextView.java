/*
 * Subclasses the platform TextView with no added behaviour; every constructor passes its arguments
 * unchanged to the matching TextView constructor.
 */
package com.cyteria.androiduilibrary.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain {@link TextView} subclass used by the app's layouts. It adds nothing to the
 * platform text view; it only provides the constructors that XML inflation and subclasses need.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument form and passes the XML tag's attributes, so styling
     * set in XML still reaches the TextView.
     */
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
