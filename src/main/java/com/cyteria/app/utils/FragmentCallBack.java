/*
 * Click callback passing the tapped view, its position and, in one overload, a Bundle.
 */
package com.cyteria.app.utils;

import android.os.Bundle;
import android.view.View;

public interface FragmentCallBack {

    void onClick(View v, int position);

    void onClick(View v, int position, Bundle bundle);
}
