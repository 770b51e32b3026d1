package com.prisavan.activities;

/** A screen that the main and boot-ad screens open; its content is not part of this build. */
public class SelectExaminTwoActivity extends BaseActivity {
}
