/*
 * A main-screen tab that adds nothing to TabFragment's title view.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.TabFragment;

public class QuestionBankFragment extends TabFragment {
}
