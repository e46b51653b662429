/*
 * Shows an application status as a coloured label: the status string is split into words for the
 * text and mapped to a background colour and a text colour. setStatus works in two steps. It first
 * turns the exact status string into an index and then chooses the colours by index, with several
 * indices sharing one colour pair. Each new view starts with the Applied status, so it shows azure
 * with white text before any caller sets a status.
 */
package com.cyteria.app.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;
import com.cyteria.app.utils.Utils;

public class StatusTypefacedTextView extends TypefacedTextView {

    /**
     * Constructor used to instantiate view from xml
     *
     * @param context   Context
     * @param attribute A collection of attributes, as found associated with a tag in an XML document
     */
    public StatusTypefacedTextView(Context context, AttributeSet attribute) {
        super(context, attribute);
        init();
    }

    /**
     * Constructor used to instantiate view dynamically
     *
     * @param context Context
     */
    public StatusTypefacedTextView(Context context) {
        super(context);
        init();
    }


    /**
     * Initialization
     */
    private void init() {
        // The padding is converted from dp so the label keeps the same size across screen
        // densities: 5dp at the sides and 2dp above and below.
        int topPadding = Utils.dpToPx(getContext(), 2);
        int leftPadding = Utils.dpToPx(getContext(), 5);
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
        setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setStatus("Applied");
    }

    public void setStatus(String status) {
        // A null status hides the label and leaves its text and colours as they were. This method
        // never sets the view visible again.
        if (status == null) {
            setVisibility(GONE);
            return;
        }

        // The status is displayed split into words, e.g. "OfferSent" as "Offer Sent".
        setText(Utils.splitCameCase(status));

        int index = 0;
        int bgColor;
        int textColor;

        // Compound drawables on all four sides are cleared for every non-null status.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Matching is exact and case-sensitive, so "applied" or any unlisted string falls to -1
        // and gets the default grey colours.
        switch (status) {
            case "Applied":
                index = 0;
                break;
            case "Hired":
                index = 5;
                break;
            case "OfferSent":
                index = 4;
                break;
            case "InterviewScheduled":
                index = 3;
                break;
            case "AppliedAndShortlisted":
                index = 2;
                break;
            case "Unlocked":
                index = 1;
                break;
            case "OnHold":
                index = 6;
                break;
            case "Withdrawn":
                index = 8;
                break;
            case "Rejected":
                index = 7;
                break;
            case "Expired":
                index = 9;
                break;
            default:
                index = -1;
                break;
        }

        // Indices share colour pairs. 0 and 1 get an azure background with white text, 2 and 3
        // gold with dark grey-blue text, 4 and 5 turtle green with white, 6 faded orange with
        // white, 7 to 9 dark grey with white, and -1 light grey with warm grey text. For example,
        // "Hired" gives 5 and so looks the same as "OfferSent", which gives 4.
        switch (index) {
            case 0:
                bgColor = ContextCompat.getColor(getContext(), R.color.azure);
                textColor = ContextCompat.getColor(getContext(), R.color.white);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            case 3:
            case 2:
                bgColor = ContextCompat.getColor(getContext(), R.color.gold);
                textColor = ContextCompat.getColor(getContext(), R.color.dark_grey_blue);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            case 5:
            case 4:
                bgColor = ContextCompat.getColor(getContext(), R.color.turtle_green);
                textColor = ContextCompat.getColor(getContext(), R.color.white);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            case 6:
                bgColor = ContextCompat.getColor(getContext(), R.color.faded_orange);
                textColor = ContextCompat.getColor(getContext(), R.color.white);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            case 1:
                bgColor = ContextCompat.getColor(getContext(), R.color.azure);
                textColor = ContextCompat.getColor(getContext(), R.color.white);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            case 7:
            case 8:
            case 9:
                bgColor = ContextCompat.getColor(getContext(), R.color.dark_grey);
                textColor = ContextCompat.getColor(getContext(), R.color.white);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
                break;
            default:
                bgColor = ContextCompat.getColor(getContext(), R.color.light_grey);
                textColor = ContextCompat.getColor(getContext(), R.color.warm_grey_four);

                setBackgroundColor(bgColor);
                setTextColor(textColor);
        }
    }

    /**
     * Delegates unchanged to the parent, so it adds no behaviour to setText calls, including the
     * one made in setStatus.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
