/*
 * A main-screen tab that shows only TabFragment's title label.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.TabFragment;

public class StudyFragment extends TabFragment {
}
