/*
 * Declares the callbacks an implementer provides: accepting a TrueClient, returning a Context,
 * handling apply, receiving a result Bundle and showing a congratulations dialog.
 */
package com.cyteria.app.ui.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.truecaller.android.sdk.TrueClient;

public interface IFragmentJobInformationCallbacks {
    void setTruceCallerClient(TrueClient truecallerClient);

    Context getContext();

    void onApply();

    void setResult(Bundle data);

    void showCongratsDialog();
}
