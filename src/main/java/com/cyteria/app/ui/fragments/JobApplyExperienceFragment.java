/*
 * Shows a question screen where the user picks one of five experience options (0 to 4) and enters
 * a monthly salary, with a dropdown of suggested amounts. Picking an option first resets all five
 * options to their unselected look, then highlights the chosen one and enables submit. The
 * experience section is hidden for option 0 and shown for options 1 to 4. A submit click is passed
 * to QuestionsBaseFragment.onClick. The layout is inflated once and kept in the inherited mView,
 * so later onCreateView calls return the same view.
 */
package com.cyteria.app.ui.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyteria.androiduilibrary.typeface.TypefacedButton;
import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;
import com.cyteria.app.ui.adapter.JobApplyExperienceMonthlySalAdapter;
import com.cyteria.app.ui.viewmodel.MonthlySalary;

import java.util.ArrayList;
import java.util.List;

public class JobApplyExperienceFragment extends QuestionsBaseFragment {

    /**
     * Hidden when option 0 is chosen and shown for options 1 to 4. It is registered for clicks,
     * but onClick has no case for its id.
     */
    private LinearLayout mExperienceLayout;
    private LinearLayout mZeroYearLayout;
    private LinearLayout mOneYearLayout;
    private LinearLayout mTwoYearLayout;
    private LinearLayout mThreeYearLayout;
    private LinearLayout mFourYearLayout;
    private TypefacedButton mSubmitButton;
    private TypefacedTextView mZeroYearNumText;
    private TypefacedTextView mOneYearNumText;
    private TypefacedTextView mTwoYearNumText;
    private TypefacedTextView mThreeYearNumText;
    private TypefacedTextView mFourYearNumText;
    private TypefacedTextView mZeroYearText;
    private TypefacedTextView mOneYearText;
    private TypefacedTextView mTwoYearText;
    private TypefacedTextView mThreeYearText;
    private TypefacedTextView mFourYearText;
    private AutoCompleteTextView mAutoCompleteTextView;
    private JobApplyExperienceMonthlySalAdapter mJobApplyExperienceMonthlySalAdapter;
    private List<MonthlySalary> mSalList = new ArrayList<>();
    private ImageView mTabZero;
    private ImageView mTabOne;
    private ImageView mTabTwo;
    private ImageView mTabThree;
    private ImageView mTabFour;
    /**
     * Suggestions offered by the salary dropdown, listed in this order.
     */
    private String[] values = {"12000", "22000", "23000", "13000"};

