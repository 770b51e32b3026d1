/*
 * A main-screen tab that adds nothing to TabFragment's title view.
 */
package com.prisavan.fragments;

public class MyClassFragment extends TabFragment {
}
