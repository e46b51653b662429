/*
 * Declares a single callback through which an implementer receives a result Bundle.
 */
package com.cyteria.app.ui.callbacks;

import android.os.Bundle;

public interface IQuestionsCallback {
    void setResult(Bundle result);
}
