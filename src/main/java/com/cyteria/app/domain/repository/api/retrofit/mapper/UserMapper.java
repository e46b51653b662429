package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import java.io.File;

import retrofit2.Callback;

public interface UserMapper {

    void updateUserDetails(String accessToken, String userId, UserDetails userDetails, Callback<JobSeeker>
            callback);

    /**
     * Takes both a profileId string and the picture File. The upload reports only success or
     * failure, with no body.
     */
    void uploadProfilePic(String accessToken, String profileId, String userId, File picture, Callback<Void> callback);

    void getUserDetails(String accessToken, String userId, Callback<JobSeeker> callback);
}
