/*
 * Inflates the fragment_search_new layout and returns it, adding no listeners, queries or state of
 * its own.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syverio.getpad.R;

public class SearchFragmentNew extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_new,container,false);

        return view;


    }
}
