/*
 * Entry screen offering two choices: the login button pushes a new LoginFragment and the activate
 * button pushes a new Activate001Fragment. initView fixes the button sizes in dp, and initAction
 * wires the clicks. onResume registers the fragment as the host's baseFragment and hides the
 * action bar, the big top bar and the banner, so this screen shows none of the app chrome.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;

public class LaunchFragment extends TlcBaseFragment {

    private static final String TAG = "LaunchFragment";


    private Button btn_login, btn_activate;
    private TextView tv_login, tv_activate;

    public LaunchFragment() {
        // Required empty public constructor
    }

    public static LaunchFragment newInstance(String param1, String param2) {
        LaunchFragment fragment = new LaunchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        initView(view);
        initAction();
        return view;
    }

    /**
     * Every cast throws ClassCastException if the host is not a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).hideBanner();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_activate = (Button) view.findViewById(R.id.btn_activate);

        // dpToPx converts the dp values to pixels, giving the login button 260dp by 44dp. The
        // activate button gets only a 120dp height and keeps its layout width. These values are
        // set in onCreateView, before the first layout pass, so they are in place when the views
        // are first measured.
        btn_login.getLayoutParams().width = GeneralUtilities.dpToPx(260);
        btn_login.getLayoutParams().height = GeneralUtilities.dpToPx(44);

        btn_activate.getLayoutParams().height = GeneralUtilities.dpToPx(120);
    }

    private void initAction() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh fragment with no arguments, so no state is carried
                // over from earlier visits.
                Activity.pushFragments(new LoginFragment(), true, true);
            }
        });
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity.pushFragments(new Activate001Fragment(), true, true);
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
