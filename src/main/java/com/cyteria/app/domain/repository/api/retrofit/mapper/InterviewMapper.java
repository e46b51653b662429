/*
 * Declares two interview queries, one for a single application and one paged by page number and
 * status. Each delivers an InterviewList through its callback.
 */
package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.interview.InterviewList;

import retrofit2.Callback;

public interface InterviewMapper {

    void getInterviewDetailsForApplication(String jobSeekerId, String applicationId, Callback<InterviewList>
            callback);

    void getJobInterviews(String authToken, String jobSeekerId, int pageNumber, String status, Callback<InterviewList>
            callback);
}
