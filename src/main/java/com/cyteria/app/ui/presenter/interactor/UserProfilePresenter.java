package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.viewmodel.UserProfileBasicInfo;
import com.cyteria.app.ui.viewmodel.WorkPreferenceModel;

import java.io.File;

public interface UserProfilePresenter extends Presenter<UserProfileView> {

    void localValidateEmail(String email);

    void localValidateBasicInfoCredentials(UserProfileBasicInfo userProfileBasicInfo);

    void localValidateWorkPrefCredentials(WorkPreferenceModel workPreferenceModel);

    /**
     * Maps a path to a local java.io.File rather than returning the data itself.
     */
    File getTemporaryFile(String filePath);
}
