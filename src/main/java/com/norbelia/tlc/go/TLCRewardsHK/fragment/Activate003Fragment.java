/*
 * Shows the third activation screen: it inflates its layout and, on resume, sets itself as the
 * activity's baseFragment and sets up the big top app bar with the activate title. initView and
 * initActions add nothing of their own.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;

public class Activate003Fragment extends TlcBaseFragment {
    /**
     * The log tag is taken from Activate001Fragment's class name, so log lines carry that name.
     */
    private static final String TAG = Activate001Fragment.class.getSimpleName();

    // UI Elements
    private Button btn_activate003_next;

    /**
     * Both parameters are ignored, and the fragment gets an empty argument bundle.
     */
    public static Activate003Fragment newInstance(String param1, String param2) {
        Activate003Fragment fragment = new Activate003Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited Activity field is set from the base activity.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activate003, container,
                false);
        initView(view);
        initActions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).hideBanner();
        ((MainActivity) getActivity()).showTopBigAppbar();
        ((MainActivity) getActivity()).setTopbarBigTitle(getResources()
                .getString(R.string.text_activate));
        ((MainActivity) getActivity()).setTopbarBigTitleGravityCenter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    private void initActions() {
    }

}
