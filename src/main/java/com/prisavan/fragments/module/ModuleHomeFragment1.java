/*
 * A main-screen tab that shows only TabFragment's title label.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.TabFragment;

public class ModuleHomeFragment1 extends TabFragment {
}
