// Stand-in for the Truecaller SDK's TrueButton: a plain Button. Truecaller's app is not here, so
// isUsable() is false; a click after setTrueClient makes the client report that no profile is
// available.
package com.truecaller.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TrueButton extends Button {

    public TrueButton(Context context) {
        super(context);
    }

    public TrueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUsable() {
        return false;
    }

    public void setTrueClient(final TrueClient trueClient) {
        setOnClickListener(trueClient == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trueClient.requestProfile();
            }
        });
    }
}
