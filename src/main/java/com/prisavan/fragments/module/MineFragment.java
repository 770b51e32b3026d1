/*
 * A main-screen tab that adds nothing to TabFragment's title view.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.TabFragment;

public class MineFragment extends TabFragment {
}