    /**
     * Fragments are re-created by the framework through this no-argument constructor, so it must
     * stay public and empty.
     */
    public JobApplyExperienceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment JobApplyExperienceFragment.
     */
    public static JobApplyExperienceFragment newInstance(String postId, String pageTitle, int attributeID) {
        // The post id, page title and attribute id are stored in the arguments under the keys
        // "job_post_id", "title" and "attribute_id".
        JobApplyExperienceFragment fragment = new JobApplyExperienceFragment();
        Bundle args = new Bundle();
        args.putString("title", pageTitle);
        args.putString("job_post_id", postId);
        args.putInt("attribute_id", attributeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // Inflated only when mView is null; later calls return the same view and all the
            // lookups below run against it.
            mView = inflater.inflate(R.layout.job_apply_question_experience_fragment, container, false);


        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up on mView, which is the view onCreateView returned.
        mAutoCompleteTextView = (AutoCompleteTextView) mView.findViewById(R.id.monthly_auto_complete_textview);
        // Suggestions appear after a single typed character.
        mAutoCompleteTextView.setThreshold(1);
        for (int i = 0; i < values.length; i++) {
            MonthlySalary monthlySalary = new MonthlySalary();
            monthlySalary.setmSal(values[i]);
        }

        // The adapter filters values by the typed prefix; e.g. typing "2" leaves "22000" and
        // "23000".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, values);
        mAutoCompleteTextView.setAdapter(adapter);
        mExperienceLayout = (LinearLayout) mView.findViewById(R.id.experience_layout);
        mZeroYearLayout = (LinearLayout) mView.findViewById(R.id.year_0_layout);
        mOneYearLayout = (LinearLayout) mView.findViewById(R.id.year_1_layout);
        mTwoYearLayout = (LinearLayout) mView.findViewById(R.id.year_2_layout);
        mThreeYearLayout = (LinearLayout) mView.findViewById(R.id.year_3_layout);
        mFourYearLayout = (LinearLayout) mView.findViewById(R.id.year_4_layout);
        mSubmitButton = (TypefacedButton) mView.findViewById(R.id.button_submit);
        mZeroYearNumText = (TypefacedTextView) mView.findViewById(R.id.year_0_num_text);
        mOneYearNumText = (TypefacedTextView) mView.findViewById(R.id.year_1_num_text);
        mTwoYearNumText = (TypefacedTextView) mView.findViewById(R.id.year_2_num_text);
        mThreeYearNumText = (TypefacedTextView) mView.findViewById(R.id.year_3_num_text);
        mFourYearNumText = (TypefacedTextView) mView.findViewById(R.id.year_4_num_text);
        mZeroYearText = (TypefacedTextView) mView.findViewById(R.id.year_0_text);
        mOneYearText = (TypefacedTextView) mView.findViewById(R.id.year_1_text);
        mTwoYearText = (TypefacedTextView) mView.findViewById(R.id.year_2_text);
        mThreeYearText = (TypefacedTextView) mView.findViewById(R.id.year_3_text);
        mFourYearText = (TypefacedTextView) mView.findViewById(R.id.year_4_text);
        mTabZero = (ImageView) mView.findViewById(R.id.tab_0);
        mTabOne = (ImageView) mView.findViewById(R.id.tab_1);
        mTabTwo = (ImageView) mView.findViewById(R.id.tab_2);
        mTabThree = (ImageView) mView.findViewById(R.id.tab_3);
        mTabFour = (ImageView) mView.findViewById(R.id.tab_4);
        // Every clickable view shares this fragment as listener, and onClick dispatches on the
        // view id.
        mExperienceLayout.setOnClickListener(this);
        mZeroYearLayout.setOnClickListener(this);
        mTwoYearLayout.setOnClickListener(this);
        mOneYearLayout.setOnClickListener(this);
        mThreeYearLayout.setOnClickListener(this);
        mFourYearLayout.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        // Opens the suggestion list as soon as the field gets focus, before anything is typed.
        mAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAutoCompleteTextView.showDropDown();
                }
            }
        });

    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Gives the chosen option the selected look: submit enabled at full opacity, green background,
     * white texts and its tab image made visible.
     */
    private void selectedTab(ImageView tab, LinearLayout layout, TypefacedTextView numText, TypefacedTextView
            text) {
        mSubmitButton.setEnabled(true);
        mSubmitButton.setAlpha(1);
        layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color
                .turtle_green));
        tab.setAlpha(1f);
        numText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    @TargetApi(23)
    public void onClick(View v) {
        // Each option case calls resetAll before selectedTab; if the order were reversed, the
        // reset would wipe the new highlight and leave no option marked.
        switch (v.getId()) {
            case R.id.year_0_layout:
                resetAll();
                selectedTab(mTabZero, mZeroYearLayout, mZeroYearNumText, mZeroYearText);
                mExperienceLayout.setVisibility(View.GONE);
                break;

            case R.id.year_1_layout:
                resetAll();
                selectedTab(mTabOne, mOneYearLayout, mOneYearNumText, mOneYearText);
                mExperienceLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.year_2_layout:
                resetAll();
                selectedTab(mTabTwo, mTwoYearLayout, mTwoYearNumText, mTwoYearText);
                mExperienceLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.year_3_layout:
                resetAll();
                selectedTab(mTabThree, mThreeYearLayout, mThreeYearNumText, mThreeYearText);
                mExperienceLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.year_4_layout:
                resetAll();
                selectedTab(mTabFour, mFourYearLayout, mFourYearNumText, mFourYearText);
                mExperienceLayout.setVisibility(View.VISIBLE);
                break;
            // The submit handling lives in the base class.
            case R.id.button_submit:
                super.onClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setValue(String value) {

    }

    /**
     * Returns null; no answer is read from this screen's inputs here.
     */
    @Override
    protected String getValue() {
        return null;
    }

    /**
     * Puts all five options back in the unselected state: a grey border drawable, which also
     * replaces the green background colour set by selectedTab, dark grey-blue texts and hidden tab
     * images.
     */
    @TargetApi(21)
    private void resetAll() {
        mZeroYearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                .grey_square_border));
        mOneYearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                .grey_square_border));
        mTwoYearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                .grey_square_border));
        mThreeYearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                .grey_square_border));
        mFourYearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                .grey_square_border));
        mZeroYearNumText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mOneYearNumText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mTwoYearNumText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mThreeYearNumText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mFourYearNumText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mZeroYearText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mOneYearText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mTwoYearText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mThreeYearText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        mFourYearText.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .dark_grey_blue));
        // Alpha 0 hides the tab images but keeps their space in the layout, so the rows do not
        // shift when the selection changes.
        mTabZero.setAlpha(0f);
        mTabOne.setAlpha(0f);
        mTabTwo.setAlpha(0f);
        mTabThree.setAlpha(0f);
        mTabFour.setAlpha(0f);

    }
}
