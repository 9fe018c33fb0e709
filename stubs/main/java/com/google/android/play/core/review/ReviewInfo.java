package com.google.android.play.core.review;

/** Stand-in for Play in-app review (stubs/, see README). */
public class ReviewInfo {
}
