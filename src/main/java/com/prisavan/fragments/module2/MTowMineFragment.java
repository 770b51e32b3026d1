/*
 * A main-screen tab that adds nothing to TabFragment's title view.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.TabFragment;

public class MTowMineFragment extends TabFragment {
}
