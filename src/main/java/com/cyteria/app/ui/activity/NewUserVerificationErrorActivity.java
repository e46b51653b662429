/*
 * Shows the new-user verification error layout with a toolbar and has no other behaviour.
 */
package com.cyteria.app.ui.activity;

import android.os.Bundle;

import com.cyteria.app.R;

public class NewUserVerificationErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuser_verification_layout);
        initToolBar(true);
    }
}
