/*
 * Result dialog after an apply action, configured by a type code from the arguments. onCreate
 * reads the type, and onCreateView picks the title, text, button label and icon for it. The single
 * button dismisses the dialog and returns RESULT_OK with the type in an Intent to the target
 * fragment, which must be set before showing.
 */
package com.cyteria.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.app.R;

public class CongratsDialogFragment extends BJDialogFragment {

    public static final String TAG = "CongratsDialogFragment";
    /**
     * Type codes accepted by newInstance and echoed back under TYPE in the result Intent.
     */
    public static final int CONGRATS_WITH_CALL = 100;
    public static final int CONGRATS_WITHOUT_CALL = 101;
    public static final int NOT_MATCHING = 102;
    /**
     * Argument and result-extra key for the type code.
     */
    public static final String TYPE = "Type";
    private static final String EMPLOYER_NAME = "EMPLOYER_NAME";
    private Dialog mDialog;
    private String empName;
    private int mType;

    public static CongratsDialogFragment newInstance(String empName, int type) {
        Bundle args = new Bundle();
        CongratsDialogFragment fragment = new CongratsDialogFragment();
        fragment.setArguments(args);
        args.putString(EMPLOYER_NAME, empName);
        args.putInt(TYPE, type);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            empName = getArguments().getString(EMPLOYER_NAME);
            // A missing type reads as 0, which matches none of the three codes.
            mType = getArguments().getInt(TYPE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_apply_congrats, container, false);
        TextView descreption = (TextView) rootView.findViewById(R.id.dialog_description);
        TextView title = (TextView) rootView.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) rootView.findViewById(R.id.dialog_responce_icon);

        Button continueBtn = (Button) rootView.findViewById(R.id.action_home);

        // An unmatched type leaves every view as the layout defines it, with the button still
        // wired below.
        switch (mType) {

            case CONGRATS_WITH_CALL:
                title.setText(R.string.txt_congratulations);
                descreption.setText(R.string.txt_congrats_with_call);
                continueBtn.setText(R.string.title_call);
                icon.setImageResource(R.drawable.icon_popup_tickmark);
                break;
            case CONGRATS_WITHOUT_CALL:
                title.setText(R.string.txt_congratulations);
                descreption.setText(R.string.txt_congrats_without_call);
                continueBtn.setText(R.string.txt_continue);
                icon.setImageResource(R.drawable.icon_popup_tickmark);
                break;
            case NOT_MATCHING:
                // This case hides the title instead of setting it and shows the failure icon.
                title.setVisibility(View.GONE);
                descreption.setText(R.string.txt_not_matching_error);
                continueBtn.setText(R.string.txt_find_other_jobs);
                icon.setImageResource(R.drawable.icon_popup_fail);
                break;
        }

        // Every path through this button returns RESULT_OK, so the target must branch on the TYPE
        // extra; for example, CONGRATS_WITH_CALL arrives as 100. Closing the dialog any other way
        // does not send a result from this code.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(TYPE, mType);

                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });

        return rootView;
    }


}
