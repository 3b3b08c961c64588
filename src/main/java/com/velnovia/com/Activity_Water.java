/*
 * Fragment that only inflates activity_water. Passing false for attachToRoot lets the fragment
 * manager add the returned view to the container itself.
 */
package com.velnovia.com;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Activity_Water extends Fragment {
    View view;
    Button secondButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_water,container,false);

        return view;
    }
}
