/*
 * Displays one Qualification as a card with level, institution and description lines, and reports
 * clicks on the card together with its qualification. Only the constructor that takes a
 * Qualification fills the views. The XML constructors just inflate the layout and leave mDataSet
 * null, which onClick then passes on.
 */
package com.cyteria.app.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;

public class ViewEducationContainer extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View mview;
    private TextView mInstituteName;
    private TextView mEducationExperties;
    private TextView mEducationLevel;
    private Qualification mDataSet;
    private EducationCallBack mEducationCallBack;

    /**
     * init must run before setData, because setData writes into the views that init looks up.
     * mDataSet must be assigned between the two calls.
     */
    public ViewEducationContainer(Context context, Qualification dataObject) {
        super(context);
        mContext = context;
        init();
        mDataSet = dataObject;
        setData();
    }

    public void setExperienceCallBack(EducationCallBack educationCallBack) {
        this.mEducationCallBack = educationCallBack;
    }

    private void setData() {
        // inflate with this as the root attaches the layout and returns this container, so the
        // listener is set on the whole card.
        mview.setOnClickListener(this);
        mEducationLevel.setText(mDataSet.getName());
        // TextUtils.isEmpty treats null and "" alike, so a missing institution or description
        // hides its line instead of showing empty text. The level line is always shown.
        if (TextUtils.isEmpty(mDataSet.getInstitution()))
            mInstituteName.setVisibility(GONE);
        else {
            mInstituteName.setVisibility(VISIBLE);
            mInstituteName.setText(mDataSet.getInstitution());
        }
        if (TextUtils.isEmpty(mDataSet.getDescription()))
            mEducationExperties.setVisibility(GONE);
        else {
            mEducationExperties.setVisibility(VISIBLE);
            mEducationExperties.setText(mDataSet.getDescription());
        }

    }

    public ViewEducationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ViewEducationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mview = inflate(getContext(), R.layout.layout_education_container, this);
        mInstituteName = (TextView) mview.findViewById(R.id.institute_name);
        mEducationExperties = (TextView) mview.findViewById(R.id.education_experties);
        mEducationLevel = (TextView) mview.findViewById(R.id.education_level);
    }

    @Override
    public void onClick(View v) {
        if (mEducationCallBack != null) {
            // Passes the container itself, not the clicked view, together with the stored
            // qualification.
            mEducationCallBack.onClick(this, mDataSet);
        }
    }


    public interface EducationCallBack {

        void onClick(View view,
                     Qualification qualification);
    }


}
