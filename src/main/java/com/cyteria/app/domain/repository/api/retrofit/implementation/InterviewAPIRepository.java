/*
 * Implements InterviewMapper with two enqueued InterviewService calls: one lists a job seeker's
 * interviews page by page, and the other fetches the interviews of a single application.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.TokenManager;
import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.retrofit.mapper.InterviewMapper;
import com.cyteria.app.domain.repository.api.retrofit.service.InterviewService;

import retrofit2.Callback;

/**
 * A job seeker's interviews over InterviewService.
 */
public class InterviewAPIRepository implements InterviewMapper {

    private final InterviewService service = APIUtils.getService(InterviewService.class);

    /**
     * Takes no token from its caller, so it sends the one TokenManager holds from the login.
     */
    @Override
    public void getInterviewDetailsForApplication(String jobSeekerId, String applicationId, Callback<InterviewList> callback) {
        // The token is read when this runs, so the request carries whatever TokenManager holds at
        // that moment.
        service.getInterviewDetails(APIUtils.CONSUMER_KEY, TokenManager.getInstance().getAccessToken(), applicationId)
                .enqueue(callback);
    }

    @Override
    public void getJobInterviews(String accessToken, String jobSeekerId, int pageNumber, String status,
                                 Callback<InterviewList> callback) {
        // pageNumber and status go through unchanged, with no bounds or value check here.
        service.getInterviews(APIUtils.CONSUMER_KEY, accessToken, jobSeekerId, pageNumber, status).enqueue(callback);
    }
}
