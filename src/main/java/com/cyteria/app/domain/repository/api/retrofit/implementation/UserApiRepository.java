/*
 * Implements UserMapper over UserService: reading and updating a job seeker, both answered with a
 * JobSeeker, and uploading a profile picture. Each call carries APIUtils.CONSUMER_KEY and the
 * caller's access token and is enqueued, so the Callback receives the result asynchronously.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.mapper.UserMapper;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.UserService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * Job seeker profile calls over UserService.
 */
public class UserApiRepository implements UserMapper {

    private final UserService service = APIUtils.getService(UserService.class);

    @Override
    public void updateUserDetails(String accessToken, String jobSeekerId, UserDetails userDetails, Callback<JobSeeker> callback) {
        service.updateUserDetails(APIUtils.CONSUMER_KEY, accessToken, jobSeekerId, userDetails).enqueue(callback);
    }

    /**
     * The picture goes as a PNG; the profile id travels as the ProfileId header and the user id
     * in the path.
     */
    @Override
    public void uploadProfilePic(String accessToken, String profileId, String userId, File picture, Callback<Void> callback) {
        // The File isn't read here; OkHttp streams it when the request is written, so it must
        // still exist until the upload is sent. The PNG type is set whatever the file's real
        // format.
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), picture);
        service.uploadProfilePic(APIUtils.CONSUMER_KEY, accessToken, profileId, userId, image).enqueue(callback);
    }

    @Override
    public void getUserDetails(String accessToken, String userId, Callback<JobSeeker> callback) {
        service.getUserDetails(APIUtils.CONSUMER_KEY, accessToken, userId).enqueue(callback);
    }
}
