/*
 * Subclasses the platform EditText with no added behaviour; every constructor passes its arguments
 * unchanged to the matching EditText constructor.
 */
package com.cyteria.androiduilibrary.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A plain {@link EditText} subclass used by the app's layouts. It adds nothing to the
 * platform edit text; it only provides the constructors that XML inflation and subclasses need.
 */
public class TypefacedEditText extends EditText {

    public TypefacedEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument form and passes the XML tag's attributes, so styling
     * set in XML still reaches the EditText.
     */
    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
