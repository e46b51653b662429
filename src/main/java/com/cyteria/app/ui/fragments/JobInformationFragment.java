/*
 * Shows one job post to a job seeker and handles applying, withdrawing, calling the employer and
 * sharing the post. onViewCreated reads the post id from the arguments and asks the presenter to
 * fetch the post. The presenter's onSuccess and each onResume restart cursor loaders over the
 * local provider. Their onLoadFinished fills the views and keeps the application fields (status,
 * id, number, score) that the click handlers read. Apply and withdraw are written as rows to the
 * sync table and run by AppSyncService, which reports back through the ServiceResultReceiver to
 * onReceiveResult. The question screen, sign-up screen and OTP and congrats dialogs are handled in
 * onActivityResult by request code, and chain back into onApply or onCall.
 */
package com.cyteria.app.ui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.HomeActivity;
import com.cyteria.app.ui.activity.JobApplyQuestionActivity;
import com.cyteria.app.ui.callbacks.IFragmentJobInformationCallbacks;
import com.cyteria.app.ui.dialog.CongratsDialogFragment;
import com.cyteria.app.ui.dialog.InterViewConfirmedDialogFragament;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.presenter.JobDetailsFragmentImpl;
import com.cyteria.app.ui.presenter.interactor.JobDetailsFragmentPresenter;
import com.cyteria.app.ui.viewinteractor.JobDetailsFragmentView;
import com.cyteria.app.ui.widgets.StatusTypefacedTextView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.app.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief This is to show job information details
 */
