package com.google.android.play.core.tasks;

/** Stand-in for Play in-app review (stubs/, see README). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
