/*
 * A main-screen tab that shows only TabFragment's title label.
 */
package com.prisavan.fragments;

public class QuestionBankCourseFragment extends TabFragment {
}
