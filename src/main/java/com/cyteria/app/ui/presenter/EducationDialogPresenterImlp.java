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
        String[] mMessage = ((EducationDialogFragment) mEducationDialogView).getResources().getStringArray(R.array.txt_typing_error_message);
        int mPosition2;
        for(mPosition2 = 0; mPosition2 < mViewItems.length; ++mPosition2) {
            String mTempString = mViewItems[mPosition2].getText().toString();
            switch(mViewItems[mPosition2].getTag().toString()) {
                case "text":
                    if (mTempString.isEmpty()) {
                        mMessageStatus.append(mMessage[4]);
                        return mPosition2;
                    }
                    break;
            }
        }
        return mPosition2;

    }
}