public class JobInformationFragment extends BaseFragment implements View.OnClickListener, JobDetailsFragmentView,
        LoaderManager.LoaderCallbacks<Cursor>, ServiceResultReceiver.Receiver {

    /**
     * Loader ids, passed to restartLoader and switched on in onCreateLoader and onLoadFinished.
     * They only need to differ from one another.
     */
    private static final int JOB_REQUIREMENTS = 110;

    private static final int ATTRIBUTES = 117;

    private static final int JOB_DETAILS = 5000;

    private static final int JOBS = 122;

    /**
     * Used twice: as the "code" stored in an apply sync row, and as the request code for the
     * question activity whose result onActivityResult reads.
     */
    private static final int APPLY_JOB = 100;

    /**
     * Request codes given to setTargetFragment or startActivityForResult. onActivityResult tells
     * replies apart by these values.
     */
    private static final int CONGRATS_FRAGMENT = 1001;

    private static final int CALL_FRAGMENT = 1003;

    private static final int SIGN_UP_REQUEST = 101;

    private static final int VERIFY_OTP = 1002;

    private static final String DIALOG_TYPE = "dialog_type";

    /**
     * Fragment manager tag under which the interview dialog is shown.
     */
    private static final String INTERVIEW_DIALOG = "INTERVIEW_DIALOG";

    /**
     * The what value of the message that updateViewByApplicationStatus sends to its Handler to
     * show the interview dialog.
     */
    private static final int MSG_SHOW_DIALOG = 1;

    /**
     * Argument keys read in onViewCreated. CATEGORY_ID and JOB_POST_ID are also put as extras on
     * the question activity intent.
     */
    public static final String CATEGORY_ID = "categoryId";

    public static final String EMPOLYER_ID = "employer_id";

    public static final String JOB_POST_ID = "jobPostId";

    public static final String JOB_QUESTIONS = "job_questions";

    /**
     * Inflated once and kept, so a recreated view returns the same tree with its listeners already
     * set.
     */
    protected View mView;

    private int mJobId;

    private String mEmployerName;

    private String mEmployerId;

    /**
     * Number dialed by onCall. It is filled from the application_number column or by
     * onApplicationNumberCreated. When it is empty, onCall shows an error instead of dialing.
     */
    private String mApplicationNumber;

    /**
     * Taken from the applicantStatus column. A null value is treated as "no application" by
     * updateViewByApplicationStatus.
     */
    private String mApplicationStatus;

    /**
     * Key of the application row. addToSyncService queues a status update only when it is set, and
     * onApplicationNumberCreated updates the row that matches it.
     */
    private String mApplicationId;

    private String mCategoryId;

    /**
     * Post id from the arguments. It is the selection argument of every post-filtered loader and
     * the params of an apply sync row.
     */
    private String mJobPostId;

    private View mHomeButton;

    private RelativeLayout mJobDetailRecruit;

    private RelativeLayout mJobVacancies;

    private RelativeLayout mJobDetail;

    private RelativeLayout mJobRequirment;

    private RelativeLayout mJobAddress;

    private TextView mApplyActionSheet;

    private TextView mJobEmployerTitle;

    private TextView mJobEmployerName;

    private TextView mJobEmployerDesciption;

    private TextView mJobEmployerTypeNameTitle;

    private TextView mJobEmployerTypeName;

    private View mApplyButton;

    private View mApplitionStatusView;

    private ImageView mCallButton;

    private JobDetailsFragmentPresenter mPresenter;

    private ServiceResultReceiver mReceiver;

    private IFragmentJobInformationCallbacks mCallBack;

    /**
     * Compared against 70 in both onLoadFinished and onActivityResult to decide call and congrats
     * behaviour.
     */
    private int mApplicationScore;

    /**
     * Copied from the callConnectEnabled column. Only the value 1 is treated as enabled.
     */
    private int isAllowingCall;

    private boolean isNeworkAvailable;

    private String jobRequirenment;

    /**
     * Comma-separated question ids, for example "4,7", built by getRequirenmentsString and placed
     * inside the IN (...) of the ATTRIBUTES query.
     */
    private String inParams;

    /**
     * Parallel arrays: entry i of each describes the same section. initView walks them by index,
     * so all three must keep the same length and order.
     */
    private static final int[] VIEW_IDS = { R.id.job_detail_recruit, R.id.job_vacancies, R.id.job_detail,
            R.id.job_requirements, R.id.job_address };

    private static final int[] VIEW_TITLES = { R.string.txt_job_recruit, R.string.txt_no_of_opening,
            R.string.txt_job_description, R.string.txt_job_requirements, R.string.txt_job_address };

    private static final int[] VIEW_ICONS = { R.drawable.icon_employer, R.drawable.icon_employer,
            R.drawable.icon_job_detail, R.drawable.icon_job_requirements, R.drawable.icon_address };

    private View mJobStatusLayout;

    private View mInterDetailsLayout;

    private int mSalary;

    private String mTitle;

    private String mJobLocation;

    private int mPlanId;

    /**
     * Cleared the first time the interview dialog is shown. Later reloads of the details, such as
     * on each onResume, then do not show it again for this fragment instance.
     */
    private boolean showInterviewDialog = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentJobInformationCallbacks, or this cast throws
        // ClassCastException on attach.
        mCallBack = (IFragmentJobInformationCallbacks) context;
    }

    /**
     * The args should carry JOB_POST_ID and CATEGORY_ID, which onViewCreated reads back.
     */
    public static JobInformationFragment newInstance(Bundle args) {
        JobInformationFragment fgmt = new JobInformationFragment();
        fgmt.setArguments(args);
        return fgmt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built with a Handler of the thread running onCreate and is put into
        // every AppSyncService intent that addToSyncService starts.
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate only the first time, which keeps the reuse described on mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_job_information_layout, container, false);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // restartLoader, rather than initLoader, requeries after the user returns, for example
            // from the question activity or after a sync changed rows. JOB_REQUIREMENTS also
            // rebuilds inParams.
            getActivity().getSupportLoaderManager().restartLoader(JOB_DETAILS, null, this);
            getActivity().getSupportLoaderManager().restartLoader(JOB_REQUIREMENTS, null, this);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is set on the presenter before getJobPostDetails, so its callbacks such as
        // onSuccess and onApplicationNumberCreated reach this fragment.
        mPresenter = new JobDetailsFragmentImpl();
        mPresenter.setView(this);

        if (getArguments() != null) {
            Bundle args = getArguments();
            mCategoryId = args.getString(CATEGORY_ID);
            mJobPostId = args.getString(JOB_POST_ID);
        }

        // The post is fetched again each time the view is created. onSuccess then reloads
        // JOB_DETAILS from the stored result.
        final String accessToken = PreferencesManager.getString(getActivity(), "AccessToken");
        mPresenter.getJobPostDetails(accessToken, mJobPostId);

        mApplyButton = mView.findViewById(R.id.action);
        mApplyButton.setOnClickListener(this);

        mJobStatusLayout = mView.findViewById(R.id.job_status_layout);
        mInterDetailsLayout = mView.findViewById(R.id.job_detail_interview_schedule);

        mApplitionStatusView = mView.findViewById(R.id.job_title);

        mJobDetailRecruit = (RelativeLayout) mView.findViewById(R.id.job_detail_recruit);
        mJobVacancies = (RelativeLayout) mView.findViewById(R.id.job_vacancies);
        // These sections start hidden. The load callbacks show them only when the data gives them
        // content.
        mJobVacancies.setVisibility(View.GONE);
        mJobDetail = (RelativeLayout) mView.findViewById(R.id.job_detail);
        mJobRequirment = (RelativeLayout) mView.findViewById(R.id.job_requirements);
        mJobRequirment.setVisibility(View.GONE);
        mJobEmployerTitle = (TextView) mView.findViewById(R.id.job_employer_title);
        mJobEmployerName = (TextView) mView.findViewById(R.id.job_employer_name);
        mJobEmployerName.setVisibility(View.GONE);
        mJobEmployerDesciption = (TextView) mView.findViewById(R.id.job_employer_description);
        mJobEmployerDesciption.setVisibility(View.GONE);
        mJobEmployerTypeNameTitle = (TextView) mView.findViewById(R.id.job_employer_type_title);
        mJobEmployerTypeNameTitle.setVisibility(View.GONE);
        mJobEmployerTypeName = (TextView) mView.findViewById(R.id.job_employer_type_name);
        mJobEmployerTypeName.setVisibility(View.GONE);
        mJobAddress = (RelativeLayout) mView.findViewById(R.id.job_address);
        mJobAddress.setVisibility(View.GONE);
        mApplyActionSheet = (TextView) mView.findViewById(R.id.apply);
        mApplyActionSheet.setOnClickListener(this);
        // The call button sits inside the recruiter section. onLoadFinished and
        // onApplicationNumberCreated set its visibility.
        mCallButton = (ImageView) mJobDetailRecruit.findViewById(R.id.call_button);
        mCallButton.setOnClickListener(this);

        mHomeButton = mView.findViewById(R.id.action_home);
        mHomeButton.setOnClickListener(this);
        mView.findViewById(R.id.button_share).setOnClickListener(this);
        initView();
    }

    /**
     * Each section layout in VIEW_IDS must contain R.id.title and R.id.icon views, or the cast or
     * setText fails on a null view.
     */
    private void initView() {
        for (int i = 0, size = VIEW_IDS.length; i < size; i++) {
            View view = mView.findViewById(VIEW_IDS[i]);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(VIEW_TITLES[i]);
            ImageView titleIcon = (ImageView) view.findViewById(R.id.icon);
            titleIcon.setImageResource(VIEW_ICONS[i]);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onSuccess() {
        // Called once the presenter's fetch succeeds. Only JOB_DETAILS is reloaded here;
        // requirements are reloaded on onResume.
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().restartLoader(JOB_DETAILS, null, this);
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(final int responseCode, final String message) {
    }

    @Override
    public void onParseJobPostComplete() {
    }

    @Override
    public Context getApplicationContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onNetworkError(final int requestCode, final String message) {
    }

    /**
     * Answer to the getApplicationNumber request made in onLoadFinished. The first entry's virtual
     * number is kept in mApplicationNumber and written to the matching application row, so the
     * next JOB_DETAILS load reads it back, and the call button is shown. A null or empty list
     * changes nothing.
     */
    @Override
    public void onApplicationNumberCreated(final List<JobApplicationNumber> jobApplicationNumbers) {
        if (getActivity() != null && jobApplicationNumbers != null && jobApplicationNumbers.size() > 0) {
            JobApplicationNumber jobApplicationNumber = jobApplicationNumbers.get(0);
            ContentValues contentValues = new ContentValues();
            contentValues.put("applicationId", mApplicationId);
            mApplicationNumber = jobApplicationNumber.getVirtualNumber();
            contentValues.put("application_number", mApplicationNumber);
            getActivity().getContentResolver().update(BJProvider.URI_JOB_APPLICATIONS, contentValues,
                    "applicationId=?", new String[] { mApplicationId });
            mCallButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the question_text of each row it visits with no separator. An empty result hides the
     * requirements section.
     */
    private void populateJobRequirenments(Cursor cursor) {
        String jobRequiredment = "";

        while (cursor.moveToNext()) {
            String jobAttributeName = cursor.getString(cursor.getColumnIndex("question_text"));
            jobRequiredment += jobAttributeName;
        }

        TextView content = (TextView) mJobRequirment.findViewById(R.id.content_description);
        content.setText(jobRequiredment);
        mJobRequirment.setVisibility(TextUtils.isEmpty(jobRequiredment) ? View.GONE : View.VISIBLE);
    }

    /**
     * Walks the attribute rows with moveToNext and builds two strings. For rows named A, B, C with
     * question ids 4, 7, 9 it produces the text "A\nB\nC" and the inParams "4,7,9". The text fills
     * the requirements section, which is hidden when it is empty.
     */
    private void getRequirenmentsString(Cursor cursor) {
        inParams = "";
        int count = 0;
        jobRequirenment = "";
        while (cursor.moveToNext()) {
            count++;
            String jobAttributeName = cursor.getString(cursor.getColumnIndex("attribute_name"));
            jobRequirenment += jobAttributeName;
            // A newline is added after every name except the last, detected by comparing the
            // running count with the cursor's row count.
            if (cursor.getCount() != count) {
                jobRequirenment = jobRequirenment + "\n";
            }
            String questionId = cursor.getString(cursor.getColumnIndex("question_id"));
            inParams = inParams + questionId + ",";
        }
        // Drops the trailing comma left by the loop. An empty cursor leaves inParams as "" and the
        // section hidden.
        if (inParams != null && inParams.length() > 0 && inParams.charAt(inParams.length() - 1) == ',') {
            inParams = inParams.substring(0, inParams.length() - 1);
        }
        TextView content = (TextView) mJobRequirment.findViewById(R.id.content_description);
        content.setText(jobRequirenment);
        mJobRequirment.setVisibility(TextUtils.isEmpty(jobRequirenment) ? View.GONE : View.VISIBLE);
    }

    /**
     * A non-null status means an application exists. The apply button is hidden and the action
     * sheet becomes "remove application". With no status, the apply button and plain status layout
     * are shown.
     */
    private void updateViewByApplicationStatus(Cursor cursor, String applicationStatus) {

        if (applicationStatus != null) {
            mApplyButton.setVisibility(View.GONE);
            String applicationActions = cursor.getString(cursor.getColumnIndex("actions"));
            String url = null;
            try {
                // The actions column holds JSON whose "withdrawn" key, when present, is the
                // withdraw URL. A missing key or bad JSON leaves url null, so the tag is null and
                // onClick applies instead of withdrawing.
                JSONObject jsonObject = new JSONObject(applicationActions);
                if (jsonObject.has("withdrawn")) {
                    url = (String) jsonObject.get("withdrawn");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplyActionSheet.setTag(R.string.tag_cancel_application, url);
            mApplyActionSheet.setText(R.string.title_remove_application);
            // Only InterviewScheduled swaps the status layout for the interview layout with date,
            // time and address. Every other status keeps the status layout.
            if (applicationStatus.equals("InterviewScheduled")) {
                mJobStatusLayout.setVisibility(View.GONE);
                mInterDetailsLayout.setVisibility(View.VISIBLE);
                final String interviewDateAndTime = cursor.getString(cursor.getColumnIndex("interview_date_time"));
                TextView interviewDate = (TextView) mInterDetailsLayout.findViewById(R.id.interview_date);
                TextView interviewTime = (TextView) mInterDetailsLayout.findViewById(R.id.interview_time);
                // Date and time are both formatted from the one interview_date_time value.
                String date = Utils.formattedDate(interviewDateAndTime);
                String time = Utils.formattedTime(interviewDateAndTime);
                interviewDate.setText(date);
                interviewTime.setText(time);
                String formattedAddress = cursor.getString(cursor.getColumnIndex("formatted_address"));
                // When formatted_address is empty, locality is followed by area_1 and postal_code,
                // each appended only when non-empty and with no separator. For example, "X", "Y"
                // and "Z" give "XYZ".
                if (TextUtils.isEmpty(formattedAddress)) {
                    StringBuilder interviewAddress = new StringBuilder();
                    interviewAddress.append(cursor.getString(cursor.getColumnIndex("locality")));
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("area_1")))) {
                        interviewAddress.append(cursor.getString(cursor.getColumnIndex("area_1")));
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("postal_code")))) {
                        interviewAddress.append(cursor.getString(cursor.getColumnIndex("postal_code")));
                    }
                    formattedAddress = interviewAddress.toString();
                }
                final String finalFormattedAddress = formattedAddress;
                // The Handler uses the looper of the thread running this load callback.
                // sendEmptyMessage therefore delays the dialog until that callback returns, and
                // the showInterviewDialog flag is checked when the message is handled.
                Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_SHOW_DIALOG: {
                                if (showInterviewDialog) {
                                    showInterviewDialog = false;
                                    showInterviewDialog(interviewDateAndTime, finalFormattedAddress);
                                }
                                return;
                            }
                            default:
                                break;
                        }
                    }

                };
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            } else {
                mJobStatusLayout.setVisibility(View.VISIBLE);
                mInterDetailsLayout.setVisibility(View.GONE);
            }
        }
        else {
            mJobStatusLayout.setVisibility(View.VISIBLE);
            mInterDetailsLayout.setVisibility(View.GONE);
            mApplyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs an attached activity for its fragment manager. It is shown under the INTERVIEW_DIALOG
     * tag.
     */
    private void showInterviewDialog(String interviewDateAndTime, final String finalFormattedAddress) {
        InterViewConfirmedDialogFragament interViewConfirmedDialogFragament = InterViewConfirmedDialogFragament
                .newInstance(interviewDateAndTime, finalFormattedAddress);
        interViewConfirmedDialogFragament.show(getActivity().getSupportFragmentManager(), INTERVIEW_DIALOG);
    }

    /**
     * Acts only within Utils.isAllowingTime(). ACTION_DIAL opens the dialer with the number filled
     * in, so the user still places the call. With no number, an error snackbar is shown and the
     * empty number is reported with mJobId.
     */
    public void onCall() {
        if (Utils.isAllowingTime()) {
            if (!TextUtils.isEmpty(mApplicationNumber)) {
                ((BaseActivity) getActivity()).getCleverTabManager().callEmployer(mEmployerId, mJobPostId,
                        mApplicationStatus);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mApplicationNumber, null)));
            }
            else {
                showSnackbar(getString(R.string.error_number_not_available), true);
                ((BaseActivity) getActivity()).getCleverTabManager().virtualNumberEmpty(mJobId);
            }
        }
        else {
            showSnackbar(getString(R.string.call_timing_error), true);
        }
    }

    /**
     * There are three paths. With no refresh token, SignupFragment opens with request code
     * SIGN_UP_REQUEST. With a verified mobile contact, the apply is queued. Otherwise the OTP
     * dialog opens, and its OK result re-enters this method under VERIFY_OTP.
     */
    public void onApply() {
        String token = PreferencesManager.getString(getActivity(), "RefreshToken", null);
        if (token == null) {
            SignupFragment signupFragment = SignupFragment.newInstance(mJobPostId, mCategoryId);
            signupFragment.setTargetFragment(this, SIGN_UP_REQUEST);
            ((BaseActivity) getActivity()).addFragment(signupFragment, "FRAG_TAG_SIGN_UP", true);
            ((BaseActivity) getActivity()).getCleverTabManager().landsOnSignup(mJobPostId, mCategoryId);
        }
        else {
            ContactDetail contactDetail = DBUtils.getContactDetail(getActivity(), Constants.ContactType.TYPE_MOBILE);
            if (contactDetail != null) {
                if (contactDetail.getIsVerified()) {
                    ((BaseActivity) getActivity()).getCleverTabManager().clickedOnApply(mJobPostId, mCategoryId);
                    addToSyncService(true, "Applied", null);
                }
                else {
                    verifyPhoneNumber(contactDetail.getValue());
                }
            }
            else {
                // No stored mobile contact, so the OTP dialog opens with no number.
                verifyPhoneNumber(null);
            }
        }
    }

    /**
     * Writes one sync row and starts AppSyncService for it. The row's code is APPLY_JOB or
     * UPDATE_STATUS. Its params are the post id for an apply, or JSON with application_id,
     * action_url and status for an update. Progress id 120 is hidden again in onReceiveResult.
     */
    private void addToSyncService(boolean isApply, String status, String url) {
        showProgress(getString(R.string.please_wait), 120);
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", isApply ? APPLY_JOB : Constants.SYNC_REQ_CODE.UPDATE_STATUS);
        if (isApply) {
            contentValues.put("params", mJobPostId);
        }
        else {
            // A status update needs an application id. Without one, the method returns before
            // inserting or starting anything.
            if (mApplicationId != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("application_id", mApplicationId);
                    jsonObject.put("action_url", url);
                    jsonObject.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contentValues.put("params", jsonObject.toString());
            }
            else {
                return;
            }
        }

        // Creation time in milliseconds since the epoch.
        contentValues.put("created_time", System.currentTimeMillis());
        // With no activity, no row is inserted and no service is started.
        if (getActivity() != null) {
            getActivity().getContentResolver().insert(BJProvider.URI_SYNC_DATA, contentValues);
            Intent callApiIntent = new Intent(getActivity(), AppSyncService.class);
            // The receiver lets the service report back to onReceiveResult. The action string
            // tells the service whether this is an apply or a status update.
            callApiIntent.putExtra("RECEIVER_TAG", mReceiver);
            callApiIntent.setAction(isApply ? "com.cyteria.js.APPLY_TOB_POST" : "com.cyteria.js.ACTION_UPDATE_STATUS");
            getActivity().startService(callApiIntent);
        }
    }

    @Override
    public void onClick(final View buttonView) {
        // Both apply paths run only when isNetworkAvailable(true) returns true. Call and share run
        // without that check.
        switch (buttonView.getId()) {
            case R.id.action:
                if (isNetworkAvailable(true)) {
                    onApply();
                }
                break;
            case R.id.apply:
                if (isNetworkAvailable(true)) {
                    // The tag is set by updateViewByApplicationStatus. Null means apply; a
                    // withdraw URL means cancel the application.
                    if (buttonView.getTag(R.string.tag_cancel_application) == null) {
                        onApply();
                    }
                    else {
                        cancelApplication(buttonView.getTag(R.string.tag_cancel_application));
                    }
                }
                break;
            case R.id.call_button:
                onCall();
                break;
            case R.id.button_share:
                shareJob();
                break;
            default:
                break;
        }
    }

    /**
     * Queues a "Withdrawn" status update with the URL taken from the actions JSON.
     */
    private void cancelApplication(Object url) {
        addToSyncService(false, "Withdrawn", (String) url);
    }

    /**
     * Builds plain text from the job title, then a salary part only when mSalary is above 0, then
     * a location part only when mJobLocation is non-empty, then "." and the link string. With
     * salary 0 and no location, only the title part and link remain. The values come from the last
     * JOB_DETAILS load.
     */
    private void shareJob() {
        ((BaseActivity) getActivity()).getCleverTabManager().shareJob(mJobPostId, mApplicationStatus);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareText = String.format(getContext().getString(R.string.txt_share_job_job), mTitle);
        if (mSalary > 0) {
            shareText += String.format(getContext().getString(R.string.txt_share_job_sal), String.valueOf(mSalary));
        }
        if (!TextUtils.isEmpty(mJobLocation)) {
            shareText += String.format(getContext().getString(R.string.txt_share_job_loc), mJobLocation);
        }
        shareText += "." + getContext().getString(R.string.txt_share_job_link);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(shareIntent);
    }

    /**
     * Each id maps to a provider URI filtered by mJobPostId, except ATTRIBUTES, which filters by
     * the ids in inParams. An unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case JOB_REQUIREMENTS:
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_JOB_ATTRIBUTES, null, "job_id=?",
                        new String[] { mJobPostId }, null);
                break;
            case JOBS:
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_JOBS, null, "jobId=?",
                        new String[] { mJobPostId }, null);
                break;
            case ATTRIBUTES:
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_CATEGORY_QUESTIONS, null,
                        "question_id IN (" + inParams + ")", null, null);
                break;
            case JOB_DETAILS:
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_JQ_JOB_DETAILS_WITH_APPLICATION_DETAILS,
                        null, "job_post_id=?",
                        new String[] { mJobPostId }, null);
                break;
            default:
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        switch (loader.getId()) {
            case JOB_DETAILS:
                // A row in the joined details means the post is stored locally, with any
                // application details. All fields the click handlers use are refreshed from it.
                if (cursor.moveToFirst()) {
                    mApplicationStatus = cursor.getString(cursor.getColumnIndex("applicantStatus"));
                    mApplicationId = cursor.getString(cursor.getColumnIndex("applicationId"));
                    mJobId = cursor.getInt(cursor.getColumnIndex("job_id"));
                    mApplicationNumber = cursor.getString(cursor.getColumnIndex("application_number"));
                    mEmployerName = cursor.getString(cursor.getColumnIndex("employer_name"));
                    mEmployerId = cursor.getString(cursor.getColumnIndex("app_employerId"));
                    isAllowingCall = cursor
                            .getInt(cursor.getColumnIndex("callConnectEnabled"));
                    mTitle = cursor.getString(cursor.getColumnIndex("title"));
                    mSalary = cursor.getInt(cursor.getColumnIndex("salary"));
                    mJobLocation = cursor.getString(cursor.getColumnIndex("locality"));
                    // Call handling runs only when an application exists. For example, score 82,
                    // callConnectEnabled 1, status "Applied" and no number trigger
                    // getApplicationNumber.
                    if (!TextUtils.isEmpty(mApplicationId)) {
                        mApplitionStatusView.setVisibility(View.VISIBLE);
                        mApplicationScore = cursor.getInt(cursor.getColumnIndex("applicantScore"));
                        Toast.makeText(getActivity(), "Score : " + mApplicationScore, Toast.LENGTH_SHORT).show();
                        // A null status or any of these four statuses hides the call button.
                        if (mApplicationStatus != null && !mApplicationStatus.equals("Terminated")
                                && !mApplicationStatus.equals("Rejected")
                                && !mApplicationStatus.equals("Withdrawn")
                                && !mApplicationStatus.equals("Quit")) {
                            // Below 70, or with call connect off, the call button's visibility is
                            // left as it was.
                            if (mApplicationScore >= 70 && isAllowingCall == 1) {
                                if (TextUtils.isEmpty(mApplicationNumber)) {
                                    // The USER_ID preference and mEmployerId must hold integer
                                    // text, since both go through Integer.parseInt.
                                    int jsId = Integer.parseInt(PreferencesManager.getString(getActivity(),
                                            "USER_ID"));
                                    String accessToken = PreferencesManager.getString(getActivity(),
                                            "AccessToken", null);
                                    mPresenter.getApplicationNumber(accessToken, jsId, Integer.parseInt(mEmployerId),
                                            mJobId);
                                }
                                else {
                                    mCallButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else {
                            mCallButton.setVisibility(View.GONE);
                        }
                    }

                    ((StatusTypefacedTextView) mJobStatusLayout.findViewById(R.id.status)).setStatus(mApplicationStatus);
                    ((StatusTypefacedTextView) mInterDetailsLayout.findViewById(R.id.status))
                            .setStatus(mApplicationStatus);
                    // Status labels, then status-dependent layouts, then the remaining details,
                    // all read from the same cursor row.
                    updateViewByApplicationStatus(cursor, mApplicationStatus);
                    populateData(cursor);
                }
                else {
                    // No joined row exists, so the plain jobs row is loaded and shown through
                    // populateDescreptionData.
                    getActivity().getSupportLoaderManager().restartLoader(JOBS, null, this);
                }
                break;
            case JOBS:
                if (cursor.moveToFirst()) {
                    populateDescreptionData(cursor);
                }
                break;
            case JOB_REQUIREMENTS:
                // Runs even for an empty cursor, so an empty result clears inParams and hides the
                // section.
                getRequirenmentsString(cursor);
                break;
            case ATTRIBUTES:
                if (cursor.moveToFirst()) {

                    populateJobRequirenments(cursor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the OTP dialog with the given number, or null. Its OK result returns under VERIFY_OTP
     * and re-enters onApply.
     */
    private void verifyPhoneNumber(String phonenum) {
        VerifyOTPDialogFragment verifyOTPFragment = VerifyOTPDialogFragment.newInstance(phonenum, null);
        verifyOTPFragment.setTargetFragment(this, VERIFY_OTP);
        verifyOTPFragment.show(getActivity().getSupportFragmentManager(),
                "VerifyOTPDialogFragment");
    }

    /**
     * Fills the view from the plain jobs row when no joined details exist. The description is
     * rendered as HTML, the apply button is shown, both status labels are hidden, and the employer
     * name comes from the employerName column.
     */
    private void populateDescreptionData(Cursor cursor) {
        String jobDesc = cursor.getString(cursor.getColumnIndex("description"));
        if (jobDesc != null) {
            TextView content = (TextView) mJobDetail.findViewById(R.id.content_description);
            content.setText(Html.fromHtml(jobDesc));
        }
        mJobDetail.setVisibility(TextUtils.isEmpty(jobDesc) ? View.GONE : View.VISIBLE);

        String employerName = cursor.getString(cursor.getColumnIndex("employerName"));

        mApplyButton.setVisibility(View.VISIBLE);
        mJobStatusLayout.findViewById(R.id.status).setVisibility(View.GONE);
        mInterDetailsLayout.findViewById(R.id.status).setVisibility(View.GONE);
        mJobEmployerName.setText(employerName);
        mJobEmployerTitle.setVisibility(TextUtils.isEmpty(employerName) ? View.GONE : View.VISIBLE);
        mJobEmployerName.setVisibility(TextUtils.isEmpty(employerName) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    public void populateData(final Cursor cursor) {
        String postedonStr = getString(R.string.txt_job_posted);
        // Over 1 full day shows "N days ago"; 0 or 1 shows "today". For example, a post created
        // 3.2 days ago gives 3.
        long dateDiff = dateDiffInDays(cursor.getString(cursor.getColumnIndex("created_on")));
        if (dateDiff > 1) {
            postedonStr += " " + dateDiff + getString(R.string.days_ago);
        } else {
            postedonStr += " " + getString(R.string.today);
        }
        ((TextView) mJobStatusLayout.findViewById(R.id.posted)).setText(postedonStr);

        // A future valid_until gives a negative difference. For example, 3.5 days ahead gives -3,
        // and (-3 - 1) * -1 shows 4 days. One full day or more past shows "expired", and anything
        // within a day either side shows "today".
        dateDiff = dateDiffInDays(cursor.getString(cursor.getColumnIndex("valid_until")));
        String expiryDate = getString(R.string.txt_job_expiration);
        if (dateDiff < 0) {
            expiryDate = getString(R.string.txt_job_expiration) + getString(R.string.expire_in_days) +
                    ((dateDiff - 1) * -1) + getString(R.string.txt_days);
        } else if (dateDiff >= 1) {
            expiryDate = getString(R.string.job_post_expired);
        } else {
            expiryDate += " " + getString(R.string.today);
        }
        ((TextView) mJobStatusLayout.findViewById(R.id.expiry)).setText(" | " + expiryDate);

        // Recruiter text order: employer_name, else the default text plus "@" and the
        // organisation, else the default text alone.
        String name = cursor.getString(cursor.getColumnIndex("employer_name"));

        if (!TextUtils.isEmpty(name)) {
            TextView content = (TextView) mJobDetailRecruit.findViewById(R.id.content_description);
            content.setText(name);
        }
        else {
            String org = cursor.getString(cursor.getColumnIndex("organisation"));
            if (!TextUtils.isEmpty(org)) {
                TextView content = (TextView) mJobDetailRecruit.findViewById(R.id.content_description);
                content.setText(getString(R.string.employer_default) + "@" + org);
            }
            else {
                TextView content = (TextView) mJobDetailRecruit.findViewById(R.id.content_description);
                content.setText(getString(R.string.employer_default));
            }
        }

        // Shown only when above 0. This method never hides the section again; it starts hidden in
        // onViewCreated.
        int vacanies = cursor.getInt(cursor.getColumnIndex("no_of_openings"));
        if (vacanies > 0) {
            TextView content = (TextView) mJobVacancies.findViewById(R.id.content_description);
            content.setText(String.format(getString(R.string.txt_opening), vacanies));
            mJobVacancies.setVisibility(View.VISIBLE);
        }

        // The joined row's description is stripped to plain text, unlike the HTML rendering in
        // populateDescreptionData.
        String jobDesc = cursor.getString(cursor.getColumnIndex("job_description"));
        if (!TextUtils.isEmpty(jobDesc)) {
            String outputString = com.cyteria.app.ui.utils.Utils.stripHtml(jobDesc);
            TextView content = (TextView) mJobDetail.findViewById(R.id.content_description);
            content.setText(outputString);
        }
        mJobDetail.setVisibility(TextUtils.isEmpty(jobDesc) ? View.GONE : View.VISIBLE);
        String employerName = cursor.getString(cursor.getColumnIndex("employer_name"));
        mJobEmployerName.setText(employerName);
        mJobEmployerTitle.setVisibility(TextUtils.isEmpty(employerName) ? View.GONE : View.VISIBLE);
        mJobEmployerName.setVisibility(TextUtils.isEmpty(employerName) ? View.GONE : View.VISIBLE);

        // The variable is reused here for the employer description.
        employerName = cursor.getString(cursor.getColumnIndex("employer_description"));
        mJobEmployerDesciption.setText(employerName);
        mJobEmployerDesciption.setVisibility(TextUtils.isEmpty(employerName) ? View.GONE : View.VISIBLE);

        mPlanId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        int employerType = cursor.getInt(cursor.getColumnIndex("employer_type"));
        // -1 means no employer type. Any other value is an index into R.array.employer_type and
        // must be within its length.
        if (employerType != -1) {
            String[] employerTypes = getActivity().getResources().getStringArray(R.array.employer_type);
            mJobEmployerTypeName.setText(employerTypes[employerType]);
        }
        mJobEmployerTypeNameTitle.setVisibility(employerType == -1 ? View.GONE : View.VISIBLE);
        mJobEmployerTypeName.setVisibility(employerType == -1 ? View.GONE : View.VISIBLE);
        // mCategoryId is replaced by the row's value, which later reports and the question
        // activity extras use.
        mCategoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        String address = cursor.getString(cursor.getColumnIndex("locality"));
        TextView content = (TextView) mJobAddress.findViewById(R.id.content_description);
        content.setText(address);
        mJobAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        ((BaseActivity) getActivity()).getCleverTabManager().jobViewed(mJobPostId, mCategoryId);
    }

    @Override
    public void onNetworkChanged(final boolean isNetworkValiable) {
        super.onNetworkChanged(isNetworkValiable);
        // Keeps the latest connectivity state passed down from the base fragment.
        isNeworkAvailable = isNetworkValiable;
    }

    /**
     * get nuber of days diff with givendate and current date
     */
    private long dateDiffInDays(String fromDate) {
        // Computes now minus fromDate in milliseconds and converts it to whole days, truncated
        // toward zero. Past dates give positive values and future dates negative ones. A null date
        // or a parse failure returns 0, which callers show as "today".
        long diff = 0;
        if (fromDate != null) {
            try {
                long calc = Utils.parseDate(fromDate).getTime();
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long diffTime = currentTime - calc;
                diff = TimeUnit.DAYS.convert(diffTime, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return diff;
    }

    /**
     * Request code of a quit-job result. On success the host activity is finished.
     */
    private static final int SERVICE_QUIT_JOB = 126;

    @Override
    public void onReceiveResult(final int resultCode, final Bundle resultData) {
        // Matches progress id 120 from addToSyncService. It runs for every result, before the
        // activity check.
        hideProgress(120);
        Log.d("AM_LOG", "APPLY SUCCESS");
        if (getActivity() != null) {
            // The service's result bundle carries the request code. Codes not listed here are
            // ignored.
            int requestCode = resultData.getInt("request_code");
            String message;
            switch (requestCode) {
                case HttpConstants.RequestIds.REQ_APPLY_JOB:
                    // Success for REQ_APPLY_JOB opens the apply questions. Their result comes
                    // back under APPLY_JOB and triggers the score check in onActivityResult.
                    if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
                        startActivityForResult(new Intent(getActivity(), JobApplyQuestionActivity.class)
                                .putExtra(CATEGORY_ID, mCategoryId).putExtra(JOB_POST_ID, mJobPostId), APPLY_JOB);
                    } else {
                        message = resultData.getString("SERVICE_MESSAGE");
                        showSnackbar(message, true);
                    }
                    break;
                case SERVICE_QUIT_JOB:
                    if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
                        getActivity().finish();
                    } else {
                        message = resultData.getString("SERVICE_MESSAGE");
                        showSnackbar(message, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        switch (requestCode) {
            case APPLY_JOB:
                // Questions left unfinished come back cancelled, with no score to show.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Reads the joined row again, which now holds the score from the finished
                // questions. The cursor is closed whether or not a row is found.
                Cursor cursor = getActivity().getContentResolver().query(
                        BJProvider.URI_JQ_JOB_DETAILS_WITH_APPLICATION_DETAILS, null,
                        "job_post_id=?",
                        new String[] { mJobPostId }, null);
                if (cursor.moveToFirst()) {
                    mApplicationScore = cursor.getInt(cursor.getColumnIndex("applicantScore"));
                    Toast.makeText(getActivity(), "Score : " + mApplicationScore, Toast.LENGTH_LONG)
                            .show();
                    isAllowingCall = cursor.getInt(cursor.getColumnIndex("callConnectEnabled"));
                    // The congrats type is CONGRATS_WITH_CALL when the score is at least 70, call
                    // connect is on and Utils.isAllowingTime() holds. It is CONGRATS_WITHOUT_CALL
                    // for any other score of 70 or more, and NOT_MATCHING for a score under 70.
                    // The dialog's reply returns under CONGRATS_FRAGMENT.
                    if (mApplicationScore >= 70) {
                        if (isAllowingCall == 1 && Utils.isAllowingTime()) {
                            showCongratsDialog(mEmployerName, CongratsDialogFragment.CONGRATS_WITH_CALL);
                        }
                        else {
                            showCongratsDialog(mEmployerName, CongratsDialogFragment.CONGRATS_WITHOUT_CALL);
                        }
                    }
                    else {
                        showCongratsDialog(mEmployerName, CongratsDialogFragment.NOT_MATCHING);
                    }

                }
                cursor.close();
                break;
            case SIGN_UP_REQUEST:
                switch (resultCode) {
                    // A sign-up always leads to OTP verification. A login applies at once if the
                    // stored contact is verified. A verified sign-up applies directly, and onApply
                    // checks the token and contact again.
                    case SignupFragment.RESULT_SIGNUP_SUCCESS: {
                        ContactDetail contactDetail = DBUtils.getContactDetail(getActivity(), Constants.ContactType.TYPE_MOBILE);
                        ((BaseActivity) getActivity()).getCleverTabManager().completedSignup(mJobPostId, mCategoryId);
                        if (contactDetail != null) {
                            verifyPhoneNumber(contactDetail.getValue());
                        }
                        else {
                            verifyPhoneNumber(null);
                        }

                        break;
                    }
                    case SignupFragment.RESULT_LOGIN_SUCCESS: {
                        ContactDetail contactDetail = DBUtils.getContactDetail(getActivity(), Constants.ContactType.TYPE_MOBILE);
                        ((BaseActivity) getActivity()).getCleverTabManager().completedSignin(mJobPostId, mCategoryId);
                        if (contactDetail != null) {
                            if (contactDetail.getIsVerified()) {
                                onApply();
                            }
                            else {
                                verifyPhoneNumber(contactDetail.getValue());
                            }
                        }
                        else {
                            verifyPhoneNumber(null);
                        }

                        break;
                    }
                    case SignupFragment.RESULT_SIGNUP_VERIFIED_SUCCESS: {
                        onApply();
                        break;
                    }
                    default:
                        break;
                }
                break;
            case CALL_FRAGMENT:
                // On OK, the call to the employer is reported.
                if (resultCode == Activity.RESULT_OK) {
                    ((BaseActivity) getActivity()).getCleverTabManager().callEmployer(mEmployerId, mJobPostId, mApplicationStatus);
                }
                break;
            case VERIFY_OTP:
                // On OK, onApply runs again and checks the token and mobile contact before
                // applying.
                if (resultCode == Activity.RESULT_OK) {
                    onApply();
                }
                break;
            case CONGRATS_FRAGMENT:
                if (data != null) {
                    // CONGRATS_WITH_CALL starts the call. NOT_MATCHING returns to HomeActivity,
                    // clearing activities above it, and closes this one.
                    int type = data.getIntExtra("Type", -1);
                    switch (type) {
                        case CongratsDialogFragment.CONGRATS_WITH_CALL:
                            onCall();
                            break;
                        case CongratsDialogFragment.NOT_MATCHING:
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Called after the switch, so the base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The congrats dialog's reply returns under CONGRATS_FRAGMENT and is handled in
     * onActivityResult.
     */
    private void showCongratsDialog(String employerName, int type) {
        CongratsDialogFragment congratsDialogFragment = CongratsDialogFragment.newInstance(employerName, type);
        congratsDialogFragment.setTargetFragment(this, CONGRATS_FRAGMENT);
        congratsDialogFragment.show(getActivity().getSupportFragmentManager(), "CongratsDialogFragment");
    }

    private void showCallDialog() {
    }
}
