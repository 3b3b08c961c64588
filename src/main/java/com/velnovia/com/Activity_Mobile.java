/*
 * Fragment whose view is only the activity_mobile layout; it also declares a one-method listener
 * interface that takes a Uri.
 */
package com.velnovia.com;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Activity_Mobile extends Fragment {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.activity_mobile, container, false);
    }
}
