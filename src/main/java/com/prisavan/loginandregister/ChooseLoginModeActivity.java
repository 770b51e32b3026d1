package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

/** The sign-in screen that the boot-ad screen opens for a signed-out user; its content is not part of this build. */
public class ChooseLoginModeActivity extends BaseActivity {
}
