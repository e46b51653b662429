/*
 * Alert dialog that shows one message string in a custom layout.
 */
package com.cyteria.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.cyteria.app.R;

public class BJAlertDialog extends AlertDialog {
    private final String mMesssge;

    public BJAlertDialog(Context context, String msg) {
        super(context);
        mMesssge = msg;
    }

    @Override
    public void show() {
        super.show();
        // The layout is swapped in after super.show(), so the title view exists by the time the
        // message is written into it.
        setContentView(R.layout.layout_dialog);
        TextView text = (TextView) findViewById(R.id.txt_dialog_title);
        text.setText(mMesssge);
    }
}
