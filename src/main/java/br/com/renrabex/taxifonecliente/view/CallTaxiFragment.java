/*
 * Builds and sends a taxi call from the confirmation screen, using the route, config and account
 * read from the host activity's intent extras and from saved preferences. Every choice the user
 * makes is written into the single CallTaxiRequest field: request type, preferences, company,
 * payment, booking date, tip, discount and coupon. Most handlers change that request and then call
 * showRequest, which redraws the summaries and, when ride cost calculation is on and a destination
 * exists, recalculates the price. Sub-screens get the request as an extra and return an updated
 * copy through onActivityResult, which replaces the field. The call button runs validateStep1,
 * validateStep2 and confirmCall in turn before callTaxi posts the request. callTaxiOnSuccess then
 * remembers the payment choice and the used addresses.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardAddScanActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.activity.RouteCallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.app.MainDB;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.asyncTask.CalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.asyncTask.LocalCalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.asyncTask.RemoteCalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.feature.calltaxicompany.NewCallTaxiCompanyActivity;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiResponse;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.CostMaxPriceCalculator;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.service.TaxifoneAddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.AppSchedulers;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.DateUtil;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.ProgressDialogAsyncTask;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.util.ToastUtil;
import br.com.renrabex.taxifonecliente.util.UiUtils;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.valueobject.PaypalIpagUserData;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;
import br.com.renrabex.taxifonecliente.valueobject.RouteDiscountConf;
import br.com.renrabex.taxifonecliente.valueobject.RouteOption;
import br.com.renrabex.taxifonecliente.valueobject.RoutePrice;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceType;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.github.kevinsawicki.http.HttpRequest;
import com.ptashek.widgets.datetimepicker.DateTimePicker;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONObject;

/**
 * The mutable request field is the state shared by every handler below, and the view fields are
 * filled by bindViews. Because handlers read those fields, bindViews must complete before setup
 * registers any listener.
 */
public class CallTaxiFragment extends Fragment {

	/**
	 * Request code for the stored-card list screen opened from validateStep1; onActivityResult
	 * reads a card from CreditCardAddScanActivity.EXTRA_CREDIT_CARD for it and saves the card when
	 * present.
	 */
	private static final int REQUEST_CODE = 1;
	private static final String EXTRA_OUT_CREDIT_CARD = "EXTRA_OUT_CREDIT_CARD";
	/**
	 * Extra keys are prefixed with the fragment's class name so they cannot clash with other
	 * extras in the host activity's intent, which setup reads.
	 */
	public static final String EXTRA_REQUEST = CallTaxiFragment.class.getName() + ".EXTRA_REQUEST";
	public static final String EXTRA_ADDRESS = CallTaxiFragment.class.getName() + ".EXTRA_ADDRESS";
	public static final String EXTRA_DESTINATION = CallTaxiFragment.class.getName() + ".EXTRA_DESTINATION";
	public static final String EXTRA_CONFIG = CallTaxiFragment.class.getName() + ".EXTRA_CONFIG";
	public static final String EXTRA_CALL_TAXI_LINK_DATA = CallTaxiFragment.class.getName() + ".EXTRA_CALL_TAXI_LINK_DATA";
	/**
	 * Preferences key of the sequence counter that setupCallTaxiRequest increments and stamps on
	 * each new request.
	 */
	private static final String REQUEST_SEQ_PREFS_KEY = CallTaxiFragment.class.getName() + ".REQUEST_SEQ_PREFS_KEY";
	/**
	 * Request codes 4, 5 and 6 tell apart the preferences, company and payment screens in
	 * onActivityResult; REQUEST_CODE (1) is handled separately after them.
	 */
	private static final int REQUEST_CODE_SET_PREFERENCES = 4;
	private static final int REQUEST_CODE_SET_COMPANY = 5;
	private static final int REQUEST_CODE_SET_PAYMENT = 6;
	/**
	 * Minimum lead time for a booked ride, shared by the booking dialog and isSelectedDateValid so
	 * both apply the same 30-minute rule.
	 */
	private static final int BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE = 30;
	private TextView safetycontactButton;
	private TextView priceDescriptionTextView;
	private TextView priceTypeTextView;
	private EditText valueEditText;
	private EditText carIdEditText;
	private LinearLayout valueAndCarIDLayout;
	private Button callTaxiButton;
	private RadioButton tipThreeRadioButton;
	private RadioButton tipZeroRadioButton;
	private RadioButton tipFiveRadioButton;
	private RadioButton tipTeenRadioButton;
	private LinearLayout tipLayout;
	private LinearLayout requestTypeLayout;
	private LinearLayout preferencesLayout;
	private LinearLayout companyLayout;
	private LinearLayout paymentLayout;
	private LinearLayout bookingDateLayout;
	private LinearLayout discountLayout;
	private LinearLayout discountStepLayout;
	private LinearLayout cardRequestTextLinearLayout;
	private Spinner discountSpinner;
	/**
	 * These flags are static, so their values are shared by every instance of this fragment and
	 * outlive it; discountOnCheckedChange sets the first and showRequest sets the second.
	 */
	public static boolean discountSwitchIsActive;
	public static boolean discountSwitchIsVisible;
	private RadioGroup requestTypeRadioGroup;
	private RadioButton personRadioButton;
	private RadioButton companyRadioButton;
	private TextView originDescriptionTextView;
	private TextView originTitleTextView;
	private TextView destinationDescriptionTextView;
	private TextView destinationTitleTextView;
	private TextView preferencesDescriptionTextView;
	private TextView companyDescriptionTextView;
	private TextView paymentDescriptionTextView;
	private TextView bookingDateDescriptionTextView;
	private TextView messageEstimativeText;
	private EditText referenceEditText;
	private CheckBox favoriteCheckBox;
	private String favoriteName;
	private LinearLayout couponLayout;
	private TextView couponTextView;
	private EditText couponEditText;
	private Button couponApplyButton;
	/**
	 * When the host passes link data, calculateRideCost uses its fixed distance, time and
	 * estimates instead of running a route calculation.
	 */
	private CallTaxiLinkData callTaxiLinkData;
	private TextView couponAppliedTextView;
	private Switch discountSwitch;
	private TextView discountTextView;
	private LoginRequest loginRequest;
	private Address originAddress;
	private Address destinationAddress;
	/**
	 * Central state of the screen; onActivityResult replaces it with the copy returned by a
	 * sub-screen, so code must not keep an old reference to it across those screens.
	 */
	private CallTaxiRequest request;
	private ConfigResponse config;
	/**
	 * Computed in setup from config and account type; showRequest recomputes
	 * isShowCompanyAndParticular on each redraw.
	 */
	private boolean showParticular;
	private boolean showCompany;
	private boolean isShowCompanyAndParticular;

