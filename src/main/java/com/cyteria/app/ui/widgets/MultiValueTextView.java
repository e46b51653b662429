/*
 * Shows one value as text next to an icon, and swaps the colours and the icon with the selection
 * state. Every constructor inflates the same child layout and applies the default look.
 * setSelected switches between a tick icon with azure and white colours and an add icon with the
 * default background.
 */
package com.cyteria.app.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.app.R;

// Multi value textview represents one value with a selection icon.
public class MultiValueTextView extends RelativeLayout {
    private View mView;
    private TextView mContentText;
    private ImageView mIconView;

    public MultiValueTextView(Context context) {
        super(context);
        init();
    }

    public MultiValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // hides the icon when the value is not a single value.
    public MultiValueTextView(Context mContext, boolean isSigleValue) {
        super(mContext);
        init();
        // Only the icon is hidden. setSelected still changes its image, which then stays
        // invisible.
        if (!isSigleValue)
            mIconView.setVisibility(GONE);
    }

    public void setText(String text) {
        mContentText.setText(text);
    }

    private void init() {
        // The layout is inflated without a root and then added as this view's child, so the
        // layout_ attributes on its root are not applied.
        mView = LayoutInflater.from(getContext()).inflate(R.layout
                .layout_multivalue_attribute_item, null);
        mContentText = (TextView) mView.findViewById(R.id.content_text);
        mIconView = (ImageView) mView.findViewById(R.id.icon_view);
        addView(mView);
        setDefaultBackgroundColor();
        setGravity(Gravity.CENTER);
    }

    private void setDefaultBackgroundColor() {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mContentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.questions_ans_bg));
        } else {
            mContentText.setBackground(getResources().getDrawable(R.drawable.questions_ans_bg));
        }
        mContentText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey_blue));
    }


    /**
     * Deselecting restores the drawable background and the dark text, not just a colour, which
     * undoes both changes made when the view was selected.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mContentText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.azure));
            mContentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mIconView.setImageResource(R.drawable.icon_tickmark);
        } else {
            setDefaultBackgroundColor();
            mIconView.setImageResource(R.drawable.icon_add);
        }

        /**
         * To notify about the selection state change
         */
        super.setSelected(selected);
    }
}
