/*
 * Displays one WorkExperienceModel as a card with title, salary and duration, and reports clicks
 * together with the model. Only the constructor that takes a model fills the views. The XML
 * constructors only inflate the layout.
 */
package com.cyteria.app.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.viewmodel.WorkExperienceModel;

public class ViewWorkInformationContainer extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View mview;
    private WorkExperienceModel mDataSet;
    private ExperienceCallBack mExperienceCallBack;

    /**
     * init must come before setData, which looks up children of the inflated layout and reads
     * mDataSet.
     */
    public ViewWorkInformationContainer(Context context, WorkExperienceModel dataObject) {
        super(context);
        mContext = context;
        init();
        mDataSet = dataObject;
        setData();
    }

    public void setExperienceCallBack(ExperienceCallBack mExperienceCallBack) {
        this.mExperienceCallBack = mExperienceCallBack;
    }

    private void setData() {
        // The duration view is written twice and the second text wins. With start date S and 3
        // years, it shows "S-end date(3)". The salary is turned into text by concatenating it with
        // "".
        mview.setOnClickListener(this);
        ((TextView) (mview.findViewById(R.id.title))).setText(mDataSet.getCategory());
        ((TextView) (mview.findViewById(R.id.salary))).setText("" + mDataSet.getSalary());
        ((TextView) (mview.findViewById(R.id.duration))).setText("" + mDataSet.getNumberOfYears());
        if (mDataSet.getCurrent()) {
        }
        ((TextView) (mview.findViewById(R.id.duration))).setText(mDataSet.getStartDate() + "-end date(" +
                mDataSet.getNumberOfYears() + ")");

    }

    public ViewWorkInformationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ViewWorkInformationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        // The layout is attached to this container, and the returned view is the container itself.
        mview = inflate(getContext(), R.layout.layout_experience_container, this);
    }

    @Override
    public void onClick(View v) {
        if (mExperienceCallBack != null) {
            mExperienceCallBack.onClick(this, mDataSet);
        }
    }

    public interface ExperienceCallBack {
        void onClick(View view, WorkExperienceModel workExperienceModel);
    }

}
