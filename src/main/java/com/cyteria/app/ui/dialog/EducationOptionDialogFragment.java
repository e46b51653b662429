/*
 * Shows a single-choice list of education options read from a string array resource, and
 * highlights the option passed to newInstance. Each option row is inflated into a LinearLayout and
 * tagged with its array index. Tapping a row does four things in order: it looks up the string at
 * that index, reports it to the target fragment, restyles the rows and closes the dialog. The
 * cancel view closes the dialog without reporting anything. The caller must set a target fragment
 * that implements OnEducationSelectionCallBack, because onViewCreated casts it to that interface.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;

public class EducationOptionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the current selection and onCreate reads it back.
     */
    private static final String EDUCATION_SELECTION = "Education";
    protected LinearLayout mGroup;
    private String[] mData;
    private View mBtnCancel;
    private int mPadding;
    private OnEducationSelectionCallBack mCallBack;
    private String mSelectedItem;
    private View selectedView;
    private View mDialogView;
    private Dialog mDialog;

    public static EducationOptionDialogFragment newInstance(String selection) {
        Bundle args = new Bundle();
        args.putString(EDUCATION_SELECTION, selection);
        EducationOptionDialogFragment fragment = new EducationOptionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle set by newInstance; a null selection is allowed and
        // simply matches no row.
        mSelectedItem = getArguments().getString(EDUCATION_SELECTION);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, so it is done here, before
        // onCreateView's view is attached.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw its own shape without a
        // default frame around it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.layout_education_options_dialog, container, false);
        return mDialogView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mData = getResources().getStringArray(R.array.txt_education);
        mGroup = (LinearLayout) mDialogView.findViewById(R.id.group);

        mBtnCancel = mDialogView.findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(this);

        // The cast throws ClassCastException if the target fragment does not implement the
        // interface.
        mCallBack = (OnEducationSelectionCallBack) getTargetFragment();

        createOption();
    }

    private void createOption() {
        // Rows are added in array order, so the tag i on each row always indexes the same string
        // in mData.
        for (int i = 0; i < mData.length; i++) {
            View view = View.inflate(getActivity(), R.layout.layout_education_item, null);
            view.setOnClickListener(this);
            // Only an exact string match highlights a row; if the selection is null or not in the
            // array, no row starts selected.
            if (mData[i].equals(mSelectedItem)) {
                TextView tv = (TextView) view.findViewById(R.id.name);
                view.setSelected(true);
                tv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.azure));
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                selectedView = view;
            }
            ((TextView) view.findViewById(R.id.name)).setText(mData[i]);
            // the tag holds the option index used by onClick
            view.setTag(i);
            mGroup.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel view carries this id, so every other click comes from a row whose tag is
        // the Integer set in createOption.
        if (view.getId() == R.id.cancel) {
            dismiss();
        } else {
            onCheckedChanged(view, Integer.parseInt(view.getTag().toString()));
        }
    }

    /**
     * checkedIndex is an index into mData, not a view id. The callback fires before the rows are
     * restyled and the dialog is dismissed.
     */
    public void onCheckedChanged(View view, int checkedIndex) {
        // Tapping the third row, for example, gives tag 2 and reports mData[2].
        mSelectedItem = mData[checkedIndex];
        mCallBack.onEducationSelected(mSelectedItem);
        updateSelection();
        dismiss();
    }

    /**
     * Rows are matched by their displayed text rather than by index, so every row whose text
     * equals the selection gets the highlighted style and all others are reset.
     */
    private void updateSelection() {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            View view = mGroup.getChildAt(i);
            TextView tv = (TextView) view.findViewById(R.id.name);
            if (tv.getText().equals(mSelectedItem)) {
                view.setSelected(true);
                tv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.azure));
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                selectedView = view;
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_three));
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey_blue));
                view.setSelected(false);
            }
        }
    }

    /**
     * Implemented by the target fragment; it receives the chosen string exactly as it appears in
     * the array.
     */
    public interface OnEducationSelectionCallBack {
        void onEducationSelected(String mSelectedItem);
    }
}
