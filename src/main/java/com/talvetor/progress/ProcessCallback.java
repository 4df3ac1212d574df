package com.talvetor.progress;

/**
 * Told by a screen's views when a long piece of work starts and ends, so the screen can show and
 * hide its progress dialog.
 */
public interface ProcessCallback {
    void showProgress();

    void hideProgress();

    void onProcessStart();

    void onProcessEnd();
}
