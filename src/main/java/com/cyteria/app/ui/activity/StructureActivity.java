/*
 * Shows the container layout with a toolbar set up by initToolBar(true) and has no further logic.
 */
package com.cyteria.app.ui.activity;

import android.os.Bundle;

import com.cyteria.app.R;

public class StructureActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_layout);
        initToolBar(true);
    }
}
