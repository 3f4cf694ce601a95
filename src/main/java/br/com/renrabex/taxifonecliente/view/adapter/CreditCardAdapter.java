/*
 * Fills list rows with saved credit cards: each row shows the card's alias as its title and a
 * summary built from its network and last digits. Rows are recycled when Android supplies one,
 * otherwise inflated from the layout given to the constructor.
 */
package br.com.renrabex.taxifonecliente.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;

import java.util.List;

public class CreditCardAdapter extends ArrayAdapter<CreditCardValues> {

	private int textViewResourceId;
	/**
	 * Rows are read from this reference rather than through the superclass's getItem.
	 */
	private List<CreditCardValues> items;
	
	public CreditCardAdapter(Context context, int textViewResourceId, List<CreditCardValues> creditCards) {
		super(context, textViewResourceId, creditCards);
		items = creditCards;
		this.textViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflate only when no recycled row is offered.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(textViewResourceId, null);
		}

		CreditCardValues cc = items.get(position);
		
		// The layout must contain both titleTextView and descriptionTextView, or these lookups
		// return null.
		TextView mainTextView = (TextView) view.findViewById(R.id.titleTextView);
		mainTextView.setText(cc.getAlias());
		
		TextView summaryTextView = (TextView) view.findViewById(R.id.descriptionTextView);
		String formatText = getContext().getResources().getString(R.string.ccard_summary);
		// The summary format receives the network first, then the last digits.
		summaryTextView.setText(String.format(formatText, cc.getNetwork(), cc.lastNumberDigits()));
		
		return view;
	}
}
