/*
 * Shows the verification screen, and when the continue button is tapped it opens
 * JobApplyQuestionActivity; nothing else is handled.
 */
package com.cyteria.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyteria.app.R;

public class VerificationActivity extends NetworkBaseActivity {

    @Override
    protected void onNetworkStateChange(final boolean isOnline) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfication_layout);
        initToolBar(true);
        // This activity is the continue button's click listener; onClick routes by view id and
        // ignores any other id.
        findViewById(R.id.button_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_continue:
                startActivity(new Intent(this, JobApplyQuestionActivity.class));
                break;
            default:
                break;
        }
    }
}