	/**
	 * Inflates the layout and adjusts labels and block visibility by comparing the company_code
	 * string resource with fixed codes; any other code gets the default branches. Most views found
	 * here are locals, and the local priceDescriptionTextView shadows the field of the same name,
	 * which bindViews assigns later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.call_taxi_fragment, container, false);

		TextView safetyContact = (TextView) view.findViewById(R.id.safetycontactButton);
		View.OnClickListener onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact page opens in whichever app handles ACTION_VIEW for this URI.
				Uri contactUri = Uri.parse("https://www.company.example/contato.html");
				Intent openUriIntent = new Intent(Intent.ACTION_VIEW, contactUri);
				startActivity(openUriIntent);
			};
		};
		safetyContact.setOnClickListener(onclickListener);

		String codigoCompanhia = getContext().getResources().getString(R.string.company_code);

		LinearLayout aacdText ;
		LinearLayout articleBeloText;
		LinearLayout articleTermsText;
		LinearLayout safetyText;
		LinearLayout aacdTitle;

		TextView paymentTextDesc = (TextView) view.findViewById(R.id.paymentTextDesc);
		TextView complementReference = (TextView) view.findViewById(R.id.complement_reference);
		TextView priceDescriptionTextView = (TextView) view.findViewById(R.id.priceDescriptionTextView);
		cardRequestTextLinearLayout = (LinearLayout) view.findViewById(R.id.cardRequestText);
		articleTermsText = (LinearLayout) view.findViewById(R.id.articleTermsText);
		safetyText = (LinearLayout) view.findViewById(R.id.safetyText);
		articleBeloText = (LinearLayout) view.findViewById(R.id.articleBeloText);
		messageEstimativeText = (TextView) view.findViewById(R.id.messageEstimativeText);
		aacdText = (LinearLayout) view.findViewById(R.id.AACDText);
		aacdTitle = (LinearLayout) view.findViewById(R.id.AACDTitle);
		referenceEditText= (EditText) view.findViewById(R.id.text_reference);


		// For code 0251 the passenger observation label is bolded over its whole length, from
		// index 0 to the string's length, and the reference field gets an example hint.
		if (codigoCompanhia.equals("0251")) {

			String complement = getString(R.string.complement_passenger_observation);
			SpannableString spanString = new SpannableString(complement);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, complement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			complementReference.setText(spanString);

			referenceEditText.setHint("ex: Alice");
		}


		// Each code check below sets visibility in both branches, so the layout's defaults never
		// decide what is shown.
		if (codigoCompanhia.equals("0156")) {
			articleBeloText.setVisibility(View.VISIBLE);
		} else {
			articleBeloText.setVisibility(View.GONE);
		}
		if (codigoCompanhia.equals("0126")) {
			aacdText.setVisibility(View.VISIBLE);
			// 120 dp is converted to pixels with the current display density, so on a density of
			// 2.0 each of the two views gets a fixed height of 240 px.
			aacdText.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

			aacdTitle.setVisibility(View.VISIBLE);
			aacdTitle.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
		} else {
			// Other builds restore wrap_content before hiding the views.
			aacdText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			aacdText.setVisibility(View.GONE);
			aacdTitle.setVisibility(View.GONE);
			aacdTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// The payment row label becomes kind_of_service only for code 0089 and payment for every
		// other code; 0184 alone shows the terms block, and 0089 alone shows the safety block.
		String forma_de_pagamento_ou_tipo;
		if (codigoCompanhia.equals("0184")) {
			articleTermsText.setVisibility(View.VISIBLE);
			safetyText.setVisibility(View.GONE);
			forma_de_pagamento_ou_tipo = getString(R.string.payment);
		} else {

			articleTermsText.setVisibility(View.GONE);
			if (codigoCompanhia.equals("0089")) {
				safetyText.setVisibility(View.VISIBLE);
				forma_de_pagamento_ou_tipo = getString(R.string.kind_of_service);
			} else {
				safetyText.setVisibility(View.GONE);
				forma_de_pagamento_ou_tipo = getString(R.string.payment);
			}
		}

		paymentTextDesc.setText(forma_de_pagamento_ou_tipo);

		// For code 0202 this block overrides the labels set above, so it must stay after the
		// generic setText calls.
		if (codigoCompanhia.equals("0202")) {
			paymentTextDesc.setText("Forma de pagamento");
			complementReference.setText("Descrição do serviço (210 Caracteres)");
			priceDescriptionTextView.setText(R.string.price_title_estimated_producao);
		}

		return view;
	}

	/**
	 * bindViews must run before setup because setup and every listener it registers use the fields
	 * bindViews fills.
	 */
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		bindViews();
		setup();
	}
	/**
	 * Views are looked up either in the activity's hierarchy or in this fragment's own view.
	 * referenceEditText is looked up again here, replacing the reference stored in onCreateView.
	 */
	private void bindViews() {
		originTitleTextView = (TextView) getActivity().findViewById(R.id.originTitleTextView);
		originDescriptionTextView = (TextView) getActivity().findViewById(R.id.originDescriptionTextView);
		destinationTitleTextView = (TextView) getActivity().findViewById(R.id.destinationTitleTextView);
		destinationDescriptionTextView = (TextView) getActivity().findViewById(R.id.destinationDescriptionTextView);
		referenceEditText= (EditText) getActivity().findViewById(R.id.text_reference);
		requestTypeLayout = (LinearLayout) getActivity().findViewById(R.id.requestTypeLayout);
		requestTypeRadioGroup = (RadioGroup) getActivity().findViewById(R.id.accountTypeRadioGroup);
		personRadioButton = (RadioButton) getActivity().findViewById(R.id.radioPerson);
		companyRadioButton = (RadioButton) getActivity().findViewById(R.id.radioCompany);
		tipZeroRadioButton = (RadioButton) getActivity().findViewById(R.id.tipZeroRadioButton);
		tipThreeRadioButton = (RadioButton) getActivity().findViewById(R.id.tipThreeRadioButton);
		tipFiveRadioButton = (RadioButton) getActivity().findViewById(R.id.tipFiveRadioButton);
		tipTeenRadioButton = (RadioButton) getActivity().findViewById(R.id.tipTeenRadioButton);
		preferencesLayout = (LinearLayout) getView().findViewById(R.id.preferencesLayout);

		preferencesDescriptionTextView = (TextView) getView().findViewById(R.id.preferencesDescriptionTextView);
		// The preferences summary is auto-sized so it fits within two lines.
		AutofitHelper.create(preferencesDescriptionTextView).setMaxLines(2);

		companyLayout = (LinearLayout) getView().findViewById(R.id.companyLayout);
		companyDescriptionTextView = (TextView) getView().findViewById(R.id.companyDescriptionTextView);
		paymentLayout = (LinearLayout) getView().findViewById(R.id.paymentLayout);
		paymentDescriptionTextView = (TextView) getView().findViewById(R.id.paymentDescriptionTextView);
		bookingDateLayout = (LinearLayout) getView().findViewById(R.id.bookingDateLayout);
		bookingDateDescriptionTextView = (TextView) getView().findViewById(R.id.bookingDateDescriptionTextView);
		discountLayout = (LinearLayout) getActivity().findViewById(R.id.discountLayout);
		discountSwitch = (Switch) getView().findViewById(R.id.discountSwitch);
		discountStepLayout = (LinearLayout) getView().findViewById(R.id.discountStepLayout);
		discountTextView = (TextView) getView().findViewById(R.id.discountTextView);
		discountSpinner = (Spinner) getView().findViewById(R.id.discountSpinner);
		// Assigns the field that onCreateView's local of the same name shadowed; every later price
		// display goes through this reference.
		priceDescriptionTextView = (TextView) getActivity().findViewById(R.id.priceDescriptionTextView);
		valueAndCarIDLayout= (LinearLayout) getActivity().findViewById(R.id.valueAndCarIDLayout);
		valueEditText = (EditText) getActivity().findViewById(R.id.valueEditText);
		carIdEditText = (EditText) getActivity().findViewById(R.id.carIdEditText);
		couponLayout = (LinearLayout) getActivity().findViewById(R.id.couponLayout);
		couponTextView = (TextView) getActivity().findViewById(R.id.couponTextView);
		couponEditText = (EditText) getActivity().findViewById(R.id.couponEditText);
		couponApplyButton = (Button) getActivity().findViewById(R.id.couponApplyButton);
		couponAppliedTextView = (TextView) getActivity().findViewById(R.id.couponAppliedTextView);
		safetycontactButton = (TextView) getActivity().findViewById(R.id.safetycontactButton);
		priceTypeTextView = (TextView) getActivity().findViewById(R.id.priceTypeTextView);
		tipLayout = (LinearLayout) getActivity().findViewById(R.id.tipLayout);
	}

	/**
	 * The persisted counter is read, incremented and written back before being stamped on the
	 * request, so a stored 41 becomes 42 both in preferences and in request.seq. Account
	 * credentials and identity are copied from the saved login, and the origin is set. The method
	 * needs request, loginRequest, config and originAddress already set, which is why setup calls
	 * it only after reading them.
	 */
	private void setupCallTaxiRequest() {
		int seq = PreferencesUtils.getInt(REQUEST_SEQ_PREFS_KEY);
		seq++;
		PreferencesUtils.setInt(REQUEST_SEQ_PREFS_KEY, seq);

		request.setSeq(seq);
		request.setEmail(loginRequest.getEmail());
		request.setPassword(loginRequest.getPassword());
		request.setVersion("201");
		request.setRe(loginRequest.getRe());
		request.setCpf(loginRequest.getCpf());
		request.setName(loginRequest.getName());
		request.setMobile(loginRequest.getMobile());
		request.setOrigin(originAddress);

		// An empty first entry counts as no default, so a list such as ["", "Sedan"] leaves the
		// car type unset; driver language follows the same rule below.
		List<String> carTypeList = config.getCarTypeList();
		if (!carTypeList.isEmpty() && !carTypeList.get(0).isEmpty())
			request.setCarType(carTypeList.get(0));

		List<String> driverLanguageList = config.getDriverLanguageList();
		if (!driverLanguageList.isEmpty() && !driverLanguageList.get(0).isEmpty())
			request.setDriverLanguage(driverLanguageList.get(0));

	}

	/**
	 * Reads the intent extras, fills the request, wires every listener, and ends with showRequest
	 * to draw the first state. Config comes from the extra when present, otherwise from the saved
	 * "config" object. EXTRA_REQUEST and EXTRA_ADDRESS are used below without null checks, while
	 * the destination and the link data may be absent.
	 */
	private void setup() {
		Bundle bundle = getActivity().getIntent().getExtras();

		config = bundle.containsKey(EXTRA_CONFIG)
				? (ConfigResponse) bundle.get(EXTRA_CONFIG)
				: PreferencesUtils.getObject("config", ConfigResponse.class);

		loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);

		request = (CallTaxiRequest) bundle.get(EXTRA_REQUEST);

		originAddress = (Address) bundle.get(EXTRA_ADDRESS);

		setupCallTaxiRequest();

		destinationAddress = (Address) bundle.get(EXTRA_DESTINATION);

		// With a destination, the request gets a readable description and a "lat,lng" string built
		// from the coordinates. The route car type's estimate message is then shown when it has
		// one; this branch reads the route car type without a null check.
		if (destinationAddress != null) {
			String destinationAddressDescription = formatDestination(destinationAddress);
			request.setDestination(destinationAddressDescription);
			request.setDestinationLatLng(destinationAddress.getLatitude() + "," + destinationAddress.getLongitude());

			TaxifoneAddress place = AddressService.toTaxifoneAddress(destinationAddress);
			destinationTitleTextView.setText(place.getPlaceName());
			destinationDescriptionTextView.setText(place.getPlaceSubtitle());

			Log.d("debug", "request.getRouteCarType().getMessageEstimative() = " + request.getRouteCarType().getMessageEstimative());

			if (request.getRouteCarType().getMessageEstimative() != null) {
				messageEstimativeText.setText(request.getRouteCarType().getMessageEstimative());
			}

		} else {
			destinationTitleTextView.setText("");
			destinationDescriptionTextView.setText("");
		}

		// The route was chosen on the previous screen, so tapping the destination or the origin
		// only shows a toast telling the user to go back.
		getActivity().findViewById(R.id.destinationLayout).setOnClickListener(view ->
				ToastUtil.showDarkToastShort(getActivity(), getString(R.string.change_destination_go_back)));

		callTaxiLinkData = (CallTaxiLinkData) bundle.get(EXTRA_CALL_TAXI_LINK_DATA);

		// Account type 1 marks a corporate account, and the company option is offered only to such
		// accounts. When exactly one request type is available it is set here and its last payment
		// is loaded. When both are available the user must pick one with the radio group, which
		// stays visible.
		boolean isCorporateAccount = PreferencesUtils.getInt("account_type") == 1;
		showParticular = config.showParticular();
		showCompany = config.showEmpresa() && isCorporateAccount;
		isShowCompanyAndParticular = showParticular && showCompany;

		if (showParticular && !showCompany) {
			request.setRequestType("particular");

			loadLastPaymentTypeParticular();
		}

		if (showCompany && !showParticular) {
			request.setRequestType("empresa");

			loadCompanyOptions();
			loadLastPaymentTypeCompany();
		}

		// The type selector is hidden unless both private and company requests are possible.
		if (!isShowCompanyAndParticular)
			requestTypeLayout.setVisibility(View.GONE);

		getActivity().findViewById(R.id.originLayout).setOnClickListener(view ->
				ToastUtil.showDarkToastShort(getContext(), getString(R.string.change_origin_go_back)));

		TaxifoneAddress place = AddressService.toTaxifoneAddress(originAddress);
		originTitleTextView.setText(place.getPlaceName());
		originDescriptionTextView.setText(place.getPlaceSubtitle());

		// A reference arriving with the request is shown only when it isn't already part of the
		// address and has no comma. For example, "Gate 2" with the address "Main St, 10" is shown,
		// while "Block A, 3" is not.
		if (request.getReference() != null && (!request.getAddress().contains(request.getReference()))) {
			if(!request.getReference().contains(",")) {
				referenceEditText.setText(request.getReference());
			}
		}



		favoriteCheckBox = (CheckBox) getActivity().findViewById(R.id.favoriteCheckBox);

		// An origin picked from favorites carries its name and reference in the address extras. A
		// non-null name restores the reference and checks the box, and this runs before the
		// checked listener is attached below, so it does not open the save dialog.
		Bundle extras = originAddress.getExtras();

		if (extras != null) {
			favoriteName = (String) extras.getSerializable("ADDRESS_EXTRA_FAVORITE_NAME");
			String favoriteReference = (String) extras.getSerializable("ADDRESS_EXTRA_FAVORITE_REFERENCE");

			if (favoriteName != null) {
				referenceEditText.setText(favoriteReference);
				favoriteCheckBox.setChecked(true);
			}
		}

		// Checking the box opens the save dialog. Unchecking it deletes the favorite stored under
		// favoriteName on the IO scheduler, without waiting for or reporting the result.
		favoriteCheckBox.setOnCheckedChangeListener((checkbox, isChecked) -> {

			if (isChecked) {
				showSaveFavoriteDialog();
			} else {
				MainDB.getInstance().taxifoneAddressDao().deleteByName(favoriteName)
						.compose(AppSchedulers.singleIO()).subscribe();
			}
		});

		// For corporate accounts both buttons are removed and re-added so the company option comes
		// first in the group.
		if (showCompany) {
			requestTypeRadioGroup.removeView(personRadioButton);
			requestTypeRadioGroup.removeView(companyRadioButton);
			requestTypeRadioGroup.addView(companyRadioButton);
			requestTypeRadioGroup.addView(personRadioButton);
		}

		// Choosing a private request clears payment, card, company, cost-centre, extra fields and
		// e-ticket password, so no company choice is carried into a private request. The last
		// private payment is then reloaded, and the screen is redrawn.
		personRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				request.setRequestType("particular");
				request.setPayment(null);
				request.setCreditCard(null);
				request.setCreditCardOption(null);
				request.setCompanyId(null);
				request.setLevel1Id(null);
				request.setLevel2Id(null);
				request.setCentroCustoUnidadeId(null);
				request.setCentroCustoDepartamentoId(null);
				request.setCentroCusto(null);
				request.setExtra1(null);
				request.setExtra2(null);
				request.setSenhaEticket(null);
				loadLastPaymentTypeParticular();
				showRequest();
			}
		});
		// Choosing a company request clears payment, card, promo code and discount, hides the tip
		// row, presets the extra fields of a single company, and opens the company picker or
		// selects the only company directly.
		companyRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {

			if (isChecked) {

				request.setRequestType("empresa");
				request.setPayment(null);
				request.setPayment(null);
				request.setCreditCard(null);
				request.setCreditCardOption(null);
				request.setPromoCode(null);
				request.setDiscount(null);

				loadCompanyOptions();
				loadLastPaymentTypeCompany();
				tipLayout.setVisibility(View.GONE);
				showCompanyActivity();
			}
		});

		// Each tip button stores its value as a string: "0", "3", "5" or "10".
		tipZeroRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				request.setTip("0");
			}
		});
		tipThreeRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				request.setTip("3");
			}
		});

		tipFiveRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				request.setTip("5");
			}
		});

		tipTeenRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				request.setTip("10");
			}
		});



		// When the config offers anything to choose, the row opens the route-based preferences
		// screen if remote route calculation is enabled for the current car type, and the classic
		// screen otherwise. Both return through REQUEST_CODE_SET_PREFERENCES, whose handler makes
		// the same check to read the matching extra.
		if (thereIsPreferencesToChoose()) {

			preferencesLayout.setOnClickListener(view -> {

				if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
					Intent intent = new Intent(getActivity(), RouteCallTaxiPreferencesActivity.class);
					intent.putExtra(RouteCallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST, request);
					startActivityForResult(intent, REQUEST_CODE_SET_PREFERENCES);
				} else {
					Intent intent = new Intent(getActivity(), CallTaxiPreferencesActivity.class);
					intent.putExtra(CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST, request);
					startActivityForResult(intent, REQUEST_CODE_SET_PREFERENCES);
				}
			});

			preferencesDescriptionTextView.setText("");
		} else {
			preferencesLayout.setVisibility(View.GONE);
		}

		companyLayout.setOnClickListener(view -> showCompanyActivity());
		companyDescriptionTextView.setText("");

		if (!showCompany)
			companyLayout.setVisibility(View.GONE);

		// The payment screen needs a request type first, because the payment options are taken per
		// type through getValues(requestType).
		paymentLayout.setOnClickListener(view -> {

			if (request.getRequestType() == null) {
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
						getResources().getString(R.string.select_request_type), "OK");
			} else {
				Intent intent = new Intent(getActivity(), CallTaxiPaymentActivity.class);
				intent.putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST, request);
				startActivityForResult(intent, REQUEST_CODE_SET_PAYMENT);
			}
		});
		paymentDescriptionTextView.setText("");
		priceTypeTextView.setVisibility(View.GONE);

		bookingDateLayout.setOnClickListener(view -> showBookingDialog());
		bookingDateDescriptionTextView.setText("");

		// The booking row is shown only when the config enables booking.
		if (!config.showAgenda())
			bookingDateLayout.setVisibility(View.GONE);

		// The discount switch takes its label from the discount config when the label is
		// non-empty. Its listener is attached only when a route car type exists, since
		// discountOnCheckedChange reads that car type's price config.
		final RouteCarType routeCarType = request.getRouteCarType();

		if (routeCarType != null) {
			RoutePrice routePrice = routeCarType.getPrice();
			RouteDiscountConf discountConfig = routePrice.getDiscountConfig();

			if (discountConfig != null) {
				String discountLabel = discountConfig.getLabel();

				if (!LangUtil.isNullOrEmpty(discountLabel))
					discountSwitch.setText(discountLabel);
			}

			discountSwitch.setOnCheckedChangeListener(this::discountOnCheckedChange);
		}

		// The spinner position indexes the same discountSteps list that showRequest used to build
		// the adapter, so positions match steps; it reads the request payment without a null
		// check.
		discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				List<Double> discountSteps = request.getPayment().getDiscountSteps();
				setDiscountPercent(discountSteps.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The cached route data is dropped before recalculating, and the calculation receives the
		// coupon text because the coupon layout is visible whenever this button can be tapped. The
		// screen is redrawn after the result arrives.
		couponApplyButton.setOnClickListener(view -> {
			UiUtils.hideKeyboard(requireActivity());
			request.setRouteData(null);
			calculateRideCost(() -> showRequest());
		});

		// The coupon row stays hidden until a remote price result brings a coupon label.
		couponLayout.setVisibility(View.GONE);

		callTaxiButton = (Button) getActivity().findViewById(R.id.btnNext);
		// When both types are offered and none is picked, the flow stops before validation with a
		// prompt to choose.
		callTaxiButton.setOnClickListener(view -> {

			if (isShowCompanyAndParticular && LangUtil.isNullOrEmpty(request.getRequestType())) {
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention), getResources().getString(R.string.select_request_type), "OK");
				return;
			}
			validateAndContinue();
		});

		showRequest();
	}

	/**
	 * True as soon as any option exists; for example, a non-empty driver language list alone makes
	 * the preferences row visible.
	 */
	private boolean thereIsPreferencesToChoose() {
		return config.showQtdePassageiros()
				|| config.showQtdeBagagens()
				|| config.showAccessibility()
				|| config.showArCondicionado()
				|| !LangUtil.isNullOrEmpty(config.getTaxiOpcional())
				|| !LangUtil.isNullOrEmpty(config.getTaxiEspecial())
				|| !config.getCarTypeList().isEmpty()
				|| !config.getDriverLanguageList().isEmpty();
	}

	/**
	 * A name that is blank after trimming is rejected with a toast and the box is unchecked;
	 * unchecking fires the checked listener, which runs the delete for the current favoriteName.
	 * Otherwise the origin is saved as a favorite with the current reference text, and
	 * favoriteName is kept so a later uncheck deletes it. The dialog cannot be dismissed without
	 * choosing a button, and Cancel also unchecks the box.
	 */
	private void showSaveFavoriteDialog() {

		View dialogLayout = getLayoutInflater().inflate(R.layout.favorite_save_dialog, null);
		EditText nameEditText = (EditText) dialogLayout.findViewById(R.id.favoriteNameEditText);

		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(R.string.favorite_add_dialog_title)
				.setView(dialogLayout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {

					if (nameEditText.getText().toString().trim().isEmpty()) {
						Toast.makeText(getActivity(), getString(R.string.the_name_of_the_favorite_address_is_mandatory),
								Toast.LENGTH_LONG).show();
						favoriteCheckBox.setChecked(false);
					} else {
						TaxifoneAddress taxifoneAddress = AddressService.toTaxifoneAddress(originAddress);
						taxifoneAddress.setName(nameEditText.getText().toString());
						taxifoneAddress.setType(TaxifoneAddress.TYPE_FAVORITE);
						taxifoneAddress.setReference(referenceEditText.getText().toString());

						MainDB.getInstance().taxifoneAddressDao().insertCompl(taxifoneAddress)
								.compose(AppSchedulers.completableIO())
								.subscribe();

						favoriteName = taxifoneAddress.getName();
					}
				})
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> favoriteCheckBox.setChecked(false))
				.show();
	}

	/**
	 * Only a login with exactly one company gets its first extra1 and extra2 values preselected;
	 * with zero or several companies nothing is set here.
	 */
	private void loadCompanyOptions() {
		List<Company> empresas = Company.parseCompanies(loginRequest.getEmpresasSerializadas());
		if (empresas.size() == 1) {
			Company company = empresas.get(0);

			if (!LangUtil.isNullOrEmpty(company.getExtra1List())) {
				List<String> extra1List = company.getExtra1List();
				request.setExtra1(extra1List.get(0));
			}

			if (!LangUtil.isNullOrEmpty(company.getExtra2List())) {
				List<String> extra2List = company.getExtra2List();
				request.setExtra2(extra2List.get(0));
			}
		}
	}

	/**
	 * The remote path offers the route car type's price values for the current request type and
	 * the last saved route payment; the local path offers the config payment names and the last
	 * saved name. Any exception is caught here and the payment stays as it was.
	 */
	private void loadLastPaymentTypeParticular() {
		try {
			if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
				loadLastRoutePaymentType(Preferences.getLastRoutePaymentTypeParticular(),
						request.getRouteCarType().getPrice().getValues(request.getRequestType()));
			} else {
				loadLastLocalPaymentType(Preferences.getLastPaymentTypeParticular(), config.getFormaPagamentoList());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the private variant but with the company payment lists and saved values; this one
	 * has no try/catch, so exceptions reach the caller.
	 */
	private void loadLastPaymentTypeCompany() {
		if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
			loadLastRoutePaymentType(Preferences.getLastRoutePaymentTypeCompany(),
					request.getRouteCarType().getPrice().getValues(request.getRequestType()));
		} else {
			loadLastLocalPaymentType(Preferences.getLastPaymentTypeCompany(), config.getFormaPgtoEmpresaList());
		}
	}

	/**
	 * Plain payment names are wrapped as RoutePriceValue objects whose type and label both equal
	 * the name, so local and remote choices share loadLastRoutePaymentType.
	 */
	private void loadLastLocalPaymentType(String lastPaymentType, List<String> paymentTypes) {
		RoutePriceValue classicLastPaymentType = new RoutePriceValue();
		classicLastPaymentType.setType(lastPaymentType);
		classicLastPaymentType.setLabel(lastPaymentType);

		List<RoutePriceValue> classicPaymentTypes = Stream.of(paymentTypes)
				.map(paymentType -> {
					RoutePriceValue value = new RoutePriceValue();
					value.setType(paymentType);
					value.setLabel(paymentType);
					return value;
				})
				.collect(Collectors.toList());

		loadLastRoutePaymentType(classicLastPaymentType, classicPaymentTypes);
	}

	/**
	 * Without a saved choice, a list with exactly one option uses that option, and any other list
	 * size leaves the payment unset. The saved choice is matched by type against the current list,
	 * so the request gets the current object with its current label and prices; for example, a
	 * saved type "card" with options [cash, card] selects the current card entry. A null list is
	 * treated as empty.
	 */
	private void loadLastRoutePaymentType(RoutePriceValue lastRoutePaymentType, List<RoutePriceValue> paymentTypes) {
		if(lastRoutePaymentType == null) {
			if(paymentTypes.size() == 1) {
				lastRoutePaymentType = paymentTypes.get(0);
			} else {
				return;
			}
		}

		RoutePriceValue selectedPaymentType = lastRoutePaymentType;
		RoutePriceValue routePriceValue = selectedPaymentType != null
				? Stream.of(LangUtil.valueOrElse(paymentTypes, new ArrayList<>()))
					.filter(it -> it.getType().equals(selectedPaymentType.getType()))
					.findFirst()
					.orElse(null)
				: null;

		if(routePriceValue != null) {
			// A card payment is applied together with the saved card and card option. When token
			// mode is enabled in the config, it is applied only if the saved card has a token, and
			// otherwise the payment stays unset.
			if(PaymentService.isPaymentCreditCard(routePriceValue)) {
				CreditCardValues lastPaymentCreditCard = Preferences.getLastPaymentCreditCard();
				Runnable creditCardCallback = () -> {
					request.setPayment(routePriceValue);
					request.setCreditCard(lastPaymentCreditCard);
					request.setCreditCardOption(Preferences.getLastPaymentCreditCardOption());
				};

				if(PaymentService.isCreditCardIpagTokenEnabled(config)) {
					if(lastPaymentCreditCard != null && lastPaymentCreditCard.getIpagToken() != null) {
						creditCardCallback.run();
					}
				} else {
					creditCardCallback.run();
				}
			} else if(PaymentService.isPaymentPaypal(routePriceValue)) {
				// A paypal payment is applied only when config.getIpagAuth() is non-empty and
				// saved paypal user data exists; the customer id, CPF and device data are then
				// copied onto the request.
				if(!LangUtil.isNullOrEmpty(config.getIpagAuth()) && Preferences.paypal.getPaypalIpagUserData() != null) {
					PaypalIpagUserData paypalIpagUserData = Preferences.paypal.getPaypalIpagUserData();
					request.setPayment(routePriceValue);
					request.setPaypalCustomerId(paypalIpagUserData.getCustomerId());
					request.setPaypalUserCpf(paypalIpagUserData.getCpf());
					request.setPaypalDeviceData(Preferences.paypal.getPaypalDeviceData());
				}
			} else {
				request.setPayment(routePriceValue);
			}
		}
	}

	/**
	 * Turning the switch on sets the static flag; the rest runs only while the discount layout is
	 * visible. An empty config message applies the discount at once. After URL decoding, a message
	 * containing "?" is treated as a question with Yes and No, and any other message as a notice
	 * with Yes only that cannot be dismissed otherwise. Messages are rendered as HTML. Turning the
	 * switch off clears the discount and redraws.
	 */
	private void discountOnCheckedChange(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			discountSwitchIsActive = true;
			if (discountLayout.getVisibility() == View.VISIBLE) {
				RouteCarType routeCarType = request.getRouteCarType();
				String discountMessage = routeCarType
						.getPrice()
						.getDiscountConfig()
						.getMessage();

				if (LangUtil.isNullOrEmpty(discountMessage)) {
					request.setDiscount(true);
					showRequest();
				} else {
					discountMessage = StringUtils.urlDecode(discountMessage);

					if (discountMessage.contains("?")) {
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.attention)
								.setMessage(Html.fromHtml(discountMessage))
								.setPositiveButton(R.string.yes, (dialog, which) -> {
									request.setDiscount(true);
									showRequest();
								})
								.setNegativeButton(R.string.no, (dialog, which) -> {
									// Unchecking the switch here runs this listener again with
									// isChecked false, which also clears the discount and redraws.
									discountSwitch.setChecked(false);
									request.setDiscount(false);
									showRequest();
								})
								.show();
					} else {
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.attention)
								.setMessage(Html.fromHtml(discountMessage))
								.setPositiveButton(R.string.yes, (dialog, which) -> {
									request.setDiscount(true);
									showRequest();
								})
								.setCancelable(false)
								.show();
					}
				}
			}

		} else {
			discountSwitchIsActive = false;
			request.setDiscount(false);
			showRequest();
		}
	}

	/**
	 * With no companies the screen is only redrawn. A single company with no cost centre, extras
	 * or units is selected directly. Any other case opens the picker, whose result comes back
	 * through REQUEST_CODE_SET_COMPANY.
	 */
	private void showCompanyActivity() {

		List<Company> empresas = Company.parseCompanies(loginRequest.getEmpresasSerializadas());

		if (empresas.isEmpty()) {
			showRequest();
			return;
		}

		if (empresas.size() == 1 && thereIsNoCompanyOptionToChoose(empresas.get(0))) {
			request.setCompanyId(empresas.get(0).getId());
			request.setCompanyName(empresas.get(0).getName());

			showRequest();
		} else {
			Intent intent = new Intent(getActivity(), NewCallTaxiCompanyActivity.class);
			intent.putExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST, request);
			startActivityForResult(intent, REQUEST_CODE_SET_COMPANY);
		}
	}

	/**
	 * True only when cost centres, extra1, extra2 and units are all null or empty, meaning the
	 * picker would offer nothing to choose.
	 */
	private boolean thereIsNoCompanyOptionToChoose(Company company) {
		return LangUtil.isNullOrEmpty(company.getCostCenters())
				&& LangUtil.isNullOrEmpty(company.getExtra1())
				&& LangUtil.isNullOrEmpty(company.getExtra2())
				&& LangUtil.isNullOrEmpty(company.getUnits());
	}

	/**
	 * Runs on every return to the screen; request is already set because onActivityCreated runs
	 * before onResume. For code 0089 the card hint is shown when no card is stored, and the first
	 * stored card is attached to the request. An IllegalStateException from that step is logged
	 * and ignored.
	 */
	@Override
	public void onResume() {
		CreditCardRepository creditCardRepository = new CreditCardRepository();
		List<CreditCardValues> listaCartao = creditCardRepository.list();

		if(listaCartao.isEmpty() && getContext().getResources().getString(R.string.company_code).equals("0089")) {
			cardRequestTextLinearLayout.setVisibility(View.VISIBLE);
		} else {
			cardRequestTextLinearLayout.setVisibility(View.GONE);
		}

		if(getContext().getResources().getString(R.string.company_code).equals("0089")) {
			if(!listaCartao.isEmpty()) {
				CreditCardValues creditCardValues = listaCartao.get(0);

				try {
					creditCardValues.setIpagToken(listaCartao.get(0).getIpagToken());
					request.setCreditCard(creditCardValues);
				} catch(IllegalStateException e) {
					Log.e("Erro", "Nenhum cartão de crédito disponível.");
				}
			}
		}

		super.onResume();

		// The static resetCompany flag is consumed once: both radio buttons are unchecked, the
		// type is cleared, and the flag is set back to false so the next resume leaves the choice
		// alone.
		if (Constants.resetCompany) {
			companyRadioButton.setChecked(false);
			personRadioButton.setChecked(false);
			request.setRequestType(null);
			Constants.resetCompany = false;
		}
	}

	/**
	 * Central redraw called after nearly every change. Price calculation is asynchronous, so its
	 * result updates the price views later, while the summaries below are drawn at once. The
	 * request type is derived again here, and the discount section is rebuilt for private requests
	 * with a route car type.
	 */
	private void showRequest() {
		Log.i("CallTaxiFragment", config.isCalcularValorCorrida() +"");
		Log.i("CallTaxiFragment", destinationAddress +"");
		if (config.isCalcularValorCorrida() && destinationAddress != null)
			calculateRideCost(null);

		showPreferencesDescription();
		showCompanyDescription();
		showPaymentDescription();

		if (request.getDate() == null) {
			bookingDateDescriptionTextView.setText("");
		} else {
			// Booking dates are shown as day/month and 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
			bookingDateDescriptionTextView.setText(sdf.format(request.getDate()));
		}

		// The price stays hidden until a calculation result shows it, and the value and car id row
		// appears only when the route car type has show_panel1 set.
		priceDescriptionTextView.setVisibility(View.INVISIBLE);
		valueAndCarIDLayout.setVisibility(View.GONE);

		final RouteCarType routeCarType = request.getRouteCarType();
		if (routeCarType != null && routeCarType.getShow_panel1() != null) {
			valueAndCarIDLayout.setVisibility(View.VISIBLE);
		} else {
			Log.e("CallTaxiFragment", "routeCarType ou getShow_panel1() é nulo");
		}

		boolean isCorporateAccount = PreferencesUtils.getInt("account_type") == 1;
		isShowCompanyAndParticular = config.showEmpresa() && config.showParticular() && isCorporateAccount;

		// Private is forced when private requests are allowed and the company option is not
		// offered to this account. Company is forced when private requests are disabled and
		// company requests are enabled, whatever the account type.
		if (config.showParticular() && !(config.showEmpresa() && isCorporateAccount)) {
			request.setRequestType("particular");
		}

		if ((!config.showParticular()) && (config.showEmpresa())) {
			request.setRequestType("empresa");
		}

		// The radio group is hidden when only one type is enabled, or when both are enabled but
		// the account is not corporate.
		if (config.showParticular() && (!config.showEmpresa())) {
			requestTypeRadioGroup.setVisibility(View.GONE);
		}

		if ((!config.showParticular()) && (config.showEmpresa())) {
			requestTypeRadioGroup.setVisibility(View.GONE);
		}

		if (config.showParticular() && config.showEmpresa() && !isCorporateAccount) {
			requestTypeRadioGroup.setVisibility(View.GONE);
		}

		// The company row appears only for company requests where the picker has something to
		// offer, using the same test as showCompanyActivity.
		if (request.getRequestType() == null)
			companyLayout.setVisibility(View.GONE);

		else if (request.getRequestType().equals("particular")) {
			companyLayout.setVisibility(View.GONE);

		} else if (request.getRequestType().equals("empresa")) {

			List<Company> empresas = Company.parseCompanies(loginRequest.getEmpresasSerializadas());

			if (!empresas.isEmpty() && !(empresas.size() == 1 && thereIsNoCompanyOptionToChoose(empresas.get(0)))) {
				companyLayout.setVisibility(View.VISIBLE);
			} else {
				companyLayout.setVisibility(View.GONE);
			}
		}

		// Discounts apply only to private requests with a route car type. The layout is visible
		// when the payment and discount config allow a discount, and the switch or spinner is set
		// up only when the config enables discounts.
		if ("particular".equals(request.getRequestType()) && (routeCarType != null)) {
			RouteDiscountConf discountConfig = routeCarType.getPrice().getDiscountConfig();
			RoutePriceValue payment = request.getPayment();
			boolean discountEnabled = PaymentService.hasDiscount(discountConfig, payment);

			discountLayout.setVisibility(discountEnabled ? View.VISIBLE : View.GONE);

			if (PaymentService.discountEnabled(discountConfig)) {
				List<Double> discountSteps = payment != null
						? payment.getDiscountSteps()
						: Collections.emptyList();

				// With discount steps, the spinner replaces the switch and the selected step sets
				// the percent. Whole-number steps like [5.0, 10.0] show as "5%" and "10%", while
				// any fraction, as in [2.5, 5.0], formats all steps with two decimals, "2.50%" and
				// "5.00%", in the current locale.
				if (!discountSteps.isEmpty()) {
					discountSwitch.setVisibility(View.GONE);
					discountSwitchIsVisible = false;
					discountStepLayout.setVisibility(View.VISIBLE);
					setDiscountPercent(discountSteps.get(getDiscountStepIndex(discountSteps)));

					String discountFormat = Stream.of(discountSteps)
							.filter(it -> (it % 1) != 0)
							.findFirst()
							.isEmpty() ? "%.0f%%" : "%.2f%%";

					List<String> discountStepsFormatted = Stream.of(discountSteps)
							.map(it -> String.format(LocaleUtil.getCurrent(getContext()), discountFormat, it))
							.collect(Collectors.toList());

					ArrayAdapter<CharSequence> discountAdapter = new ArrayAdapter<>(getContext(),
							android.R.layout.simple_spinner_item, discountStepsFormatted.toArray(new CharSequence[0]));

					discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					discountSpinner.setAdapter(discountAdapter);
					discountSpinner.setSelection(getDiscountStepIndex(discountSteps));

					// The first time, the discount is turned on and the screen redrawn; that
					// second pass sees a non-null discount, so the recursion stops after one
					// level.
					if (request.getDiscount() == null) {
						request.setDiscount(true);
						showRequest();
					}
				} else {
					// Without steps the switch is shown and the percent cleared. When the config
					// applies the discount by default and none is set yet, it is turned on, and
					// checking the switch also fires discountOnCheckedChange.
					discountSwitch.setVisibility(View.VISIBLE);
					discountSwitchIsVisible = true;
					discountStepLayout.setVisibility(View.GONE);
					request.setDiscountPercent(null);

					if ((request.getDiscount() == null) && discountConfig.isApplyByDefault()) {
						request.setDiscount(true);
						discountSwitch.setChecked(true);
						showRequest();
					}
				}
			}
		} else {
			discountLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the index of the current percent, or the last index when the percent is null or not
	 * in the list. For example, steps [5, 10, 15] with percent 10 give 1, and with no percent give
	 * 2. Callers pass non-empty lists.
	 */
	private int getDiscountStepIndex(List<Double> discountSteps) {
		int lastIndex = discountSteps.size() - 1;
		return (request.getDiscountPercent() != null && discountSteps.contains(request.getDiscountPercent()))
				? discountSteps.indexOf(request.getDiscountPercent())
				: lastIndex;
	}

	/**
	 * Any percent above zero turns the discount on. The estimate is price × (1 − percent/100), so
	 * 40.00 with 10 becomes 36.00, and the label reads "10%" (or "2.50%" for a fraction). With no
	 * payment price only the flags change. The payment must be set.
	 */
	private void setDiscountPercent(double discountPercent) {
		request.setDiscountPercent(discountPercent);
		request.setDiscount(discountPercent > 0);

		BigDecimal originalPrice = request.getPayment().getPrice();

		if(originalPrice != null) {
			BigDecimal price = originalPrice.multiply(BigDecimal.valueOf(1 - (discountPercent / 100)));
			request.setEstimatedValue(price.doubleValue());

			String discountFormat = (discountPercent % 1) == 0 ? "%.0f%%" : "%.2f%%";
			String discountFormatted = String.format(LocaleUtil.getCurrent(getActivity()), discountFormat, discountPercent);
			updatePriceDescription(request, discountFormatted);
		}
	}

	/**
	 * In remote mode each preference entry is matched by name against the car type's options.
	 * Boolean options contribute their label when the value is "true", list options contribute the
	 * chosen value, and names with no match are skipped. In local mode counts appear only above
	 * their defaults: more than one passenger, or any luggage.
	 */
	private void showPreferencesDescription() {
		List<String> options = new ArrayList<>();

		if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
			for (Map.Entry<String, String> entry : request.getPreferences().entrySet()) {
				Optional<RouteOption> option = Stream.of(request.getRouteCarType().getOptions())
						.filter(it -> it.getName().equals(entry.getKey()))
						.findFirst();

				if (option.isPresent()) {
					RouteOption routeOption = option.get();

					if (routeOption.getType().equals("boolean") && Boolean.parseBoolean(entry.getValue())) {
						options.add(routeOption.getLabel());
					} else if (routeOption.getType().equals("list") && (StringUtils.isNotNullOrEmpty(entry.getValue()))) {
						options.add(entry.getValue());
					}
				}
			}
		} else {
			if (config.showQtdePassageiros() && request.getPassangers() > 1)
				options.add(request.getPassangers() + " " + getString(R.string.passengers));

			if (config.showQtdeBagagens() && request.getVolumes() > 0)
				options.add(request.getVolumes() + " " + getString(R.string.luggage));

			if (request.isAccessibility())
				options.add("Táxi Acessível");

			if (request.isAirConditioner())
				options.add("Ar Condicionado");

			if (request.isTaxiOpcional())
				options.add(config.getTaxiOpcional());

			if (request.isTaxiEspecial())
				options.add(config.getTaxiEspecial());

			if (!LangUtil.isNullOrEmpty(request.getCarType()))
				options.add(request.getCarType());

			if (!LangUtil.isNullOrEmpty(request.getDriverLanguage()))
				options.add(request.getDriverLanguage());
		}

		preferencesDescriptionTextView.setText(TextUtils.join(", ", options));
	}

	/**
	 * Joins the non-empty company name, cost centre, extra1 and extra2 with commas.
	 */
	private void showCompanyDescription() {
		List<String> options = new ArrayList<>();

		if (!LangUtil.isNullOrEmpty(request.getCompanyName()))
			options.add(request.getCompanyName());

		if (!LangUtil.isNullOrEmpty(request.getCentroCusto()))
			options.add(request.getCentroCusto());

		if (!LangUtil.isNullOrEmpty(request.getExtra1()))
			options.add(request.getExtra1());

		if (!LangUtil.isNullOrEmpty(request.getExtra2()))
			options.add(request.getExtra2());

		companyDescriptionTextView.setText(TextUtils.join(", ", options));
	}

	/**
	 * Shows the payment label, the card option when a card is set, and a coupon marker when a
	 * promo code exists.
	 */
	private void showPaymentDescription() {
		List<String> options = new ArrayList<>();

		if (request.getPayment() != null)
			options.add(request.getPayment().getLabel());

		if (request.getCreditCard() != null)
			options.add(request.getCreditCardOption());

		if (!LangUtil.isNullOrEmpty(request.getPromoCode()))
			options.add("Cupom");
		paymentDescriptionTextView.setText(TextUtils.join(", ", options));
	}

	/**
	 * Link data, when present, supplies fixed estimates; otherwise a remote or local calculation
	 * task runs.
	 */
	private void calculateRideCost(Runnable onFinish) {
		Log.i("CallTaxiFragment", callTaxiLinkData+"");
		if (callTaxiLinkData == null) {
			calculateRideCostNormal(onFinish);
		} else {
			calculateRideCostWithLinkData(onFinish);
		}
	}

	/**
	 * The same min/max calculator serves both car and motorcycle. The link's seconds become whole
	 * minutes by integer division, so 754 s gives 12 min. The task is not executed here: its
	 * result is read at once by showLocalCalculateRideCostResult, and onFinish runs synchronously.
	 */
	private void calculateRideCostWithLinkData(Runnable onFinish) {
		CostMaxPriceCalculator priceCalculator = new CostMaxPriceCalculator();
		priceCalculator.setCostMin(callTaxiLinkData.estimateMin);

		if (callTaxiLinkData.estimateMax != null) {
			priceCalculator.setCostMax(callTaxiLinkData.estimateMax);
		}

		LocalCalculateRideCostAsyncTask task = new LocalCalculateRideCostAsyncTask(getActivity(), config);
		task.setCallTaxiRequest(request);
		task.setDistanceAndTime(callTaxiLinkData.distance, callTaxiLinkData.timeInSeconds.intValue() / 60);
		task.setCarCalculator(priceCalculator);
		task.setMotorcycleCalculator(priceCalculator);
		task.setShowEstimationDialog(false);

		showLocalCalculateRideCostResult(task);

		if (onFinish != null) {
			onFinish.run();
		}
	}

	/**
	 * The remote task reuses the cached route data, which booking and coupon changes set to null;
	 * the local task reuses the previous flag-fall response.
	 */
	private CalculateRideCostAsyncTask createCalculateRideCostAsyncTask() {
		return new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())
				? new RemoteCalculateRideCostAsyncTask(getContext(), config).setRouteData(request.getRouteData())
				: new LocalCalculateRideCostAsyncTask(getContext(), config).setValorBandeiradaResponse(request.getValorBandeiradaResponse());
	}


	/**
	 * Runs the chosen task with the current route, coupon text and stored distance and time, with
	 * its own dialogs turned off. On success it stores the new route data, matches the previous
	 * car type and payment by type in the new data, saves distance, time and flag-fall response,
	 * and shows the result for whichever task ran.
	 */
	private void calculateRideCostNormal(Runnable onFinish) {
		createCalculateRideCostAsyncTask()
				.setCallTaxiRequest(request)
				.setOriginAddress(originAddress)
				.setDestinationAddress(destinationAddress)
				.setDistanceAndTime(request.getRouteDistanceInKm(), request.getRouteTimeInMinutes())
				.setShowCityWithoutValuesDialog(false)
				.setShowEstimationDialog(false)
				.setCoupon(couponLayout.getVisibility() == View.VISIBLE ? couponEditText.getText().toString() : null)
				.setOnSuccess(task -> {
					RouteData routeData = task.getRouteData();
					request.setRouteData(routeData);

					RouteCarType previousRouteCarType = request.getRouteCarType();

					Optional<RouteCarType> currentRouteCarType = Stream.of(routeData.getCarTypes())
							.filter(it -> it.getType().equals(previousRouteCarType.getType()))
							.findFirst();

					// If the previous car type is gone, a dialog that cannot be dismissed ends the
					// activity on OK, and processing stops. If the previous payment is gone, a
					// dialog clears the payment when the user taps OK.
					if (currentRouteCarType.isPresent()) {
						request.setRouteCarType(currentRouteCarType.get());

						RoutePriceValue previousValue = request.getPayment();

						if (previousValue != null) {
							Optional<RoutePriceValue> currentValue = Stream.of(currentRouteCarType.get().getPrice().getValues(request.getRequestType()))
									.filter(it -> it.getType().equals(previousValue.getType()))
									.findFirst();

							if (!currentValue.isPresent()) {
								new AlertDialog.Builder(requireContext())
										.setCancelable(false)
										.setTitle(R.string.attention)
										.setMessage(R.string.route_price_value_previously_selected_not_found)
										.setPositiveButton(R.string.ok, (dialog, which) -> request.setPayment(null))
										.show();
							} else {
								request.setPayment(currentValue.get());
							}
						}
					} else {
						new AlertDialog.Builder(requireContext())
								.setCancelable(false)
								.setTitle(R.string.attention)
								.setMessage(R.string.car_type_previously_selected_not_found)
								.setPositiveButton(R.string.ok, (dialog, which) -> requireActivity().finish())
								.show();
						return;
					}

					request.setRouteDistanceInKm(task.getDistanceAndTime().distanceInKm);
					request.setRouteTimeInMinutes(task.getDistanceAndTime().timeInMinutes);
					request.setValorBandeiradaResponse(task.getValorBandeiradaResponse());

					if (task instanceof RemoteCalculateRideCostAsyncTask) {

						Log.i("CallTaxiFragment", "task instância RemoteCalculateRideCostAsyncTask");
						showRemoteCalculateRideCostResult((RemoteCalculateRideCostAsyncTask) task);
					} else {
						Log.i("CallTaxiFragment", "task NÃO instância RemoteCalculateRideCostAsyncTask");
						showLocalCalculateRideCostResult(task);
					}

					if (onFinish != null) {
						onFinish.run();
					}
				})
				.execute();
	}

	/**
	 * With no payment the price is hidden. Otherwise the price label is shown only if either label
	 * is configured, and the tip row follows the payment's hasTip, staying unchanged when that is
	 * null. The estimate comes from the payment's price, or from the selected step when steps
	 * exist. Any exception is logged and leaves the views partly updated.
	 */
	private void showRemoteCalculateRideCostResult(RemoteCalculateRideCostAsyncTask task) {
		if(request.getPayment() == null) {
			priceDescriptionTextView.setVisibility(View.INVISIBLE);
			priceTypeTextView.setVisibility(View.GONE);
			return;
		}

		try {
			Log.i(MapFragment.TAG, "Entrando no bloco try");
			request.setRouteDistanceInKm(task.getDistanceAndTime().distanceInKm);
			request.setRouteTimeInMinutes(task.getDistanceAndTime().timeInMinutes);
			request.setRouteData(task.getRouteData());

			RouteCarType routeCarType = request.getRouteCarType();
			RoutePriceType priceType = routeCarType.getPrice().getType();

			if (LangUtil.isNullOrEmpty(priceType.getLabelParticular()) && LangUtil.isNullOrEmpty(priceType.getLabelCompany())) {
				priceDescriptionTextView.setVisibility(View.INVISIBLE);
				priceTypeTextView.setVisibility(View.GONE);
			} else {
				priceDescriptionTextView.setVisibility(View.VISIBLE);
				priceTypeTextView.setVisibility(View.GONE);
			}

			if(request.getPayment().getHasTip() != null) {
				if (request.getPayment().getHasTip()) {
					tipLayout.setVisibility(View.VISIBLE);

					// For code 0126 the tip row gets a different fixed description.
					if (getContext().getResources().getString(R.string.company_code).equals("0126")) {
						TextView textDescricao = (TextView) tipLayout.findViewById(R.id.tipDescriptionTextView);
						textDescricao.setText("Selecione o valor para Doação:");
					}
				} else {
					tipLayout.setVisibility(View.GONE);
				}
			}
			List<Double> discountSteps = request.getPayment().getDiscountSteps();

			if (discountSteps.isEmpty()) {
				RidePrice ridePrice = PaymentService.toRidePrice(request.getPayment());
				double price = ridePrice.get(request.withDiscount()).doubleValue();
				request.setEstimatedValue(price);
				updatePriceDescription(request, ridePrice.getDiscountString());
			} else {
				setDiscountPercent(discountSteps.get(getDiscountStepIndex(discountSteps)));
			}

			String couponLabel = "";

			if(routeCarType.getCoupon() != null) {
				couponLabel = routeCarType.getCoupon().getLabel();
			}

			// A coupon label shows the coupon row. couponValid null means no coupon was checked,
			// so it is cleared; true shows the message, applies the discount and keeps the typed
			// text; false clears both and shows the message in a toast.
			if (LangUtil.isNullOrEmpty(couponLabel)) {
				couponLayout.setVisibility(View.GONE);
			} else {
				couponLayout.setVisibility(View.VISIBLE);
				couponTextView.setText(couponLabel);

				RouteData routeData = request.getRouteData();

				if (routeData.getCouponValid() == null) {
					couponAppliedTextView.setVisibility(View.GONE);
					request.setCoupon(null);
				} else if (routeData.getCouponValid()) {
					couponAppliedTextView.setVisibility(View.VISIBLE);
					couponAppliedTextView.setText(routeData.getCouponMessage());
					request.setDiscount(true);
					request.setCoupon(couponEditText.getText().toString());
				} else {
					couponAppliedTextView.setVisibility(View.GONE);
					request.setDiscount(false);
					request.setCoupon(null);
					Toast.makeText(requireContext(), routeData.getCouponMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Log.e(MapFragment.TAG, "Exceção capturada: " + e.getMessage(), e);
			Log.e(MapFragment.TAG, getString(R.string.unexpected_error), e);
		}
	}

	/**
	 * Same gating as the remote variant, but the price comes from the task's RidePrice. The price
	 * label, tip row and fare flag are updated only when a price label is configured.
	 */
	private void showLocalCalculateRideCostResult(CalculateRideCostAsyncTask task) {
		if(request.getPayment() == null) {
			priceDescriptionTextView.setVisibility(View.INVISIBLE);
			priceTypeTextView.setVisibility(View.GONE);
			return;
		}

		try {
			request.setRouteDistanceInKm(task.getDistanceAndTime().distanceInKm);
			request.setRouteTimeInMinutes(task.getDistanceAndTime().timeInMinutes);

			if (task.getValorBandeiradaResponse() != null) {
				request.setValorBandeiradaResponse(task.getValorBandeiradaResponse());
			}

			RidePrice ridePrice = task.getPrice();
			double price = ridePrice.get(request.withDiscount()).doubleValue();
			request.setEstimatedValue(price);
			RouteCarType routeCarType = request.getRouteCarType();
			RoutePriceType priceType = routeCarType.getPrice().getType();

			if (LangUtil.isNullOrEmpty(priceType.getLabelParticular()) && LangUtil.isNullOrEmpty(priceType.getLabelCompany())) {
				priceDescriptionTextView.setVisibility(View.INVISIBLE);
				priceTypeTextView.setVisibility(View.GONE);
			} else {
				updatePriceDescription(request, ridePrice.getDiscountString());
				priceDescriptionTextView.setVisibility(View.VISIBLE);

				if(request != null && request.getPayment() != null) {
					if (request.getPayment().getHasTip() != null && request.getPayment().getHasTip()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				} else {
					tipLayout.setVisibility(View.GONE);
				}

				// Variation B1 shows the first flag label, any other non-empty variation shows the
				// second, and none hides it.
				if (!LangUtil.isNullOrEmpty(ridePrice.getVariation())) {
					String variation = ridePrice.getVariation();
					String bandeira = variation.equals(RidePrice.VARIATION_B1) ? getString(R.string.flag_one) : getString(R.string.flag_two);
					priceTypeTextView.setText(bandeira);
					priceTypeTextView.setVisibility(View.VISIBLE);
				} else {
					priceTypeTextView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log.e(MapFragment.TAG, getString(R.string.unexpected_error), e);
		}
	}

	/**
	 * For code 0026 an estimate below 1, such as 0.50, hides the price view; the text is still
	 * set.
	 */
	private void updatePriceDescription(CallTaxiRequest request, String discountString) {
		String priceDescription = getCompletePriceDescription(request.getEstimatedValue(),
				request.withDiscount(), false, discountString);

		if (getContext().getResources().getString(R.string.company_code).equals("0026") &&
				request.getEstimatedValue() < 1) {
			priceDescriptionTextView.setVisibility(View.GONE);
		}

		priceDescriptionTextView.setText(Html.fromHtml(priceDescription));
	}


	/**
	 * Builds prefix, currency symbol, value with two decimals and discount text, all formatted in
	 * the current locale, so the decimal separator follows it (for example 36,00 in a Portuguese
	 * locale).
	 */
	private String getCompletePriceDescription(Double estimatedValue, boolean discount, boolean withStepIndicator, String discountString) {
		return String.format(
				LocaleUtil.getCurrent(getContext()),
				"%s" + getContext().getResources().getString(R.string.RS) + "%.2f %s",
				PaymentService.getPriceDescription(request),
				estimatedValue,
				PaymentService.getDiscountDescription(discount, withStepIndicator, discountString,
						request.getRouteCarType().getPrice().getDiscountConfig(), getContext())
		);
	}

	/**
	 * Accents are removed, hyphens become spaces and case is ignored, so "Moto-Táxi" matches "moto
	 * taxi".
	 */
	public boolean isMotoTaxi() {
		return request.isTaxiEspecial() && StringUtils.removeAccents(config.getTaxiEspecial()).replaceAll("-", " ").equalsIgnoreCase("moto taxi");
	}

	/**
	 * Each screen returns a whole updated request that replaces the field before the redraw. The
	 * preferences branch repeats the launch-time check so it reads the same extra that was sent. A
	 * cancelled company screen still triggers a redraw, while a cancelled preferences or payment
	 * screen does not.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_SET_PREFERENCES && resultCode == Activity.RESULT_OK) {
			if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
				request = (CallTaxiRequest) data.getSerializableExtra(RouteCallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST);
			} else {
				request = (CallTaxiRequest) data.getSerializableExtra(CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST);
			}
			showRequest();
		} else if (requestCode == REQUEST_CODE_SET_COMPANY) {
			if (resultCode == Activity.RESULT_OK) {
				request = (CallTaxiRequest) data.getSerializableExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST);
			}
			showRequest();
		} else if (requestCode == REQUEST_CODE_SET_PAYMENT && resultCode == Activity.RESULT_OK) {
			request = (CallTaxiRequest) data.getSerializableExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST);
			showRequest();
		}

		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			CreditCardValues creditCard = (CreditCardValues) data.getSerializableExtra(CreditCardAddScanActivity.EXTRA_CREDIT_CARD);

			if (creditCard != null) {
				CreditCardRepository creditCardRepository = new CreditCardRepository();
				creditCardRepository.save(creditCard);
			}
		}
	}

	/**
	 * Joins feature name, "street, number", sub-locality, sub-admin area and admin area with
	 * commas; the street part is skipped when it equals the feature name, so it is not repeated.
	 */
	private String formatDestination(Address destinationAddress) {
		List<String> options = new ArrayList<>();

		if (!LangUtil.isNullOrEmpty(destinationAddress.getFeatureName()))
			options.add(destinationAddress.getFeatureName());

		if (!LangUtil.isNullOrEmpty(destinationAddress.getThoroughfare())) {
			String thoroughfare = destinationAddress.getThoroughfare();
			String subThoroughfare = destinationAddress.getSubThoroughfare();

			if (!LangUtil.isNullOrEmpty(subThoroughfare))
				thoroughfare = thoroughfare + ", " + subThoroughfare;

			if (!options.contains(thoroughfare))
				options.add(thoroughfare);
		}

		if (!LangUtil.isNullOrEmpty(destinationAddress.getSubLocality()))
			options.add(destinationAddress.getSubLocality());

		if (!LangUtil.isNullOrEmpty(destinationAddress.getSubAdminArea()))
			options.add(destinationAddress.getSubAdminArea());

		if (!LangUtil.isNullOrEmpty(destinationAddress.getAdminArea()))
			options.add(destinationAddress.getAdminArea());

		return TextUtils.join(", ", options);
	}

	public void onBackPressed() {
		// não chamando super.onBackPressed();
	}

	/**
	 * Entry point of the validation chain started by the call button.
	 */
	private void validateAndContinue() {
		validateStep1();
	}

	/**
	 * Checks run in this order and stop at the first failure: payment chosen, e-ticket password,
	 * card, card token, then the company-specific card check. That check with a stored card, and
	 * the last branch, move on to step 2 directly.
	 */
	private void validateStep1() {
		// LangUtil.isNullOrEmpty is applied to the payment object itself. Code 0089 asks for a
		// kind of service, and other codes ask for a payment; in both cases OK opens the payment
		// screen once a request type is chosen.
		if (LangUtil.isNullOrEmpty(request.getPayment())) {

			if(getContext().getResources().getString(R.string.company_code).equals("0089")) {
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
						getString(R.string.select_a_form_of_service), "OK", (dialog, which) -> {
							if (request.getRequestType() == null) {
								AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
										getResources().getString(R.string.select_request_type), "OK");
							} else {
								Intent intent = new Intent(getActivity(), CallTaxiPaymentActivity.class);
								intent.putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST, request);
								startActivityForResult(intent, REQUEST_CODE_SET_PAYMENT);
							}
						});
			} else {
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
						getString(R.string.select_a_form_of_payment), "OK", (dialog, which) -> {
							if (request.getRequestType() == null) {
								AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
										getResources().getString(R.string.select_request_type), "OK");
							} else {
								Intent intent = new Intent(getActivity(), CallTaxiPaymentActivity.class);
								intent.putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST, request);
								startActivityForResult(intent, REQUEST_CODE_SET_PAYMENT);
							}
						});
			}
		} else if (PaymentService.isPaymentEticket(request.getPayment())
				&& LangUtil.isNullOrEmpty(request.getSenhaEticket())) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.eticket_password_missing), "OK");
		} else if (PaymentService.isPaymentCreditCard(request.getPayment()) && !isCreditCardValid()) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getString(R.string.select_a_credit_card), "OK");
		} else if (PaymentService.isCreditCardIpagTokenEnabled(config) && request.getCreditCard() != null && request.getCreditCard().getIpagToken() != null) {
			validateIpagTokenAndContinue(request.getCreditCard().getIpagToken());
		} else if(getContext().getResources().getString(R.string.company_code).equals("0089")) {
			CreditCardRepository creditCardRepository = new CreditCardRepository();

			if (creditCardRepository.list().isEmpty()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setTitle("Atenção").setMessage("Você não tem um cartão cadastrado.")
						.setPositiveButton("OK", (dialog, which) -> {
							startActivityForResult(new Intent(getActivity(), CreditCardListActivity.class),
									REQUEST_CODE);
						});
				builder.show();
			} else {
				validateStep2();
			}
		} else {
			validateStep2();
		}
	}

	/**
	 * Extra fields are checked only for company requests and only when the config shows them. The
	 * date is checked only when set, and car type and driver language only when the config lists
	 * any. The request type is read without a null check. Each message appends the field's current
	 * value.
	 */
	private void validateStep2() {
		if (request.getRequestType().equals("empresa")
				&& config.showExtra1() && !isExtra1Valid()) {

			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.select_a_value_for_the_field) + request.getExtra1(), "OK");
		} else if (request.getRequestType().equals("empresa")
				&& config.showExtra2() && !isExtra2Valid()) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.select_a_value_for_the_field) + request.getExtra2(), "OK");
		} else if (request.getDate() != null && !isSelectedDateValid()) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.minimum_date_warning), "OK");
		} else if (!isCarTypeValid()) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.car_type_required), "OK");
		} else if (!isDriverLanguageValid()) {
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
					getResources().getString(R.string.driver_lang_required), "OK");
		} else {
			confirmCall();
		}
	}

	/**
	 * Fetches the card token's record in the background with basic auth from the config id and
	 * key; any response other than 200 yields null. In onSuccess, request refers to the fragment
	 * field, because the HttpRequest local belongs only to doInBackground.
	 */
	private boolean validateIpagTokenAndContinue(String ipagToken) {
		ProgressDialogAsyncTask<String> tarefa = new ProgressDialogAsyncTask<String>(getActivity(), getString(R.string.loading)) {

			@Override
			protected String doInBackground() {
				final String URL = "https://api.ipag.com.br/service/resources/card_tokens?token=" + ipagToken;
				Log.d(MapFragment.TAG, "realizando requisição de validação do cartão");
				HttpRequest request = HttpRequest.get(URL).header("Accept", "application/json")
						.basic(config.getIpagId(), config.getIpagKey());

				if (request.code() == 200) {
					String responseBody = request.body();
					Log.d(MapFragment.TAG, "resposta recebida");
					return responseBody;
				}

				return null;
			}

			@Override
			protected void onSuccess(String responseBody) {
				// An empty body stops the flow with a toast. Expiry is parsed as "yyyy-MM-dd
				// HH:mm:ss"; an expired or inactive card stops with a toast. A missing CPF is
				// filled from the card holder before step 2 runs. JSON errors are logged, and the
				// flow does not continue.
				if (LangUtil.isNullOrEmpty(responseBody)) {
					Toast.makeText(activity, getString(R.string.ccard_validity_not_be_verified), Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(responseBody).getJSONObject("attributes");
					Date expirationDate = DateUtil.parse(jsonObject.getString("expires_at"), "yyyy-MM-dd HH:mm:ss");

					if (expirationDate != null && expirationDate.before(new Date())) {
						Toast.makeText(activity, getResources().getString(R.string.ccard_expired_select_another), Toast.LENGTH_LONG).show();
						return;
					}

					boolean isActive = jsonObject.getJSONObject("card").getBoolean("is_active");

					if(!isActive) {
						Toast.makeText(activity, getResources().getString(R.string.ccard_inactive), Toast.LENGTH_LONG).show();
						return;
					}

					if (LangUtil.isNullOrEmpty(request.getCpf())) {
						String cpf = jsonObject.getJSONObject("holder").getString("cpf");
						request.setCpf(cpf);
					}

					validateStep2();
				} catch (Exception e) {
					Log.e(MapFragment.TAG, getResources().getString(R.string.unexpected_error), e);
				}
			}

			@Override
			protected void onError() {
				Toast.makeText(activity, getResources().getString(R.string.not_verify_card_validity), Toast.LENGTH_SHORT).show();
			}
		};

		tarefa.execute();

		return false;
	}

	/**
	 * When the config forces card entry, the chosen option must match a stored card alias;
	 * otherwise it only has to differ from the ccard_select placeholder text.
	 */
	private boolean isCreditCardValid() {
		return config.forcarInformarCartao()
				? (new CreditCardRepository().findByAlias(request.getCreditCardOption()) != null)
				: !LangUtil.valueOrElse(request.getCreditCardOption(), "").equals(getResources().getString(R.string.ccard_select));
	}

	/**
	 * The select placeholder text counts as no choice for extra1, and the same holds for extra2
	 * below.
	 */
	private boolean isExtra1Valid() {
		return request.getExtra1() != null &&
				!request.getExtra1().equals(getResources().getString(R.string.select));
	}

	private boolean isExtra2Valid() {
		return request.getExtra2() != null &&
				!request.getExtra2().equals(getResources().getString(R.string.select));
	}

	/**
	 * Returns now plus 30 minutes, computed at each call.
	 */
	private Date getBookingMinimumValidDate() {
		Calendar minimumValidDateCalendar = Calendar.getInstance();
		minimumValidDateCalendar.add(Calendar.MINUTE, BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE);
		return minimumValidDateCalendar.getTime();
	}

	/**
	 * The check is strict: a date exactly at the minimum fails.
	 */
	private boolean isSelectedDateValid() {
		if(this.request.getDate().after(getBookingMinimumValidDate())) {
			return true;
		}

		return false;
	}

	/**
	 * A car type is required only when the config lists car types; driver language below follows
	 * the same rule.
	 */
	private boolean isCarTypeValid() {
		if (config.getCarTypeList().isEmpty())
			return true;

		return !LangUtil.isNullOrEmpty(request.getCarType());
	}

	private boolean isDriverLanguageValid() {
		if (config.getDriverLanguageList().isEmpty())
			return true;

		return !LangUtil.isNullOrEmpty(request.getDriverLanguage());
	}

	/**
	 * The picker starts at the saved date, or at now plus 31 minutes, one minute past the minimum,
	 * so the default passes the check when confirmed promptly. The system setting "12" selects
	 * 12-hour mode, any other value 24-hour mode, and a null setting 12-hour mode.
	 */
	private void showBookingDialog() {
		final Dialog dialog = new Dialog(getActivity());
		RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(
				R.layout.date_time_dialog, null);

		final DateTimePicker datePicker = (DateTimePicker) layout
				.findViewById(R.id.DateTimePicker);

		Calendar calendar = Calendar.getInstance();

		if (request.getDate() != null) {
			calendar.setTime(request.getDate());
		} else {
			calendar.add(Calendar.MINUTE, 31);
		}

		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

		String timeFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
		boolean is24HourView = timeFormat != null && !timeFormat.equals("12");

		// The minimum is computed again on confirm, so a time that has aged below now plus 30
		// minutes is rejected. An accepted date drops the cached route data so the price is
		// recalculated.
		layout.findViewById(R.id.SetDateTime).setOnClickListener(view -> {
			datePicker.clearFocus();
			Calendar minimumTime = Calendar.getInstance();
			minimumTime.add(Calendar.MINUTE, BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE);
			Date minimumDate = minimumTime.getTime();

			if (datePicker.getDateTimeMillis() < minimumDate.getTime()) {
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
						getResources().getString(R.string.minimum_date_warning), "OK");
				return;
			}

			dialog.dismiss();
			request.setDate(new Date(datePicker.getDateTimeMillis()));
			request.setRouteData(null);
			showRequest();
		});

		Button cancelButton = (Button) layout.findViewById(R.id.CancelDialog);
		AutofitHelper.create(cancelButton).setMaxLines(1);
		cancelButton.setOnClickListener(view -> dialog.cancel());
		// Reset clears the booking and the cached route data and redraws, turning the order back
		// into an immediate call.
		layout.findViewById(R.id.ResetDateTime).setOnClickListener(view -> {
			datePicker.reset();
			dialog.cancel();
			request.setDate(null);
			request.setRouteData(null);
			showRequest();
		});

		datePicker.setIs24HourView(is24HourView);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Builds the confirmation text from the origin title, city and state, and copies the value and
	 * car id fields onto the request. Booked calls use the schedule message with date and time;
	 * others use the plain message. A warning is appended, and Yes sends the call.
	 */
	private void confirmCall() {
		List<String> options = new ArrayList<>();

		if (!LangUtil.isNullOrEmpty(request.getAddress())) {
			options.add(originTitleTextView.getText().toString());
		}

		if (!LangUtil.isNullOrEmpty(request.getCity())) {
			options.add(request.getCity());
		}

		if (!LangUtil.isNullOrEmpty(request.getState())) {
			options.add(request.getState());
		}

		String value = valueEditText.getText().toString();
		String carID = carIdEditText.getText().toString();
		request.setValue(value);
		request.setCarID(carID);

		String text = TextUtils.join(", ", options);
		String vehicleName = getVehicleTypeName();

		// For code 0089 the vehicle name is always "carro".
		if(getContext().getResources().getString(R.string.company_code).equals("0089"))
			vehicleName = "carro";

		// Locale.US keeps the digit format fixed whatever the device locale.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM", Locale.US);
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.US);

		String message = request.getDate() != null
				? String.format(getResources().getString(R.string.request_schedule_confirmation),
				vehicleName, sdfDate.format(request.getDate()), sdfTime.format(request.getDate()), text)
				: String.format(getResources().getString(R.string.request_confirmation), vehicleName, text);

		message = message + "\n\n" + getResources().getString(R.string.request_warning);

		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.attention))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> callTaxi())
				.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss())
				.show();
	}

	/**
	 * The special taxi label is used when that option is selected and its accent-free lowercase
	 * text contains "taxi", so "Táxi Executivo" qualifies; otherwise the default taxi string is
	 * used.
	 */
	private String getVehicleTypeName() {
		if (request.isTaxiEspecial() && StringUtils.removeAccents(config.getTaxiEspecial()).toLowerCase().contains("taxi")) {
			return config.getTaxiEspecial();
		} else {
			return getString(R.string.taxi);
		}
	}

	/**
	 * The reference is copied from the field at send time. A spinner that cannot be cancelled
	 * blocks the screen until either callback dismisses it. This method runs again when the user
	 * answers a server question.
	 */
	private void callTaxi() {
		Log.i("Log da Referencia", referenceEditText.getText().toString()+"");
		request.setReference(referenceEditText.getText().toString());

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.call_taxi_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();

		Log.d("CallTaxiResponse", "request.destination: " + request.getDestination());
		Log.d("CallTaxiResponse", "request.destinationLatLng: " + request.getDestinationLatLng());
		Log.d("CallTaxiResponse", "request.answer: " + request.getAnswer());
		Log.d("CallTaxiResponse", "request.address: " + request.getAddress());
		Log.d("CallTaxiResponse", "request.adressWithoutNumber: " + request.getAddressWithoutNumber());
		Log.d("CallTaxiResponse", "request.city: " + request.getCity());
		Log.d("CallTaxiResponse", "request.state: " + request.getState());
		Log.d("CallTaxiResponse", "request.district: " + request.getDistrict());
		Log.d("CallTaxiResponse", "request.zipcode: " + request.getZipCode());
		Log.d("CallTaxiResponse", "request.lat: " + request.getLat());
		Log.d("CallTaxiResponse", "request.lng: " + request.getLng());
		Log.d("CallTaxiResponse", "request.obs: " + request.getObs());
		Log.d("CallTaxiResponse", "request.requestType: " + request.getRequestType());
		Log.d("CallTaxiResponse", "request.obs: " + request.getObs());
		Log.d("CallTaxiResponse", "request.re: " + request.getRe());
		Log.d("CallTaxiResponse", "request.extra1: " + request.getExtra1());
		Log.d("CallTaxiResponse", "request.extra2: " + request.getExtra2());
		Log.d("CallTaxiResponse", "request.reference: " + request.getReference());
		Log.d("CallTaxiResponse", "request.discount: " + request.getDiscount());
		Log.d("CallTaxiResponse", "request.discountPercent: " + request.getDiscountPercent());
		Log.d("CallTaxiResponse", "request.value: " + request.getValue());
		Log.d("CallTaxiResponse", "request.estimatedValue: " + request.getEstimatedValue());

		TaxifoneServiceClientFactory.create().call(request, new OriginalServiceResultHandler() {

			@Override
			public void onSucess(Object response) {
				progressDialog.dismiss();
				callTaxiOnSuccess((CallTaxiResponse) response);
			}

			@Override
			public void onFailure(String message) {
				progressDialog.dismiss();
				AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
						getResources().getString(R.string.msg_service_unavailable),
						"OK");
			}
		});
	}

	/**
	 * An authentication error sends the user to login and finishes this activity. Status "3" is a
	 * question; status "1" is success; any other status shows the server's error text.
	 */
	private void callTaxiOnSuccess(CallTaxiResponse response) {
		Log.d("CallTaxiResponse", "----------------------------------------------------------------");
		Log.d("CallTaxiResponse", "status: " + response.getStatus());
		Log.d("CallTaxiResponse", "code: " + response.getCode());
		Log.d("CallTaxiResponse", "question: " + response.getQuestion());
		Log.d("CallTaxiResponse", "forceCall: : " + response.getForceCall());
		Log.d("CallTaxiResponse", "error: : " + response.getError());
		Log.d("CallTaxiResponse", "obs: : " + response.getObs());

		if (response.isStatusAuthenticationError()) {
			Activity activity = getActivity();
			Toast.makeText(activity, R.string.auth_error_log_in_again, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			return;
		}

		// Yes resends with answer "yes". No resends with answer "no" only when the server forces
		// the call; otherwise No just closes the dialog.
		if ("3".equals(response.getStatus())) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setCancelable(false).setTitle(R.string.attention)
					.setMessage(response.getQuestion())
					.setPositiveButton(R.string.yes, (dialog, which) -> {
						request.setAnswer("yes");
						callTaxi();
					});

			if (response.isForceCall()) {

				builder.setNegativeButton(R.string.no, (dialog, which) -> {
					request.setAnswer("no");
					callTaxi();
				});
			} else {
				builder.setNegativeButton(R.string.no, null);
			}

			builder.show();

		} else if ("1".equals(response.getStatus())) {

			// An immediate call goes to the status screen, or first shows the server's note. A
			// booked call adds one to the saved scheduled-order count, for example "2" becomes
			// "3", and shows the booking code.
			TaxifoneClientApplication.State.NewRequest.cleanData = true;

			if (request.getDate() == null) {
				if (LangUtil.isNullOrEmpty(response.getObs())) {
					getActivity().finish();
					new ApplicationNavigator(getActivity()).showCallStatusScreen();
				} else {
					showCallTaxiObs(response.getObs());
				}
			} else {
				ConfigResponse config = PreferencesUtils.getObject("config",
						ConfigResponse.class);

				config.setQtdePedidosAgendados(Integer.valueOf(
						config.getQtdePedidosAgendadosAsInt() + 1).toString());

				PreferencesUtils.setObject("config", config);

				String message = String.format(
						getResources().getString(R.string.request_schedule_code), response.getCode(), response.getObs());

				new AlertDialog.Builder(getActivity())
						.setCancelable(false)
						.setTitle(R.string.request_schedule_success)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> {
							dialog.dismiss();
							getActivity().finish();
						})
						.show();
			}

			// The last payment is saved per request type in the form matching the calculation
			// mode. The payment is always set here because validateStep1 requires it.
			if (request.getRequestType().equals("empresa")) {
				if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
					Preferences.setLastRoutePaymentTypeCompany(request.getPayment());
				} else {
					Preferences.setLastPaymentTypeCompany(request.getPayment().getType());
				}
			} else if (request.getRequestType().equals("particular")) {
				if (new ConfigService().remoteRouteCalcEnabled(request.getRouteCarType())) {
					Preferences.setLastRoutePaymentTypeParticular(request.getPayment());
				} else {
					Preferences.setLastPaymentTypeParticular(request.getPayment().getType());
				}
			}

			if (PaymentService.isPaymentCreditCard(request.getPayment()) && request.getCreditCard() != null) {
				Preferences.setLastPaymentCreditCard(request.getCreditCard());
				Preferences.setLastPaymentCreditCardOption(request.getCreditCardOption());
			}

			TaxifoneAddressService service = new TaxifoneAddressService();

			// Origins that are not favorites go to recents; the destination is added only after
			// the origin insert completes.
			if (!AddressService.getTaxifoneAddressType(originAddress).equals(TaxifoneAddress.TYPE_FAVORITE)) {
				service.addToRecent(AddressService.toTaxifoneAddress(originAddress))
						.compose(AppSchedulers.completableIO())
						.doOnComplete(() -> {
							if (destinationAddress != null) {
								service.addToRecent(AddressService.toTaxifoneAddress(destinationAddress))
										.compose(AppSchedulers.completableIO())
										.subscribe();

							}
						})
						.subscribe();
			}
		} else {
			String message = String.format(getResources().getString(R.string.request_error), response.getError());
			AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention), message,
					"OK");
		}
	}

	/**
	 * The host must be a CallTaxiActivity, whose config tracking is stopped before the note is
	 * shown. OK finishes the activity and opens the status screen.
	 */
	private void showCallTaxiObs(String obs) {

		CallTaxiActivity activity = (CallTaxiActivity) getActivity();
		activity.stopTrackingConfig();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setCancelable(false).setTitle(R.string.attention)
				.setMessage(obs)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					getActivity().finish();
					new ApplicationNavigator(getActivity()).showCallStatusScreen();
				});

		builder.show();
	}


}
