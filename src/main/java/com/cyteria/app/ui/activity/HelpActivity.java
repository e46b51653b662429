/*
 * Shows a fixed layout under the shared toolbar, titled from resources; it keeps no state and
 * loads no data.
 */
package com.cyteria.app.ui.activity;

import android.os.Bundle;

import com.cyteria.app.R;

/**
 * Static help page opened from the drawer: a toolbar with the title and the help text.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolBar(true);
        setTitle(R.string.title_activity_help);
    }
}
