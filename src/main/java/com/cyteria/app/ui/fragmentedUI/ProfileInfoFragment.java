/*
 * Base class for profile section fragments. Each subclass must validate its input and copy its
 * fields into a UserDetails. The JSON helpers log malformed input and return null, or an empty
 * string for getJsonValue, instead of throwing.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.support.design.widget.Snackbar;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.dialog.BJDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProfileInfoFragment extends BJDialogFragment {
    protected JSONObject getJsonobject(String result) {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    protected JSONArray getJsonArray(String result) {
        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonarray;
    }

    /**
     * The result is empty when the string does not parse or when the key is missing, since
     * getString throws JSONException for an absent key and that exception is caught.
     */
    protected String getJsonValue(String jsonString, String key) {
        String value = new String();
        try {
            JSONObject jsonObject = getJsonobject(jsonString);
            if (jsonObject != null) {
                value = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A true flag gives a long snackbar and false a short one. Nothing is shown while the fragment
     * is detached, and the host layout must contain rootLayout.
     */
    protected void showSnackbar(String msg, boolean flag) {
        if (getActivity() != null) {
            Snackbar.make(getActivity().findViewById(R.id.rootLayout), msg, flag ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        }
    }

    public interface ProfileDataCollector {
        void onDataCollected(UserDetails userDetails, String tag);
    }

    public abstract void prepareDataModels(UserDetails userDetails);
    public abstract boolean isValidationSuccess();
}
