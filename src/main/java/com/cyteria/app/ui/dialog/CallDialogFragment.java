/*
 * Confirmation dialog that shows an employer number and reports the user's choice to its target
 * fragment. The number arrives through the arguments, is read in onCreate and is formatted into an
 * HTML string resource. Cancel and call each dismiss the dialog and send RESULT_CANCELED or
 * RESULT_OK through onActivityResult, with no Intent. The caller must set a target fragment and
 * request code before showing the dialog.
 */
package com.cyteria.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyteria.app.R;

public class CallDialogFragment extends BJDialogFragment {

    /**
     * Holds the same text as CongratsDialogFragment.TAG.
     */
    public static final String TAG = "CongratsDialogFragment";
    private static final String EMPLOYER_NUMBER = "employer_number";
    private Dialog mDialog;
    private String employerNumber;

    public static CallDialogFragment newInstance(String empNumber) {
        Bundle args = new Bundle();
        CallDialogFragment fragment = new CallDialogFragment();
        fragment.setArguments(args);
        args.putString(EMPLOYER_NUMBER, empNumber);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, employerNumber stays null and is formatted into the message as
            // that value.
            employerNumber = getArguments().getString(EMPLOYER_NUMBER);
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
        View rootView = inflater.inflate(R.layout.dialog_call_employer, container, false);
        TextView description = (TextView) rootView.findViewById(R.id.dialog_description);
        // The number fills the resource's format placeholder, and Html.fromHtml then renders any
        // markup in that resource as styled text.
        String callMessage = String.format(getString(R.string.text_call_message), employerNumber);
        description.setText(Html.fromHtml(callMessage));
        Button cancelBtn = (Button) rootView.findViewById(R.id.action_cancel);
        Button callBtn = (Button) rootView.findViewById(R.id.action_call);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // getTargetFragment must be non-null here; only the result code tells the target
                // which button was pressed, since the data is null.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // RESULT_OK is the only signal to proceed, and what follows is left entirely to
                // the target fragment.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        });
        return rootView;
    }


}
