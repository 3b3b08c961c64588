/*
 * Lets the user pick an electricity operator. Tapping the operator text opens the electricity
 * picker for a result. A successful pick stores the code and name in static fields, shows the name
 * and opens Torrent.
 */
package com.velnovia.com;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Electricity bill: the operator picked here is kept for Torrent, which reads it through op() and nm().
 */
public class SecondFragment extends Fragment {
    private static final int REQUEST_OPERATOR = 1;
    /**
     * Static, so the values outlive this fragment and are read through op() and nm() without an
     * instance; they are null until the first pick and keep the latest one.
     */
    static String code, name;
    TextView operatorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        operatorView = (TextView) view.findViewById(R.id.elecoperator);
        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult tagged REQUEST_OPERATOR.
                startActivityForResult(new Intent(getActivity(), Electricity_OPTSelectionActivity.class), REQUEST_OPERATOR);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick left with back arrives as RESULT_CANCELED and changes nothing.
        if (requestCode == REQUEST_OPERATOR && resultCode == Activity.RESULT_OK) {
            code = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_CODE);
            name = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_NAME);
            operatorView.setText(name);
            // The fields are set before Torrent starts, so it sees the new pick.
            startActivity(new Intent(getActivity(), Torrent.class));
        }
    }

    public static String op() {
        return code;
    }

    public static String nm() {
        return name;
    }
}
