/*
 * Shows the details of one ride, looked up by the code found in the hosting activity's intent.
 * onCreateView binds the views. onActivityCreated then reads the code, the stored account and the
 * config, wires the optional cancel button, and starts a background task. That task fetches the
 * ride and, on success, fills and reveals the content. Cancelling asks for confirmation first. It
 * then sends a cancel request, lowers the stored count of scheduled orders and leaves the screen.
 * Which price rows appear depends on the company_code string resource and on which price values
 * are present.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.AgendaItem;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.GenericRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.TaxiCancelRequest;
import br.com.renrabex.taxifonecliente.remote.model.TaxiCancelResponse;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.CurrencyUtil;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class AgendaDetailFragment extends Fragment {

	/**
	 * The key is prefixed with the class name. The intent must carry extras, because the code is
	 * read through getExtras() with no null check.
	 */
	public static final String EXTRA_IN_RIDE_CODE = AgendaDetailFragment.class.getName() + ".EXTRA_IN_RIDE_CODE";
	
	/**
	 * Written by the background task in doInBackground and read on the main thread only after
	 * onPostExecute, through showAgendaItem.
	 */
	private AgendaItem agendaItem;

	private LinearLayout contentLinearLayout;

	private TextView codeTextView;

	private TextView taxiIdTextView;

	private TextView statusTextView;
	
	private TextView paymentTypeTextView;
	
	private TextView dateTextView;

	private TextView agendaTextView;

	private TextView addressTextView;

	private TextView cityTextView;

	private TextView stateTextView;

	private LinearLayout paymentDatailLayout;
	
	private TextView paymentDetailTextView;

	private LinearLayout destinationLayout;
	
	private TextView destinationTextView;
	
	private LinearLayout priceLayout;
	private TextView priceText;
	
	private TextView priceTextView;
	
	private LinearLayout taxaAdmLayout;
	private TextView taxaAdmTextView;
	
	private LinearLayout discountLayout;
	private TextView discountTextView;
	
	private LinearLayout discount2Layout;
	private TextView discount2LabelTextView;
	private TextView discount2TextView;

	private LinearLayout finalPriceLayout;
	
	private TextView finalPriceTextView;
	
	private Button cancelButton;
	
	private ProgressBar progressBar;
	
	private String rideCode;
	
	private LoginRequest loginRequest;
	
	private ConfigResponse config;

	/**
	 * Set from the intent extra "cancelAgenda", false when absent. It only decides whether the
	 * cancel button is visible.
	 */
	private boolean flgCancel;

	private ShowAgendaItemAsynkTask showAgendaItemTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Caches the fragment's own views. The cancel button and the progress bar are looked up
		// later in onActivityCreated, once the activity and the fragment view exist.
		View view = inflater.inflate(R.layout.agenda_detail_fragment, container, false);
		contentLinearLayout = (LinearLayout) view.findViewById(R.id.contentLinearLayout);
		codeTextView = (TextView) view.findViewById(R.id.codeTextView);
		taxiIdTextView = (TextView) view.findViewById(R.id.taxiIdTextView);
		statusTextView = (TextView) view.findViewById(R.id.statusTextView);
		paymentTypeTextView = (TextView) view.findViewById(R.id.paymentTypeTextView);
		dateTextView = (TextView) view.findViewById(R.id.dateTextView);
		agendaTextView= (TextView) view.findViewById(R.id.agendaTextView);
		addressTextView = (TextView) view.findViewById(R.id.addressTextView);
		cityTextView = (TextView) view.findViewById(R.id.localityTextView);
		stateTextView = (TextView) view.findViewById(R.id.stateTextView);
		destinationLayout = view.findViewById(R.id.destinationLayout);
		destinationTextView = view.findViewById(R.id.destinationEditText);
		priceLayout = view.findViewById(R.id.priceLayout);
		priceText = view.findViewById(R.id.priceText);
		priceTextView = view.findViewById(R.id.priceTextView);
		taxaAdmLayout = view.findViewById(R.id.taxaAdmLayout);
		taxaAdmTextView = view.findViewById(R.id.taxaAdmTextView);
		discountLayout = view.findViewById(R.id.discountLayout);
		discountTextView = view.findViewById(R.id.discountTextView);
		discount2Layout = view.findViewById(R.id.discount2Layout);
		discount2LabelTextView = view.findViewById(R.id.discount2LabelTextView);
		discount2TextView = view.findViewById(R.id.discount2TextView);
		finalPriceLayout = view.findViewById(R.id.finalPriceLayout);
		finalPriceTextView = view.findViewById(R.id.finalPriceTextView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The content stays hidden until a load succeeds. On failure only a toast is shown.
		contentLinearLayout.setVisibility(View.GONE);
		rideCode = getActivity().getIntent().getExtras().getString(EXTRA_IN_RIDE_CODE);
		// The stored account supplies the company id, re and name sent with a cancel request.
		loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);
		flgCancel = getActivity().getIntent().getBooleanExtra("cancelAgenda", false);
		config = PreferencesUtils.getObject("config", ConfigResponse.class);

		// Found in the activity's layout, not the fragment's view. The click listener is attached
		// even when the button is hidden.
		cancelButton = getActivity().findViewById(R.id.btnCancel);
		if (!flgCancel) {
			cancelButton.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(v -> {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setMessage(R.string.request_cancel_confirm);

			alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {

				dialog.dismiss();

				// The cancel request combines the stored account fields with the ride code of this
				// screen.
				TaxiCancelRequest taxiCancelRequest = new TaxiCancelRequest();
				taxiCancelRequest.setCompanyId(loginRequest.getCompanyid());
				taxiCancelRequest.setRe(loginRequest.getRe());
				taxiCancelRequest.setName(loginRequest.getName());
				taxiCancelRequest.setCode(rideCode);

				TaxifoneServiceClientFactory.create().cancel(taxiCancelRequest, new OriginalServiceResultHandler() {
					@Override
					public void onSucess(Object object) {
						TaxiCancelResponse taxiCancelResponse = (TaxiCancelResponse) object;
						// Only status "1" is treated as success. Any other status shows the
						// response's error text as a toast.
						if (taxiCancelResponse.getStatus().equals("1")) {
							String message = String.format(getResources().getString(R.string.request_cancel_success), rideCode);
							AppUtils.showToastLong(getActivity(), message);
							// Lowers the stored scheduled-order count, never below zero: 3 becomes
							// 2, and 0 or any negative value becomes 0. The config is saved back
							// under "config" so later reads of preferences see the new count, and
							// then the screen is left.
							Integer qtdePaf = config.getQtdePedidosAgendadosAsInt();
							if (qtdePaf >= 1) { qtdePaf--; } else { qtdePaf = 0; }
							config.setQtdePedidosAgendados(qtdePaf.toString());
							PreferencesUtils.setObject("config", config);
							getActivity().onBackPressed();
						} else {
							AppUtils.showToastLong(getActivity(), taxiCancelResponse.getError());
						}
					}

					@Override
					public void onFailure(String message) {
						String errorMessage = String.format(getResources().getString(R.string.request_cancel_error), message);
						AppUtils.showToastLong(getActivity(), errorMessage);
					}
				});

			});
			alertDialog.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
			alertDialog.create().show();

		});

		// getView() is non-null here only because onCreateView returned the inflated view.
		progressBar = (ProgressBar) getView().findViewById(R.id.loadingProgressBar);
		// The task is kept so onDestroyView can cancel it. The cast is needed because execute
		// returns the base AsyncTask type.
		showAgendaItemTask = (ShowAgendaItemAsynkTask) new ShowAgendaItemAsynkTask().execute();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running when the screen goes must not fill its views.
		showAgendaItemTask.cancel(true);
	}

	/**
	 * Called only from onPostExecute after a successful load. It fills the text views and hides
	 * rows whose values are missing or zero.
	 */
	private void showAgendaItem() {
		codeTextView.setText(agendaItem.getCode());
		taxiIdTextView.setText(agendaItem.getTaxiId());
		statusTextView.setText(agendaItem.getStatus());
		paymentTypeTextView.setText(agendaItem.getPayment());
		dateTextView.setText(agendaItem.getDateFormated());
		if (agendaItem.getScheduleDate() != null) {
			agendaTextView.setText(agendaItem.getScheduleDateFormated());
		} else {
			// The schedule row is looked up in the activity's view tree and hidden when the ride
			// has no schedule date.
			View agendaLayout = getActivity().findViewById(R.id.agendaLinearLayout);
			agendaLayout.setVisibility(View.GONE);
		}
		addressTextView.setText(agendaItem.getAddress());
		cityTextView.setText(agendaItem.getCity());
		stateTextView.setText(agendaItem.getState());
		
		String destination = agendaItem.getDestination();
		if (!StringUtils.isNullOrEmpty(destination)) {
			destinationTextView.setText(destination);
		} else {
			destinationLayout.setVisibility(View.GONE);
		}
		// Uses the device's default currency locale. The second discount below is formatted with
		// LocaleUtil's current locale instead.
		NumberFormat num = NumberFormat.getCurrencyInstance();

		// For company code "0212", the price is shown with the label "Valor Calculado", plus the
		// fee when present, and the discount row is hidden. Without a price, the price, fee and
		// discount rows are hidden too. In both cases only the second-discount label is hidden,
		// not its row.
		if (getContext().getResources().getString(R.string.company_code).equals("0212")) {
			Double price = agendaItem.getPrice();
			if (price != null) {
				priceTextView.setText(num.format(price));
				Double taxaAdm = agendaItem.getTaxaAdm();
				if (taxaAdm != null) {
					taxaAdmTextView.setText(num.format(taxaAdm));
				}
				priceText.setText("Valor Calculado");

				discountLayout.setVisibility(View.GONE);
				discount2LabelTextView.setVisibility(View.GONE);
			} else {
				priceLayout.setVisibility(View.GONE);
				taxaAdmLayout.setVisibility(View.GONE);
				discountLayout.setVisibility(View.GONE);
				discount2LabelTextView.setVisibility(View.GONE);
			}
		} else {
			// For every other company code, the discount row and the price appear only when the
			// discount is above zero. A null or zero discount hides the discount, price and fee
			// rows.
			Double discount = agendaItem.getDiscount();
			if (discount != null && discount > 0) {
				discountTextView.setText(num.format(discount));

				Double price = agendaItem.getPrice();
				if (price != null) {
					priceTextView.setText(num.format(price));
				}
			} else {
				discountLayout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.GONE);
				taxaAdmLayout.setVisibility(View.GONE);
			}

			Double discount2 = agendaItem.getDiscount2();
			// Without a second discount its row is hidden, and so is the fee row.
			if (discount2 != null && discount2 > 0) {

				// When the config has no label, the label text from the layout is left in place.
				String discount2Label = config.getDiscount2Label();

				if (StringUtils.isNotNullOrEmpty(discount2Label)) {
					discount2LabelTextView.setText(discount2Label);
				}

				Locale locale = LocaleUtil.getCurrent(requireContext());

				discount2TextView.setText(CurrencyUtil.format(discount2, locale));
			} else {
				discount2Layout.setVisibility(View.GONE);
				taxaAdmLayout.setVisibility(View.GONE);
			}

		}

		// Shown only when above zero. The prefix is "Kz " for company codes "0218" and "0224", and
		// "R$ " for the rest. The number is appended with Double's own text form, so 25.5 shows as
		// "R$ 25.5", not as two decimals.
		Double finalPrice = agendaItem.getFinalPrice();
		Log.d("Testando parser", String.valueOf(finalPrice));
		if (finalPrice != null && finalPrice > 0) {
			if (getContext().getResources().getString(R.string.company_code).equals("0218") || getContext().getResources().getString(R.string.company_code).equals("0224") ) {
				String finalPriceString = "Kz " + finalPrice;
				finalPriceTextView.setText(finalPriceString);
			} else {
				String finalPriceString = "R$ " + finalPrice;
				finalPriceTextView.setText(finalPriceString);
			}
		} else {
			finalPriceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the ride off the main thread and hands the result to the views. isSuccess starts true
	 * and becomes false only when the fetch throws.
	 */
	class ShowAgendaItemAsynkTask extends AsyncTask<Void, Void, Void> {

		private boolean isSuccess = true;
		
		private String errorMessage;
		
		/**
		 * Runs on a background thread and touches no views. Any exception is logged and replaced
		 * by a fixed user message.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				GenericRequest genericRequest = new GenericRequest();
				genericRequest.put("code", rideCode);
				agendaItem = TaxifoneServiceClientFactory.create().rideStatus(genericRequest);
			} catch (Exception e) {
				Log.e(LogUtil.getTag(AgendaDetailFragment.class), "erro ao obter dados de corrida", e);
				isSuccess = false;
				errorMessage = "Erro ao obter detalhes do pedido.";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Once the fragment view is destroyed and the task cancelled, the views are left
			// untouched.
			if (isCancelled()) return;
			
			// The order matters: the progress bar is hidden, then the views are filled, then the
			// content is revealed.
			if (isSuccess) {
				progressBar.setVisibility(View.GONE);
				showAgendaItem();
				contentLinearLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
}
