package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for GrowingIO's marker annotation on instrumented methods (analytics, not served here). */
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
