/*
 * Validates the input fields of the work-experience dialog in order and stops at the first
 * failure. Each field's tag ("text", "number" or "scope") chooses the rule. The error text goes
 * into the caller's StringBuffer and the failing index is returned, so the dialog can point at
 * that field. Messages come from resources through a cast of the stored view to
 * WorkExperienceDialogFragment, so setView must receive that fragment.
 */
package com.cyteria.app.ui.presenter;

import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.dialog.WorkExperienceDialogFragment;
import com.cyteria.app.ui.presenter.interactor.WorkExperiencePresenter;
import com.cyteria.app.ui.viewinteractor.WorkExperienceView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkExperiencePresenterImpl implements WorkExperiencePresenter {
    private WorkExperienceView  mWorkExperienceView;

    @Override
    public void setView(WorkExperienceView view) {
        mWorkExperienceView =   view;
    }

    /* Returns the index of the first invalid item, or the item count when all are valid */
    @Override
    public int localValidateCredentials(TextView[] mViewItems, StringBuffer mMessageStatus, boolean isChecked) {
        int     i;
        String  mTempString =   "";
        // Index 4 of txt_typing_error_message is the empty-field message and index 5 is the
        // non-numeric message.
        String[] mMessage   =   ((WorkExperienceDialogFragment)mWorkExperienceView).getResources().getStringArray(R.array.txt_typing_error_message);

        for(i=0;i<mViewItems.length;i++){
            mTempString     =   mViewItems[i].getText().toString();
            // A tag outside the three cases adds no check, so that field always passes; a field
            // without a tag makes getTag() return null and toString() throw.
            switch (mViewItems[i].getTag().toString()){
                case "text":
                    if (mTempString.isEmpty()){
                        mMessageStatus.append(mMessage[4]);
                        return i;
                    }
                    break;
                case "number":
                    if (mTempString.isEmpty()){
                        mMessageStatus.append(mMessage[4]);
                        return i;
                    }else {
                        // Only digits 0 to 9 are accepted, so "12" passes while "1.5" or "-3"
                        // fail.
                        String regex = "^[0-9]*$";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(mTempString);
                        if (!matcher.matches()) {
                            mMessageStatus.append(mMessage[5]);
                            return i;
                        }
                    }
                    break;
                case "scope":
                    // A scope field may be empty only when isChecked is true.
                    if (!isChecked && mTempString.isEmpty()){
                        mMessageStatus.append(mMessage[4]);
                        return i;
                    }
                    break;
            }
        }
        // When the loop finishes without a failure, i equals mViewItems.length, which the caller
        // reads as all fields valid.
        return i;
    }
}
