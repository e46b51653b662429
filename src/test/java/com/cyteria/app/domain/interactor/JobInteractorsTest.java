/*
 * Runs the job-side interactors, parsers and repositories as seeker 5001 against the backend from
 * Host. It covers search and matching, post details, category questions, applying, answering and
 * withdrawing, call-connect numbers, and failures when the backend cannot be reached. Every test
 * starts from a reset backend and a fresh access token, set by logIn and passed to each
 * interactor. Calls report through Reply callbacks whose name and arguments are checked. Parsers
 * write into the provider's tables and then signal a callback, after which the joined URI_JQ_
 * views are queried.
 */
package com.cyteria.app.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.interactorimpl.ApplyJobPostInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.CategoryQuestionsInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationNumberInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationQuestionsInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobInterviewInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobPostDetailsInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobPostInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.MatchingInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UpdateJobApplicationInteractorImpl;
import com.cyteria.app.domain.repository.api.model.CallUserType;
import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.parser.InterViewParser;
import com.cyteria.app.domain.repository.api.parser.JobApplicationsParser;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.InterviewAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;
import com.cyteria.app.service.InterviewSchedulerService;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * The job jobs through the app's own interactors and parsers, as the demo job seeker (5001),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JobInteractorsTest {

    /**
     * Typed as Application so that shadowOf can inspect the services it started.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by logIn before every test and passed to each interactor.
     */
    private String token;

    @Before
    public void logIn() {
        // Reset before logging in, so posts, applications and withdrawals made by other tests are
        // gone.
        Host.backend().reset();
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute("9876543210", "password123", new AuthenticationAPIRepository(), login.callback);
        login.await();
        // The access token is read from the login response headers, which are the second callback
        // argument.
        token = ((Headers) login.arg(1)).get("Access-Token");
    }

    @SuppressWarnings("unchecked")
    private MatchingJobPost search(String lat, String lng, String[] box, String categories, int from) {
        Reply<JobPostInteractor.ResponseCallback> reply = new Reply<>(JobPostInteractor.ResponseCallback.class);
        // The box fills four arguments in this order: north-east latitude, north-east longitude,
        // south-west latitude, south-west longitude. Null entries, as in none, send no box, and
        // null lat and lng send no centre point. categories is a category id string such as "0",
        // or null for all, and from is the offset of the first result.
        new JobPostInteractorImpl().execute(token, -1, lat, lng, box[0], box[1], box[2], box[3], categories, from,
                new JobPostAPIRepository(), reply.callback);
        assertEquals("onSuccess", reply.await());
        // The callback's second argument is the Retrofit Response, so body() gives the parsed
        // page.
        return ((Response<MatchingJobPost>) reply.arg(1)).body();
    }

    private static List<String> ids(MatchingJobPost posts) {
        // Keeps the server's order, so the lists can be compared for ranking.
        List<String> ids = new ArrayList<>();
        for (com.cyteria.app.domain.repository.api.model.jobpost.Item item : posts.getItems()) {
            ids.add(item.getSource().getJobPostId());
        }
        return ids;
    }

    @Test
    public void searchFiltersByCategoryAndPlaceAndPages() {
        // Four nulls, so no bounding box is sent.
        String[] none = new String[4];
        MatchingJobPost drivers = search("12.9719", "77.6412", none, "0", 0);
        // Driver posts, nearest first from Indiranagar; the expired one is left out.
        assertEquals(List.of("20001", "20003", "20002"), ids(drivers));

        // North-east corner first, then south-west: a box around Whitefield only.
        MatchingJobPost whitefield = search(null, null, new String[]{"13.0", "77.80", "12.95", "77.72"}, null, 0);
        // Compared as sets because only membership, not order, is asserted for the box search.
        assertEquals(Set.of("20002", "20010"), Set.copyOf(ids(whitefield)));

        // With no category filter, page one starts at offset 0 and page two at offset 10.
        MatchingJobPost first = search("12.9719", "77.6412", none, null, 0);
        MatchingJobPost second = search("12.9719", "77.6412", none, null, 10);
        assertEquals(15, (int) first.getTotalCount());
        assertEquals(10, first.getItems().size());
        // 15 results with 10 per page leave 5 for the second page, and no post appears on both
        // pages.
        assertEquals(5, second.getItems().size());
        assertTrue(Collections.disjoint(ids(first), ids(second)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void matchingJobsAndDetails() {
        Reply<MatchingJobInteractor.ResponseCallback> matching = new Reply<>(MatchingJobInteractor.ResponseCallback.class);
        // Only the seeker id is given; the categories and the distance ranking asserted below come
        // from that seeker's data on the backend.
        new MatchingInteractorImpl().execute(token, "5001", 0, new JobPostAPIRepository(), matching.callback);
        assertEquals("onSuccess", matching.await());
        MatchingJobPost matched = ((Response<MatchingJobPost>) matching.arg(1)).body();
        // The seeker's categories are Driver, Cook and Delivery; the nearest to Indiranagar comes first.
        assertEquals(9, (int) matched.getTotalCount());
        assertEquals("20001", matched.getItems().get(0).getSource().getJobPostId());
        for (com.cyteria.app.domain.repository.api.model.jobpost.Item item : matched.getItems()) {
            // Checks only the items on this page, each against the seeker's category ids 0, 2 and
            // 9.
            assertTrue(Set.of("0", "2", "9").contains(item.getSource().getJobCategory().getId()));
        }

        Reply<JobPostDetailsInteractor.ResponseCallback> details = new Reply<>(JobPostDetailsInteractor.ResponseCallback.class);
        new JobPostDetailsInteractorImpl().execute(token, "20013", new JobPostAPIRepository(), details.callback);
        assertEquals("onSuccess", details.await());
        JobPostDetails post = ((Response<JobPostDetails>) details.arg(1)).body();
        assertEquals("Two-wheeler delivery executive", post.getTitle());
        // Post 20013 is a delivery post with two requirements.
        assertEquals(2, post.getJobRequirements().size());

        Reply<JobPostDetailsInteractor.ResponseCallback> unknown = new Reply<>(JobPostDetailsInteractor.ResponseCallback.class);
        new JobPostDetailsInteractorImpl().execute(token, "29999", new JobPostAPIRepository(), unknown.callback);
        // An unknown post id gives a plain error, not a network error.
        assertEquals("onError", unknown.await());
    }

    @Test
    public void overlappingQuestionRequestsReportTheirOwnCategory() {
        // One interactor instance serves both requests. Both are started before either is awaited,
        // so they overlap, and each callback must get back the category it asked for as its second
        // argument.
        CategoryQuestionsInteractorImpl questions = new CategoryQuestionsInteractorImpl(context);
        Reply<CategoryQuestionsInteractor.ResponseCallback> driver = new Reply<>(CategoryQuestionsInteractor.ResponseCallback.class);
        Reply<CategoryQuestionsInteractor.ResponseCallback> cook = new Reply<>(CategoryQuestionsInteractor.ResponseCallback.class);
        questions.execute("0", new CategoryAttributesApiRepository(), driver.callback);
        questions.execute("2", new CategoryAttributesApiRepository(), cook.callback);
        assertEquals("onSuccess", driver.await());
        assertEquals("0", driver.arg(1));
        assertEquals("onSuccess", cook.await());
        assertEquals("2", cook.arg(1));
    }

    @Test
    public void unreachableBackendIsReportedUnderEachRequestsOwnId() {
        // Host.offline() leaves the app with no backend to reach. Host.backend() is called in
        // finally whatever the outcome.
        Host.offline();
        try {
            Reply<UpdateJobApplicationInteractor.ResponseCallback> byStatus = new Reply<>(UpdateJobApplicationInteractor.ResponseCallback.class);
            // Status form: application id 30001 and the target status.
            new UpdateJobApplicationInteractorImpl().execute(token, "30001", "Withdrawn", new JobApplicationAPIRepository(), byStatus.callback);
            assertEquals("onNetworkError", byStatus.await());
            Reply<UpdateJobApplicationInteractor.ResponseCallback> byUrl = new Reply<>(UpdateJobApplicationInteractor.ResponseCallback.class);
            // URL form: the relative path to the status change, as it appears in an application's
            // actions.
            new UpdateJobApplicationInteractorImpl().execute(token, "v2/jobApplications/30001/status/Withdrawn",
                    new JobApplicationAPIRepository(), byUrl.callback);
            assertEquals("onNetworkError", byUrl.await());

            Reply<MatchingJobInteractor.ResponseCallback> matching = new Reply<>(MatchingJobInteractor.ResponseCallback.class);
            new MatchingInteractorImpl().execute(token, "5001", 0, new JobPostAPIRepository(), matching.callback);
            assertEquals("onNetworkError", matching.await());
            // The first argument is the id that the matching request reports its failure under,
            // 125 here.
            assertEquals(125, matching.arg(0));
        } finally {
            Host.backend();
        }
    }

    @Test
    public void applyAnswerTheQuestionsAndWithdraw() {
        Reply<ApplyJobPostInteractor.ResponseCallback> reply = new Reply<>(ApplyJobPostInteractor.ResponseCallback.class);
        // Applying to post 20005 returns the new application Item, with status Applied and its
        // questions listed as answers.
        new ApplyJobPostInteractorImpl().execute(token, "20005", "5001", new JobApplicationAPIRepository(), reply.callback);
        assertEquals("onSuccess", reply.await());
        Item applied = (Item) reply.arg(1);
        assertEquals("Applied", applied.getStatus());
        List<AttributeOptions> questions = applied.getAnswers();
        assertTrue(questions.size() >= 2);

        // Answer the first single-value question only.
        AttributeOptions question = null;
        // Picks the first SingleValue question. The test relies on the post having one, since a
        // null question would fail at the next step.
        for (AttributeOptions q : questions) {
            if (q.getAttributeType().equals("SingleValue")) {
                question = q;
                break;
            }
        }
        Attribute answer = new Attribute();
        // The question's attribute id arrives as a string and is parsed into the int that the
        // answer takes.
        answer.setAttributeId(Integer.parseInt(question.getAttributeId()));
        answer.setAttributeName(question.getAttributeName());
        answer.setAttributeType(question.getAttributeType());
        answer.setDataType(question.getDataType());
        answer.setQuestionId(question.getQuestionId());
        answer.setValue("Yes");
        // The answers are grouped under the job post id, 20005.
        JobQuestions answers = new JobQuestions("20005");
        answers.addAttribute(answer);
        Reply<JobApplicationQuestionsInteractor.ResponseCallback> scored = new Reply<>(JobApplicationQuestionsInteractor.ResponseCallback.class);
        new JobApplicationQuestionsInteractorImpl().execute(token, "5001", applied.getJobApplicationId(),
                new JobApplicationAPIRepository(), scored.callback, answers);
        assertEquals("onSuccess", scored.await());
        // Answering one of N questions scores round(100 / N): 50 with 2 questions, 33 with 3.
        assertEquals(Math.round(100f / questions.size()), (int) ((Item) scored.arg(1)).getScore());

        // The withdraw link comes from the application's actions map under "withdrawn" and is sent
        // in the URL form.
        String withdrawUrl = (String) applied.getActions().get("withdrawn");
        Reply<UpdateJobApplicationInteractor.ResponseCallback> withdrawn = new Reply<>(UpdateJobApplicationInteractor.ResponseCallback.class);
        new UpdateJobApplicationInteractorImpl().execute(token, withdrawUrl, new JobApplicationAPIRepository(), withdrawn.callback);
        assertEquals("onSuccess", withdrawn.await());
        // The withdrawal is confirmed by finding the same application id in the seeker's Withdrawn
        // list.
        assertTrue(applications("Withdrawn").getItems().stream()
                .anyMatch(item -> item.getJobApplicationId().equals(applied.getJobApplicationId())));
    }

    @SuppressWarnings("unchecked")
    private JobApplicationList applications(String status) {
        Reply<JobApplicationInteractor.ResponseCallback> reply = new Reply<>(JobApplicationInteractor.ResponseCallback.class);
        // Fetches seeker 5001's applications filtered by status; the body is the parsed
        // JobApplicationList.
        new JobApplicationInteractorImpl().execute(token, "5001", status, new JobApplicationAPIRepository(), reply.callback, null, 1, 10);
        assertEquals("onSuccess", reply.await());
        return ((Response<JobApplicationList>) reply.arg(1)).body();
    }

    @Test
    public void myApplicationsAndInterviewsFillTheLocalTables() {
        JobApplicationList scheduled = applications("InterviewScheduled");
        // The seeker's data holds exactly one application with a scheduled interview.
        assertEquals(1, (int) scheduled.getTotalCount());
        AtomicBoolean parsed = new AtomicBoolean();
        // parse writes to the provider and then signals through the callback. AtomicBoolean keeps
        // the flag visible across threads, whichever thread runs the callback.
        new JobApplicationsParser(context).parse(scheduled, () -> parsed.set(true));
        Host.await(parsed::get);
        // The selection is null and the args are {"InterviewScheduled"}: the provider's own query
        // takes the status.
        try (Cursor rows = context.getContentResolver().query(BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS,
                null, null, new String[]{"InterviewScheduled"}, null)) {
            assertTrue(rows.moveToFirst());
            // Application 30001 is joined to its post, 20001.
            assertEquals("30001", rows.getString(rows.getColumnIndex("applicationId")));
            assertEquals("20001", rows.getString(rows.getColumnIndex("job_post_id")));
        }

        Reply<JobInterviewInteractor.ResponseCallback> interviews = new Reply<>(JobInterviewInteractor.ResponseCallback.class);
        // The InterviewList comes back as the second callback argument and is then stored by
        // InterViewParser.
        new JobInterviewInteractorImpl().execute(token, "5001", new InterviewAPIRepository(), null, 1, interviews.callback);
        assertEquals("onSuccess", interviews.await());
        AtomicBoolean stored = new AtomicBoolean();
        new InterViewParser(context).parse((InterviewList) interviews.arg(1), () -> stored.set(true));
        Host.await(stored::get);
        try (Cursor rows = context.getContentResolver().query(BJProvider.URI_JQ_JOB_ACTIVE_INTERVIEWS, null, null, null, null)) {
            assertTrue(rows.moveToFirst());
            // The interview for application 30001 lies in the future, so it appears among the
            // active interviews.
            assertEquals("30001", rows.getString(rows.getColumnIndex("job_application_id")));
        }
        // The future interview gets its reminder.
        Intent reminder = shadowOf(context).getNextStartedService();
        // getNextStartedService took the oldest service start recorded for the application, here
        // the reminder request started after the interviews were stored.
        assertEquals(InterviewSchedulerService.class.getName(), reminder.getComponent().getClassName());
        assertEquals(InterviewSchedulerService.ACTION_SCHEDULE_MULTIPLE_INTERVIEWS, reminder.getAction());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void callConnectNumberOnlyForCallConnectPosts() {
        // The caller is user 101, the logged-in seeker, and the callee is user 201, for post
        // 20013.
        JobApplicationNumber request = new JobApplicationNumber(6);
        request.setCallee(new CallUserType(201, 1));
        request.setCaller(new CallUserType(101, 2));
        request.setCyteriaJobId(20013);
        Reply<JobApplicationNumberInteractor.ResponseCallback> number = new Reply<>(JobApplicationNumberInteractor.ResponseCallback.class);
        new JobApplicationNumberInteractorImpl().execute(token, request, new JobApplicationAPIRepository(), number.callback);
        assertEquals("onSuccess", number.await());
        String virtualNumber = ((Response<List<JobApplicationNumber>>) number.arg(1)).body().get(0).getVirtualNumber();
        // A call-connect post gets a virtual number in +91 form.
        assertTrue(virtualNumber, virtualNumber.startsWith("+91"));

        // The same request for post 20006 is refused with onError.
        request.setCyteriaJobId(20006);
        Reply<JobApplicationNumberInteractor.ResponseCallback> refused = new Reply<>(JobApplicationNumberInteractor.ResponseCallback.class);
        new JobApplicationNumberInteractorImpl().execute(token, request, new JobApplicationAPIRepository(), refused.callback);
        assertEquals("onError", refused.await());
    }
}
