/*
 * Runs an activation form that collects first name, last name, country and email, checks them, and
 * posts them together with the password taken from a sticky UserDetailsEvent. When the view is
 * built it requests the country and state list, and onCountryStateDataLoadedSuccessfully parses
 * the reply into two pairs of lists: one holds the objects and the other holds their display names
 * in the same order. The selection dialogs turn a tapped index back into an object through these
 * pairs. The Next button posts the form. A save reply whose "msg" is "Success" sends a user-action
 * record and then opens the login fragment. Any other message is shown as a toast.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.content.DialogInterface;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.CountriesListData;
import com.norbelia.tlc.go.TLCRewardsHK.data.StateListData;
import com.norbelia.tlc.go.TLCRewardsHK.data.UserDetailsEvent;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activate002Fragment extends TlcBaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Tag for the Log.e calls in this class.
	 */
	private static final String TAG = Activate002Fragment.class.getSimpleName();

	// UI Elements
	private AppCompatEditText et_activate_first_name, et_activate_last_name,
			et_activate_country, et_activate_email;
	private RadioButton rb_news_letter_acceptance, rb_terms_and_condition;
	private TextView tv_terms_conditions, tv_activate_country;
	private ScrollView sv_003;
	private Button btn_activate002_next;
	private Spinner sp_activate_country, sp_activate_country_state;

	private List<CountriesListData> countryList = new ArrayList<>();
	private ArrayList<String> countryStringList = new ArrayList<>();

	private List<StateListData> stateList = new ArrayList<>();
	private ArrayList<String> stateStringList = new ArrayList<>();
	/**
	 * Static, so every instance shares it. It holds the last reply that parseCountriesData was
	 * given.
	 */
	private static JSONObject jsonObjectSave;

	private boolean isNewsLetterAcceptance;
	/**
	 * Filled by onUserDetailsEvent. Of these three, only password is sent to the server.
	 */
	private String webAddress, userName, password;
	/**
	 * countryName and countryCode are set by the countries dialog, and stateName and stateCode by
	 * the states dialog. All stay null until a choice is made.
	 */
	private String countryName, stateName, countryCode, stateCode;

	/**
	 * Filled only by compareStateListObject, which appends to these lists without clearing them.
	 */
	private List<StateListData> stateListNew = new ArrayList<>();
	private ArrayList<String> stateStringListNew = new ArrayList<>();

	/**
	 * Creates a new instance of this fragment with an empty argument bundle.
	 * The parameters are not used.
	 */
	public static Activate002Fragment newInstance(String param1, String param2) {
		Activate002Fragment fragment = new Activate002Fragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited Activity field is used for network checks, toasts, dialogs and fragment
		// pushes, so it must be set before onCreateView runs.
		Activity = TlcBaseActivity.getBaseActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_activate002, container,
				false);
		// initView must run before initActions, because the listeners attach to the views it
		// finds. The country request is only sent here, and its reply arrives later.
		initView(view);
		loadCountriesList();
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
		et_activate_first_name = (AppCompatEditText) view
				.findViewById(R.id.et_activate_first_name);
		et_activate_last_name = (AppCompatEditText) view
				.findViewById(R.id.et_activate_last_name);
		tv_terms_conditions = (TextView) view
				.findViewById(R.id.tv_terms_conditions);
		et_activate_country = (AppCompatEditText) view
				.findViewById(R.id.et_activate_country);
		tv_activate_country = (TextView) view
				.findViewById(R.id.tv_activate_country);
		et_activate_email = (AppCompatEditText) view
				.findViewById(R.id.et_activate_email);
		sp_activate_country = (Spinner) view
				.findViewById(R.id.sp_activate_country);
		sp_activate_country_state = (Spinner) view
				.findViewById(R.id.sp_activate_country_state);
		rb_news_letter_acceptance = (RadioButton) view
				.findViewById(R.id.rb_news_letter_acceptance);
		rb_terms_and_condition = (RadioButton) view
				.findViewById(R.id.rb_terms_and_condition);
		sv_003 = (ScrollView) view.findViewById(R.id.sv_002);
		btn_activate002_next = (Button) view
				.findViewById(R.id.btn_activate002_next);

		// The form tracks the newsletter choice by the view's selected flag, not by its checked
		// state, so that flag is what gets logged.
		Log.e(TAG, "NewsLetter checked:" + rb_news_letter_acceptance.isSelected());
	}

	private void loadCountriesList() {
		// Without a network only a toast is shown. The lists stay empty, so the country dialog
		// opens with no entries.
		if (Activity.isNetworkAvailable()) {
			try {
				CommandFactory commandFactory = new CommandFactory();
				// Exceptions from building or sending the request are only printed, and the
				// country lists stay empty.
				commandFactory
						.sendGetCommand(AppConstants.COUNTRY_LIST + "?response_type=json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Activity.displayToastMsg(getResources().getString(
					R.string.toast_msg_no_internet));
		}
	}

	private void initActions() {

		rb_news_letter_acceptance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A RadioButton tap can only check it, so this handler turns it on or off by the
				// selected flag. sendUserDataToServer reads that same flag to send newsletter as 1
				// or 0.
				if (!rb_news_letter_acceptance.isSelected()) {
					rb_news_letter_acceptance.setChecked(true);
					rb_news_letter_acceptance.setSelected(true);
				} else {
					rb_news_letter_acceptance.setChecked(false);
					rb_news_letter_acceptance.setSelected(false);
				}

				Log.e(TAG, "NewsLetter checked:" + rb_news_letter_acceptance.isSelected());
			}
		});

		tv_terms_conditions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity.pushFragments(new TermsConditionsFragment(), true,
						true);
			}
		});

		rb_terms_and_condition
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the same way as the newsletter button, using the selected flag
						// as the state.
						if (!rb_terms_and_condition
								.isSelected()) {
							rb_terms_and_condition
									.setChecked(true);
							rb_terms_and_condition
									.setSelected(true);
						} else {
							rb_terms_and_condition
									.setChecked(false);
							rb_terms_and_condition
									.setSelected(false);
						}
					}
				});

		et_activate_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current lists. Until a country reply has been parsed, the dialog
				// opens with no entries.
				countriesDialog(countryStringList, countryList);
			}
		});

		btn_activate002_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked first and the email format only after it, so at most one
				// field shows an error per tap.
				if (checkNullValues()) {
					if (isValidEmail()) {
						sendUserDataToServer();
					} else {
						et_activate_email.requestFocus();
						et_activate_email
								.setError("Invalid email address. Please enter a valid email address");
					}
				}
			}
		});
	}

	/**
	 * Fields are checked in order: first name, last name, country, then email. Only the first
	 * empty field gets focus and a message. Country gets a toast rather than a field error. For
	 * example, a filled first name with an empty last name focuses the last name, returns false,
	 * and never looks at country or email.
	 */
	private boolean checkNullValues() {
		if (!TextUtils.isEmpty(et_activate_first_name.getText().toString())) {
			if (!TextUtils.isEmpty(et_activate_last_name.getText().toString())) {
				if (!TextUtils.isEmpty(et_activate_country.getText().toString())) {
					if (!TextUtils.isEmpty(et_activate_email.getText()
							.toString())) {
						return true;
					} else {
						et_activate_email.requestFocus();
						et_activate_email
								.setError("Please enter an email address for contact");
					}
				} else {
					et_activate_country.requestFocus();
					Activity.displayToastMsg("Please enter country");
				}
			} else {
				et_activate_last_name.requestFocus();
				et_activate_last_name.setError("Please enter last name");
			}
		} else {
			et_activate_first_name.requestFocus();
			et_activate_first_name.setError("Please enter first name");
		}
		return false;
	}

	private boolean isValidEmail() {

		return !TextUtils.isEmpty(et_activate_email.getText().toString())
				&& Patterns.EMAIL_ADDRESS.matcher(
						et_activate_email.getText().toString()).matches();
	}


	/* Call to service for uploading data */

	private void sendUserDataToServer() {
		// The same data is built twice, as a JSON body and as a string map, and the two differ.
		// The JSON country is countryName if one was chosen, otherwise the field text. The map
		// always uses the field text, which after a state choice reads "State, Country". Only the
		// JSON carries an empty "state".
		if (Activity.isNetworkAvailable()) {
			try {
				JSONObject userData = new JSONObject();
				userData.putOpt("uid",
						PreferenceUtil.getUserId(Activity));
				userData.putOpt("fname", et_activate_first_name.getText().toString());
				userData.putOpt("lname", et_activate_last_name.getText().toString());
				// password stays null if no UserDetailsEvent arrived. JSONObject.putOpt skips a
				// null value, so the key is then left out.
				userData.putOpt("pwd", password);
				userData.putOpt("email", et_activate_email.getText().toString());
				userData.putOpt("appName", "tlc");
				if (countryName != null && !countryName.isEmpty()) {
					userData.putOpt("country", countryName);
				} else {
					userData.putOpt("country", et_activate_country.getText().toString());
				}

				userData.putOpt("state", "");

				if (rb_news_letter_acceptance.isSelected()) {
					userData.putOpt("newsletter", 1);
				} else {
					userData.putOpt("newsletter", 0);
				}


				Map<String, String> userDataParams = new HashMap<>();
				userDataParams.put("uid",
						PreferenceUtil.getUserId(Activity));
				userDataParams.put("fname", et_activate_first_name.getText().toString());
				userDataParams.put("lname", et_activate_last_name.getText().toString());
				userDataParams.put("pwd", password);
				userDataParams.put("appName", "tlc");
				userDataParams.put("email", et_activate_email.getText().toString());
				userDataParams.put("country", et_activate_country.getText().toString());

				if (rb_news_letter_acceptance.isSelected()) {
					userDataParams.put("newsletter", String.valueOf(1));
				} else {
					userDataParams.put("newsletter", String.valueOf(0));
				}

				// The spinner is stopped in the save success and failure callbacks.
				startSpinwheel(false, true);
				CommandFactory commandFactory = new CommandFactory();
				commandFactory.sendPostCommand(AppConstants.SAVE_USER_DATA, userData, userDataParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Activity.displayToastMsg(getResources().getString(
					R.string.toast_msg_no_internet));
		}
	}

	/* Receives the user details posted as a sticky event */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onUserDetailsEvent(UserDetailsEvent event) {
		// Because the subscription is sticky, the last posted event is delivered as soon as
		// onStart registers. Each later event overwrites all three fields.
		if (event != null) {
			webAddress = event.getWebAddress();
			userName = event.getUserName();
			password = event.getPassword();

			Log.e(TAG, "User Data: "+userName);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here, and unregistering in onStop, limits event delivery to the started
		// period.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onCountryStateDataLoadedSuccessfully(JSONObject jsonObject) {
		super.onCountryStateDataLoadedSuccessfully(jsonObject);
		Log.e(TAG, "Json Response:"+jsonObject.toString());
		// An empty code picks the full-parse branch of parseCountriesData.
		parseCountriesData(jsonObject, "");
	}

	/**
	 * Works in two modes chosen by cCode. An empty code rebuilds the country lists and the
	 * unfiltered state lists. A non-empty code filters states for that country and opens the
	 * states dialog. A null cCode throws at isEmpty and is caught below.
	 */
	private void parseCountriesData(JSONObject jsonObject, String cCode) {
		if (jsonObject != null) {
			try {
				// This is stored before either branch, so the non-empty branch copies the very
				// object passed in.
				jsonObjectSave = jsonObject;

				Gson gson = GeneralUtilities.getGsonInstance();

				if (cCode.isEmpty()) {
					// A missing "country_list" key throws JSONException. It is caught below, and
					// the lists are left as they were.
					JSONArray countriesArray = jsonObject
							.getJSONArray("country_list");
					if (countriesArray.length() > 0) {
						// The list is replaced only when the response has countries.
						countryList = Arrays.asList(gson.fromJson(
								countriesArray.toString(),
								CountriesListData[].class));
					}

					// Names are added in countryList order, so a dialog position maps straight
					// back to the same CountriesListData. A list loaded again replaces the names.
					countryStringList.clear();
					for (int i = 0; i < countryList.size(); i++) {
						countryStringList.add(countryList.get(i)
								.getCountryName());
					}

					// A missing "state_list" throws here after the country lists are already
					// replaced, so the new country names are kept.
					JSONArray stateArray = jsonObject.getJSONArray("state_list");
					if (stateArray.length() > 0) {
						// This holds the states of every country. The names are read from the same
						// array in the same index order, so the two lists stay aligned. An empty
						// array keeps the previous state lists.
						stateList = new ArrayList<>(Arrays.asList(gson.fromJson(stateArray.toString(), StateListData[].class)));

						stateStringList.clear();
						for (int i = 0; i < stateArray.length(); i++) {
							stateStringList.add(stateArray.getJSONObject(i).getString("state_name"));
						}
					}
				} else {
					// The JSON is copied by a round trip through its text, so filtering never
					// touches the saved object.
					JSONObject sJsonObject = new JSONObject(jsonObjectSave.toString());
					Log.e(TAG, "Json object:"+sJsonObject.toString());
					Log.e(TAG, "Country Code:"+cCode);

					// getStateList replaces stateList but appends to stateStringList, so the names
					// must be cleared here or they would pile up.
					stateList.clear();
					stateStringList.clear();

					getStateList(sJsonObject, cCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only entries whose country_cd matches cCode, ignoring case, so "hk" matches "HK". It
	 * builds each StateListData by hand and then opens the states dialog. If no state matches, the
	 * dialog opens empty. If the array itself is empty, no dialog opens.
	 */
	private void getStateList(JSONObject jsonObject, String cCode) {
		try {
			Log.e(TAG, "statelist");
			JSONArray stateArray = jsonObject.getJSONArray("state_list");
			Log.e(TAG, "Json object in state:"+stateArray.toString());
			if (stateArray.length() > 0) {
				// Only the country's states, in the order of their names below.
				stateList = new ArrayList<>();

				for (int i = 0; i < stateArray.length(); i++) {
					JSONObject obj = stateArray.getJSONObject(i);
					// An entry missing country_cd, state_cd or state_name throws and ends the
					// loop. States already added are kept, and no dialog opens.
					if (obj.getString("country_cd").equalsIgnoreCase(cCode)) {
						StateListData data = new StateListData();
						data.setStateCode(obj.getString("state_cd"));
						data.setStateName(obj.getString("state_name"));
						data.setCountryCode(obj.getString("country_cd"));

						stateList.add(data);

						stateStringList.add(obj
								.getString("state_name"));
					}
				}

				Log.e(TAG, "state list"+stateStringList.toString());
				statesDialog(stateStringList, stateList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCountryStateDataLoadedFailed(JSONObject jsonObject) {
		super.onCountryStateDataLoadedFailed(jsonObject);
	}

	// Open dialog with a list of countries viewed when user clicks country
	// textview
	private void countriesDialog(final ArrayList<String> list,
			final List<CountriesListData> countriesList) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Activity);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Activity,
				android.R.layout.simple_list_item_1, list);
		// -1 means no row is preselected.
		alertBuilder.setSingleChoiceItems(arrayAdapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes countriesList directly. This works because the name list
						// was built in the same order. Choosing a country does not open the states
						// dialog.
						countryCode = countriesList.get(which).getCountryId();
						countryName = countriesList.get(which).getCountryName();
						et_activate_country.setText(countryName);

						dialog.dismiss();
					}
				});
		alertBuilder.show();
	}

	/**
	 * Appends the states whose country code matches, ignoring case, to the "New" lists. Calling it
	 * twice for one code adds the same states twice.
	 */
	private void compareStateListObject(String code) {
		for (int i = 0; i < stateList.size(); i++) {
			if (stateList.get(i).getCountryCode().equalsIgnoreCase(code)) {
				stateListNew.add(stateList.get(i));
				stateStringListNew.add(stateList.get(i).getStateName());
			}
		}
	}

	// Open dialog with a list of states; the chosen state is shown together
	// with the country
	private void statesDialog(final ArrayList<String> list,
			final List<StateListData> states) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Activity);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Activity,
				android.R.layout.simple_list_item_1, list);
		alertBuilder.setSingleChoiceItems(arrayAdapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// states holds the shown names' states in the same order.
						stateCode = states.get(which).getStateCode();
						stateName = states.get(which).getStateName();
						Log.e(TAG, "State code & State name: "+stateCode+" "+stateName);
						// The field then reads, for example, "Ontario, Canada". If no country was
						// chosen, string concatenation gives "Ontario, null".
						et_activate_country.setText(stateName + ", " + countryName);
						dialog.dismiss();
					}
				});
		alertBuilder.show();
	}

	@Override
	public void onSaveUserDataLoadedSuccessfully(JSONObject jsonObject) {
		// The spinner is stopped before parsing, so a reply that fails to parse still stops it.
		super.onSaveUserDataLoadedSuccessfully(jsonObject);
		stopSpinWheel();

		try {
			Log.e(TAG, "Json Response: "+jsonObject.toString());
			parseServerResponse(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveUserDataLoadedFailed(JSONObject jsonObject) {
		super.onSaveUserDataLoadedFailed(jsonObject);
		stopSpinWheel();
	}

	@Override
	public void onFirstTimeUserLoginDetailsDataLoadedSuccessfully(JSONObject jsonObject) {
		super.onFirstTimeUserLoginDetailsDataLoadedSuccessfully(jsonObject);
		stopSpinWheel();

		Log.e(TAG, "Json response: "+jsonObject);

		parseServerResponse(jsonObject);
	}

	/**
	 * Expects a "msg" key. Any case of "success" counts, because equalsIgnoreCase is used. A
	 * missing key throws JSONException, which is caught, so nothing is shown and no fragment is
	 * pushed.
	 */
	private void parseServerResponse(JSONObject jsonObject) {
		if (jsonObject != null){
			try {
				if (jsonObject.getString("msg").equalsIgnoreCase("Success")){

					// The category and product fields are sent empty.
					putUserActions(PreferenceUtil.getClientId(Activity),
							PreferenceUtil.getUserId(Activity),
							"android",
							GeneralUtilities.getDeviceId(Activity),"","","", "",
							"Activation Page",
							GeneralUtilities.getCurrentDateTime(Activity),
							"First Time Login",
							" First Time Activation"
					);

					Activity.pushFragments(new LoginFragment(), true, true);
				}else {
					Activity.displayToastMsg(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFirstTimeUserLoginDetailsDataLoadedFailed(JSONObject jsonObject) {
		super.onFirstTimeUserLoginDetailsDataLoadedFailed(jsonObject);
		stopSpinWheel();
	}

	/**
	 * Fetches the same country-list URL on its own through Volley, keeps the states whose
	 * country_cd matches countryCode ignoring case, and opens the states dialog.
	 */
	public void getStates(final String countryCode) {

		// Sent through the app's one request queue.
		RequestQueue queue = VolleyUtils.getRequestQueue();

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
				AppConstants.COUNTRY_LIST + "?response_type=json", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null) {
								JSONArray stateArray = response.getJSONArray("state_list");
								if (stateArray.length() > 0) {
									// Only the country's states, in the order of their names below.
									stateList = new ArrayList<>();
									stateStringList.clear();

									for (int i = 0; i < stateArray.length(); i++) {
										JSONObject obj = stateArray.getJSONObject(i);
										if (obj.getString("country_cd").equalsIgnoreCase(countryCode)) {
											StateListData data = new StateListData();

											data.setStateCode(obj
													.getString("state_cd"));
											data.setStateName(obj
													.getString("state_name"));
											data.setCountryCode(obj
													.getString("country_cd"));

											stateList.add(data);

											stateStringList.add(obj
													.getString("state_name"));
										}
									}
								}
							}

							// This sits outside the null and length checks, so the dialog also
							// opens after an empty or null reply. In that case it shows whatever
							// the lists already held. The error listener does nothing.
							statesDialog(stateStringList, stateList);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		queue.add(jsObjRequest);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each call reverses the reported change. When the newsletter button becomes checked it is
		// unchecked, and its selected flag is set to the opposite of isChecked. The terms button's
		// checked state is reversed the same way.
		if (isChecked){
			if(buttonView.getId() == R.id.rb_news_letter_acceptance){
				rb_news_letter_acceptance.setChecked(false);
			}

			rb_news_letter_acceptance.setSelected(false);

			if(buttonView.getId() == R.id.rb_terms_and_condition){
				rb_terms_and_condition.setChecked(false);
			}
		}else{
			if(buttonView.getId() == R.id.rb_news_letter_acceptance){
				rb_news_letter_acceptance.setChecked(true);
			}

			rb_news_letter_acceptance.setSelected(true);

			if(buttonView.getId() == R.id.rb_terms_and_condition){
				rb_terms_and_condition.setChecked(true);
			}
		}
	}

	/*Put user actions such as clicked on category, product item etc*/
	private void putUserActions(String clientId, String userId, String platform, String deviceId,
								String categoryId, String categoryName, String productId, String productName,
								String page, String datetime, String status, String message) {
		// Without a network the action is dropped without any message.
		if (Activity.isNetworkAvailable()) {
			try {
				JSONObject userData = new JSONObject();
				userData.put("cid", clientId);
				userData.put("uid", userId);
				userData.put("platform", platform);
				userData.put("device_id", deviceId);

				JSONObject action = new JSONObject();
				action.put("category_id", categoryId);
				action.put("category_name", categoryName);
				action.put("product_id", productId);
				action.put("product_name", productName);
				action.put("page", page);
				action.put("datetime", datetime);
				action.put("status", status);
				action.put("message", message);

				// The page-level details go inside a nested "action" object, next to the client,
				// user, platform and device ids.
				userData.put("action", action);

				CommandFactory commandFactory = new CommandFactory();
				// Sent as a PUT. The user-actions success override only logs the reply.
				commandFactory.sendPutCommand(AppConstants.USER_ACTIONS, userData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUserActionsDataLoadedSuccessfully(JSONObject jsonObject) {
		super.onUserActionsDataLoadedSuccessfully(jsonObject);
		Log.e(TAG, "User Actions: Json Response::"+jsonObject.toString());
	}

	@Override
	public void onUserActionsDataLoadedFailed(JSONObject jsonObject) {
		super.onUserActionsDataLoadedFailed(jsonObject);
	}

}
