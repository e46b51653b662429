/*
 * Subclasses the platform Button with no added behaviour; every constructor passes its arguments
 * unchanged to the matching Button constructor.
 */
package com.cyteria.androiduilibrary.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain {@link Button} subclass used by the app's layouts. It adds nothing to the
 * platform button; it only provides the constructors that XML inflation and subclasses need.
 */
public class TypefacedButton extends Button {

    public TypefacedButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument form and passes the XML tag's attributes, so styling
     * set in XML still reaches the Button.
     */
    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
