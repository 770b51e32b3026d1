/*
 * The base of every main-screen tab: it inflates one shared layout and writes a label into it.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bkw_builderstw.R;

/**
 * A tab of the main screen. Each tab's own content is not part of this build: the tab shows its title (the "title"
 * argument, else its name) in the scroll view that the bottom bar scrolls to the top.
 */
public class TabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        // Having no arguments, or arguments without a title, falls back to the class's simple
        // name, for example "MyFragment".
        String title = getArguments() == null ? null : getArguments().getString("title");
        ((TextView) view.findViewById(R.id.tab_title)).setText(title != null ? title : getClass().getSimpleName());
        return view;
    }
}
