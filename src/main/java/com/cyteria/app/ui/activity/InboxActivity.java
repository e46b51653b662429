/*
 * Shows the inbox layout with a back-enabled toolbar and the inbox title; initView sets up nothing
 * further.
 */
package com.cyteria.app.ui.activity;

import android.os.Bundle;

import com.cyteria.app.R;

public class InboxActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);
        initToolBar(true);
        setTitle(getResources().getString(R.string.title_activity_inbox));
        initView();
    }
    private void initView() {
    }

}
