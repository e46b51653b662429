/*
 * Checks an education dialog's input fields and reports the first empty one, using a message taken
 * from the dialog fragment's resources.
 */
package com.cyteria.app.ui.presenter;

import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.dialog.EducationDialogFragment;
import com.cyteria.app.ui.presenter.interactor.EducationDilaogPresenter;
import com.cyteria.app.ui.viewinteractor.EducationDialogView;

public class EducationDialogPresenterImlp implements EducationDilaogPresenter{
    private EducationDialogView mEducationDialogView;
    @Override
    public void setView(EducationDialogView educationDialogView) {
        mEducationDialogView=educationDialogView;
    }

    @Override
    public int localValidateCredentials(TextView[] mViewItems, StringBuffer mMessageStatus) {
        // The attached view must be an EducationDialogFragment, because it is cast to one to reach
        // its resources. The fifth entry of this array is the message used below.
        String[] mMessage = ((EducationDialogFragment) mEducationDialogView).getResources().getStringArray(R.array.txt_typing_error_message);
        int position;
        for(position = 0; position < mViewItems.length; ++position) {
            String mTempString = mViewItems[position].getText().toString();
            // Only views tagged "text" are checked, and every view needs a non-null tag. With
            // three fields and the second one empty, the message is appended and 1 is returned;
            // with all filled, the loop ends and returns 3, the array length.
            switch(mViewItems[position].getTag().toString()) {
                case "text":
                    if (mTempString.isEmpty()) {
                        mMessageStatus.append(mMessage[4]);
                        return position;
                    }
                    break;
            }
        }
        return position;

    }
}
