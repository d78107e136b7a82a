/*
 * Shows fixed program, terms and privacy text, rendered from an HTML string into one TextView with
 * the client's name inserted from preferences. onCreateView looks up the TextView and fills it
 * once. onResume registers the fragment with the activity as its current one and switches
 * MainActivity to the large centred top bar, with no action bar or banner.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;

public class TermsConditionsFragment extends TlcBaseFragment {

    private static final String TAG = "TermsConditionsFragment";
    /**
     * The only view this fragment looks up; it receives the rendered text.
     */
    private TextView tv_about_content;
    /**
     * Held as a field but only read inside setData.
     */
    private String aboutText;
    private WebView wv_terms_condition_data;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TermsConditionsFragment.
     */
    public static TermsConditionsFragment newInstance(String param1, String param2) {
        // The arguments are set to an empty bundle; param1 and param2 are not stored.
        TermsConditionsFragment fragment = new TermsConditionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_terms_conditions, container, false);
        // initView must run before setData, which writes into the TextView that initView finds.
        initView(mRootView);
        setData();
        return mRootView;
    }

    @Override
    public void onResume() {
        // After super, the activity records this fragment as its base fragment. The later calls
        // hide the action bar and banner and show the large top bar with the terms title centred.
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;

        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).hideBanner();
        ((MainActivity) getActivity()).showTopBigAppbar();
        ((MainActivity) getActivity()).setTopbarBigTitle(getResources().getString(R.string.text_terms_conditionss));
        ((MainActivity) getActivity()).setTopbarBigTitleGravityCenter();

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The TlcBaseFragment setup runs first, then the TextView is looked up.
        tv_about_content = (TextView) view.findViewById(R.id.tv_about_content);
    }

    private void setData() {

        // The client name is read from preferences through the inherited Activity field, so that
        // field must be set by the time onCreateView runs. In this HTML, the newlines render as
        // plain whitespace, so only the p tags break the text into paragraphs.
        aboutText = "<p>" +
                "This program is specially curated for you by Prime Perks Agency (PPA), a specialist agency providing you with access to exclusive staff discounts, privileges " +
                "and activities, as a part of<b><font size=\"20\" color=\"black\"> "+
                PreferenceUtil.getClientName(Activity) +"</b></p></font>\n"+
                "<p>If you have any recommendations of new offers to add to the program, you are welcome to suggest/recommend them. Please contact us through the email/phone contacts listed below.</p>\n\n" +
                "<p>If you have any queries relating to the use of this program, please do not hesitate to contact us by email to info@perks-agency.example, or call us during office business hours on +852 5550 0100.</p>\n" +
                "<p><strong><font style = \"bold\" size=\"20\" color=\"black\">Terms & Conditions</font>\n</strong></p>\n\n" +
                "By activating your access to the program, you agree to the ongoing membership and program use terms and conditions of the program, as provided by PPA. Please refer to the program website for full details of the terms and conditions of use.\n\n" +
                "\n" +
                "<p><b><font size=\"6\" color=\"black\">Privacy Policy</font></b></p>\n"+
                "<p>As a valued Member, Prime Perks Agency Limited (\"PPA\"), the program manager, wants you to know that we are committed to protecting your privacy.</p>\n" +
                "<p><b><font size=\"6\" color=\"black\">How we collect information</font></b></p>\n"+
                "<p>We do not collect any information on you through the Program website. You do not need to provide any email addresses, date of birth, names or contact details " +
                "to us to provide access to the Program, unless you voluntarily agree to do so. When you engage to use one or more of the privileges on offer, the service provider " +
                "may ask you for personal information, and this information is provided at your discretion to the provider to obtain the offers.</p>\n\n" +
                "\n" +
                "<p><b><font size=\"6\" color=\"black\">Do we disclose your details to anyone else?</font></b></p>\n"+
                "<p>No personal information is taken off-site or otherwise disclosed to third parties.</p>\n"+
                "\n\n" +
                "<p><b><font size=\"6\" color=\"black\">How do you gain access to your personal information?</font></b></p>\n"+
                "<p>It is your legal right to know exactly what personal information of yours we hold. If you wish to ask as to what information is being held by us, you can email PPA at info@perks-agency.example.</p>\n";
        // Html.fromHtml turns the markup into a Spanned with bold and colour spans, which the
        // TextView shows directly.
        Spanned spannedTermsConditionText = Html.fromHtml(aboutText);
        tv_about_content.setText(spannedTermsConditionText);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
