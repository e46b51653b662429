package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import java.io.File;

import retrofit2.Callback;

public interface UserMapper {

    void updateUserDetails(String apiKey, String userId, UserDetails userDetails, Callback<JobSeeker>
            callback);

    /**
     * Takes both a profilePic string and the picture File. The upload reports only success or
     * failure, with no body.
     */
    void uploadProfilePic(String apiKey, String userId, String profilePic, File picture, Callback<Void> callback);

    void getUserDetails(String apiKey, String jobSeekerId, Callback<JobSeeker> callback);
}
