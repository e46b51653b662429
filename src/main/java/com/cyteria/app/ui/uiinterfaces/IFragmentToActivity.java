/*
 * Callbacks a fragment invokes on its host activity to show screens or refresh.
 */
package com.cyteria.app.ui.uiinterfaces;

public interface IFragmentToActivity {
    void showInterviewAll();

    void showRecommendedJob();

    void onRefresh();
}
