/*
 * Dialog that edits a short free-text "about" entry. The text is prefilled from the fragment
 * arguments, and a counter shows how many of 50 characters remain. On save, the text is handed to
 * the host activity through OnAddDialogFragmentData. The window is made title-less and transparent
 * so that only the inflated layout shows.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.app.R;

public class AboutUserDialogFragment extends BJDialogFragment implements View.OnClickListener {
    private EditText mAboutUs;
    private ImageView mCancelIcon;
    private Button mSaveBtn;
    private Dialog mDialog;
    private OnAddDialogFragmentData mCallBack;
    private TextView mCountText;

    /**
     * Factory that puts the starting text under the "Aboutus" key; onViewCreated reads it back
     * from there, so both places must use the same key.
     */
    public static AboutUserDialogFragment getInstance(String aboutus) {
        AboutUserDialogFragment dialogFragment = new AboutUserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Aboutus", aboutus);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is added, which is why
        // it happens here rather than in onCreateView.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_about_user, container, false);
        // The edit field and its icon live inside the included p_about_us view, so they are looked
        // up within it rather than from the root view.
        mAboutUs = (EditText) rootView.findViewById(R.id.p_about_us).findViewById(R.id.profile_single_entry_single);
        rootView.findViewById(R.id.p_about_us).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_job_category));
        mSaveBtn = (Button) rootView.findViewById(R.id.button_save);
        mCancelIcon = (ImageView) rootView.findViewById(R.id.cancel);
        mCountText = (TextView) rootView.findViewById(R.id.count_text);
        mAboutUs.setMaxEms(50);
        mCancelIcon.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mAboutUs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Remaining count is 50 minus the current length, with the string resource
                // appended; for example, 12 typed characters show "38" followed by that text.
                mCountText.setText((50 - (charSequence.toString().length())) + getActivity().getString(R.string.max_count_about));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the same figure after the edit settles, so the counter matches the
                // final text.
                mCountText.setText((50 - (editable.toString().length())) + getActivity().getString(R.string.max_count_about));
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAboutUs.setHint(getActivity().getString(R.string.hint_about_text));

        // A null or empty argument leaves the field blank, so the hint set above shows instead.
        String aboutUs = getArguments().getString("Aboutus");
        if (!TextUtils.isEmpty(aboutUs))
            mAboutUs.setText(aboutUs);
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_save) {
            // The host activity is cast only when save is pressed, so an activity that does not
            // implement OnAddDialogFragmentData fails with a ClassCastException at that point. Any
            // other click, including the cancel icon, just dismisses the dialog.
            mCallBack = (OnAddDialogFragmentData) getActivity();
            mCallBack.onAddAboutUserData(mAboutUs.getText().toString());
            mDialog.dismiss();
        } else
            mDialog.dismiss();

    }

    /**
     * Implemented by the host activity to receive the saved text.
     */
    public interface OnAddDialogFragmentData {
        void onAddAboutUserData(String data);
    }
}
