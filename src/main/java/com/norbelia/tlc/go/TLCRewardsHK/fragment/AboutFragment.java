/*
 * Shows the About screen for the rewards program and records one "About Us Page" visit with the
 * server. onCreate takes the shared base activity, onCreateView inflates the layout, and setData
 * renders a fixed HTML text that includes the saved client name. setData then sends a user-action
 * record built by putUserActions. onResume sets the host's toolbar and banner state and registers
 * this fragment as the activity's current one. The user-action response is only logged.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import org.json.JSONObject;

public class AboutFragment extends TlcBaseFragment {

    private static final String TAG = AboutFragment.class.getSimpleName();
    private TextView tv_about_content;

    private String aboutText;


    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle; param1 and param2 are
     * not stored.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity is inherited and must be set here, before onCreateView, because setData reads
        // preferences and the network state through it.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View _view = inflater.inflate(R.layout.fragment_about, container, false);
        initView(_view);
        // setData runs on every view creation, so each time the view is rebuilt (for example when
        // returning from the back stack) the text is rendered again and another visit record is
        // sent.
        setData();
        return _view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity)getActivity()).setActionbarTitle(getResources().getString(R.string.text_about));
    }

    @Override
    public void initView(View _view) {
        super.initView(_view);

        tv_about_content=(TextView)_view.findViewById(R.id.tv_about_content);
    }

    private void setData()
    {


        // The client name is read at render time, so a changed preference shows the next time the
        // view is created. Paragraph breaks come from the p tags, because HTML parsing treats the
        // plain "\n" breaks as ordinary whitespace.
        aboutText = "<p>This program is specially curated for you by Sample Rewards Group (SRG), a specialist agency providing you with access to exclusive staff discounts, privileges and activities, as a part of<b><font size=\"20\" color=\"black\"> "+ PreferenceUtil.getClientName(Activity)+"</b></p></font>\n" +
                        "<p>If you have any recommendations of new offers to add to the program, you are welcome to suggest/recommend them. Please contact us through the email/phone contacts listed below.</p>\n" +
                "\n" +
                "<p>If you have any queries relating to the use of this program, please do not hesitate to contact us by email to info@rewards-program.example, or call us during office business hours on +852 5550 0100.</p>\n" +
                "<p><strong><font style = \"bold\" size=\"20\" color=\"black\">Terms & Conditions</font>\n" +
                "</strong></p>\n" +
                "\n" +
                "By activating your access to the program, you agree to the ongoing membership and program use terms and conditions of the program, as provided by SRG. Please refer to the program website for full details of the terms and conditions of use.\n" +
                "\n" +
                "\n" +
                "<p><b><font size=\"6\" color=\"black\">Privacy Policy</font></b></p>\n" +
                "<p>As a valued Member, Sample Rewards Group Ltd (\"SRG\"), the program manager, wants you to know that we are committed to protecting your privacy.</p>\n" +
                "<p><b><font size=\"6\" color=\"black\">How we collect information</font></b></p>\n" +
                "<p>We do not collect any information on you through the Program website. You do not need to provide any email addresses, date of birth, names or contact details to us to provide access to the Program, unless you voluntarily agree to do so. When you engage to use one or more of the privileges on offer, the service provider may ask you for personal information, and this information is provided at your discretion to the provider to obtain the offers.</p>\n"+
                "\n"+
                "\n" +
                "<p><b><font size=\"6\" color=\"black\">Do we disclose your details to anyone else?</font></b></p>\n" +
                "<p>No personal information is taken off-site or otherwise disclosed to third parties.</p>\n" +
                "\n" +
                "\n" +
                "<p><b><font size=\"6\" color=\"black\">How do you gain access to your personal information?</font></b></p>\n" +
                "<p>It is your legal right to know exactly what personal information of yours we hold. If you wish to ask as to what information is being held by us, you can email SRG at info@rewards-program.example.</p>\n";


        // Html.fromHtml turns the markup into styled spans, so bold and font colour show in the
        // plain TextView.
        Spanned html = Html.fromHtml(aboutText);
        tv_about_content.setText(html);

        // The positional arguments map to the action fields. Category, product and status are
        // empty, page is "About Us Page" and message is "From Side menu". Client id, user id and
        // device id come from preferences and device utilities.
        putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity),"","", "", "", "About Us Page", GeneralUtilities.getCurrentDateTime(Activity), "", "From Side menu");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a two-level JSON body: the top level holds cid, uid, platform and device_id, and the
     * nested "action" object holds the page-specific fields. It sends the body as a PUT to the
     * user-actions endpoint. With no network nothing is sent and nothing is reported. Any
     * exception while building or sending is only printed.
     */
    private void putUserActions(String clientId, String userId, String platform, String deviceId, String categoryId, String categoryName, String productId, String productName, String page, String dateTime, String status, String message) {
    if (Activity.isNetworkAvailable()){
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("cid", clientId);
            jsonObject.put("uid", userId);
            jsonObject.put("platform", platform);
            jsonObject.put("device_id", deviceId);
            //-- put user actions --//
            JSONObject userActions = new JSONObject();
            userActions.put("cat_id", categoryId);
            userActions.put("category_name", categoryName);
            userActions.put("product_id", productId);
            userActions.put("product_name", productName);
            userActions.put("page", page);
            userActions.put("datetime", dateTime);
            userActions.put("status", status);
            userActions.put("message", message);

            jsonObject.put("action", userActions);

            new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject response) {
        super.onUserActionsDataLoadedSuccessfully(response);
        // The response is logged and not parsed; the base class handles everything else.
        Log.e(TAG, "User Actions: Json Response::"+response.toString());

    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject result) {
        super.onUserActionsDataLoadedFailed(result);
    }




}
