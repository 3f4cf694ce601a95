/*
 * Shows the route's car types as selectable rows with image, label and price, and highlights the
 * one currently set on the shared CallTaxiRequest. A click on a row sets that car type on the
 * request, records its label in the static checkCarTypeLabel, scrolls the row to the top and
 * redraws every row so the highlight moves. onBindViewHolder picks a price layout from the price
 * type name: fixed or estimated, each with or without discount, a range, or hidden. The show
 * helpers write the title through showPriceTitleWithDiscount and then the formatted amount. The
 * title reads its fixed flag and discount config from the selected car type, not from the row
 * being bound.
 */
package br.com.renrabex.taxifonecliente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RoutePrice;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceType;

import com.bumptech.glide.Glide;

import java.util.List;

public class CarTypesAdapter extends RecyclerView.Adapter<CarTypesAdapter.ViewHolder> {

    /**
     * Set only by the three-argument constructor; used for Glide, string resources and the locale
     * used when formatting prices.
     */
    private Context context;

    private CallTaxiRequest request;

    /**
     * Captured from the request at construction, while the click handler indexes the request's own
     * list, so positions match only while the request still holds this list.
     */
    private List<RouteCarType> routeCarTypes;

    /**
     * Needed to start the smooth scroll on click; it must have a layout manager by then.
     */
    private RecyclerView recyclerView;

    public CarTypesAdapter() {
    }

    public CarTypesAdapter(Context context, CallTaxiRequest request, RecyclerView recyclerView) {
        this.context = context;
        this.request = request;
        this.routeCarTypes = request.getRouteData().getCarTypes();
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.car_type_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        holder.contentLayout.setOnClickListener(v -> {
            // The position is read when the click happens because a recycled holder can be showing
            // a different item than when the listener was attached; none while a redraw is pending.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            RouteCarType routeCarType = request.getRouteData().getCarTypes().get(holder.getAdapterPosition());
            request.setRouteCarType(routeCarType);
            // The field is static, so the label is shared by every adapter instance and outlives
            // this one.
            checkCarTypeLabel = routeCarType.getLabel();

            // SNAP_TO_START lines up the clicked row's top with the top of the list instead of
            // scrolling it only just into view.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(holder.getAdapterPosition());
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);

            // A full redraw is used because both the previously selected row and the new one
            // change their overlays.
            notifyDataSetChanged();
        });

        return holder;
    }

    /**
     * Empty until the first click; the instance getter below returns this same static value.
     */
    public static String checkCarTypeLabel = "";

    public String getCheckCarTypeLabel() {
        return checkCarTypeLabel;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RouteCarType routeCarType = routeCarTypes.get(position);

        String imageUrl = routeCarType.getImageUrl();

        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            // Glide loads the image asynchronously; without a URL the default car icon is set, so
            // a recycled row does not keep the previous car's image.
            Glide.with(context).load(imageUrl).into(holder.carImageView);
        } else {
            holder.carImageView.setImageResource(R.drawable.ic_car);
        }

        holder.titleTextView.setText(routeCarType.getLabel());
        // Reads the first price entry for the request type, so that list must not be empty. For
        // every named price type except hidden, a show helper later overwrites this text.
        holder.priceTextView.setText(String.valueOf(routeCarType.getPrice().getValues(request.getRequestType()).get(0).getPrice()));
        // A missing price or one below 2.0 hides the price text view; a recycled row shows it again.
        if ( routeCarType.getPrice().getValues(request.getRequestType()).get(0).getPrice() == null
        || routeCarType.getPrice().getValues(request.getRequestType()).get(0).getPrice().doubleValue() < 2.0 )
            holder.priceTextView.setVisibility(View.GONE);
        else
            holder.priceTextView.setVisibility(View.VISIBLE);
        // Rows are matched to the selection by type: the selected row drops its opacity overlay
        // and shows the elevation view.
        if (routeCarType.getType().equals(request.getRouteCarType().getType())) {
            holder.opacityView.setVisibility(View.GONE);
            holder.elevationView.setVisibility(View.VISIBLE);
        } else {
            holder.opacityView.setVisibility(View.VISIBLE);
            holder.elevationView.setVisibility(View.GONE);
        }

        RidePrice ridePrice = PaymentService.getMinAndMaxPriceOfCarType(request.getRouteData().getRoute(), routeCarType, request.getRequestType());

        RoutePriceType routePriceType = routeCarType.getPrice().getType();
        // A null or empty name is treated as hidden; a name matching no case leaves
        // estimationLayout with whatever visibility the recycled row last had.
        String name = StringUtils.isNullOrEmpty(routePriceType.getName()) ? RoutePriceType.NAME_HIDDEN : routePriceType.getName();

        switch (name) {
            case RoutePriceType.NAME_FIXED_WITH_DISCOUNT:
                showPriceFixedWithDiscount(ridePrice, holder);
                break;

            case RoutePriceType.NAME_FIXED_WITHOUT_DISCOUNT:
                showPriceFixedWithoutDiscount(ridePrice, holder);
                break;

            case RoutePriceType.NAME_ESTIMATION_WITH_DISCOUNT:
                showPriceEstimationWithDiscount(ridePrice, holder);
                break;

            case RoutePriceType.NAME_ESTIMATION_WITHOUT_DISCOUNT:
                showPriceEstimationWithoutDiscount(ridePrice, holder);
                break;

            case RoutePriceType.NAME_RANGE:
                showPriceRange(ridePrice, holder);
                break;

            case RoutePriceType.NAME_HIDDEN:
                holder.estimationLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return routeCarTypes.size();
    }

    private void showPriceRange(RidePrice ridePrice, ViewHolder holder) {

        Double priceMin, priceMax = null;

        // With a discount the range runs from the discounted price to the full value; without one
        // only a single price is known and priceMax stays null.
        if (ridePrice.hasDiscount()) {
            priceMin = ridePrice.getWithDiscount().doubleValue();
            priceMax = ridePrice.getValue().doubleValue();

        } else {
            priceMin = ridePrice.get().doubleValue();
        }

        // A range always gets the estimated title and no discount text, because both flags are
        // false.
        showPriceTitleWithDiscount(ridePrice, false, false, holder);

        // For example, a discounted 18 and a full 25 show the currency prefix with "18.00 - " and
        // the prefix with "25.00"; equal amounts or no discount show one amount, with the locale's
        // decimal separator.
        if (priceMax == null || priceMax == priceMin.doubleValue()) {
            holder.priceTextView.setText(String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+"%.2f", priceMin));

        } else {

            holder.priceTextView.setText(String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+"%.2f - "+getContext().getResources().getString(R.string.RS)+"%.2f", priceMin, priceMax));
        }

        holder.estimationLayout.setVisibility(View.VISIBLE);
    }

    private void setPriceFixed(Double price, String variation, ViewHolder holder) {
        // A non-empty variation adds a small red flag after the amount: VARIATION_B1 gives
        // flag_one and any other value gives flag_two.
        if (!StringUtils.isNullOrEmpty(variation)) {
            String flag = variation.equals(RidePrice.VARIATION_B1) ? getContext().getString(R.string.flag_one) : getContext().getString(R.string.flag_two);
            String simpleSpanned = "%.2f <small><font color='#FF0000'>(%s)</font></small>";
            // The price and flag are formatted into HTML first, and Html.fromHtml then turns the
            // markup into styled text.
            Spanned priceInfo = Html.fromHtml(String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+simpleSpanned, price, flag));
            holder.priceTextView.setText(priceInfo);
        } else {
            String priceString = String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+"%.2f", price);
            holder.priceTextView.setText(priceString);
        }
    }

    private void showPriceFixedWithDiscount(RidePrice ridePrice, ViewHolder holder) {
        showPriceTitleWithDiscount(ridePrice, true, true, holder);
        // The with-discount and without-discount fixed variants differ only in the flag passed to
        // get and in whether the title may mention the discount.
        setPriceFixed(ridePrice.get(true).doubleValue(), ridePrice.getVariation(), holder);
        holder.estimationLayout.setVisibility(View.VISIBLE);
    }

    private void showPriceFixedWithoutDiscount(RidePrice ridePrice, ViewHolder holder) {
        showPriceTitleWithDiscount(ridePrice, true, false, holder);
        setPriceFixed(ridePrice.get(false).doubleValue(), ridePrice.getVariation(), holder);
        holder.estimationLayout.setVisibility(View.VISIBLE);
    }

    private void showPriceEstimationWithDiscount(RidePrice ridePrice, ViewHolder holder) {
        showPriceTitleWithDiscount(ridePrice, false, true, holder);
        // Both estimation variants print ridePrice.get(); only their titles differ.
        holder.priceTextView.setText(String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+"%.2f", ridePrice.get()));
        holder.estimationLayout.setVisibility(View.VISIBLE);
    }

    private void showPriceEstimationWithoutDiscount(RidePrice ridePrice, ViewHolder holder) {
        showPriceTitleWithDiscount(ridePrice, false, false, holder);
        holder.priceTextView.setText(String.format(LocaleUtil.getCurrent(getContext()), getContext().getResources().getString(R.string.RS)+"%.2f", ridePrice.get()));
        holder.estimationLayout.setVisibility(View.VISIBLE);
    }

    private void showPriceTitleWithDiscount(RidePrice ridePrice, boolean showPriceFixed, boolean showValueWithDiscount, ViewHolder holder) {

        // Taken from the selected car type on the request, so every row's title uses the
        // selection's fixed flag and discount config.
        RoutePrice routePrice = request.getRouteCarType().getPrice();
        
        String discount = "";
        // With the discount amount shown, the title gets the formatted discount, prefixed with "up
        // to" text when a discount step exists. Otherwise it gets only the generic with_discount
        // text. Both need showValueWithDiscount and a discount, or the text stays empty.
        boolean showDiscountValue = PaymentService.showDiscountValue(routePrice.getDiscountConfig());

        if (showDiscountValue) {

            String formattedDiscount = PaymentService.formatDiscountValue(ridePrice.getDiscountString(), getContext());
            Log.d("DiscountInfo", "Formatted Discount: " + formattedDiscount);

            if (showValueWithDiscount) {
                if (ridePrice.hasDiscount()) {
                    String upTo = ridePrice.getDiscountStep() != null ? getContext().getString(R.string.discount_description_up_to) : "";
                    discount = getContext().getString(R.string.price_title_discount, upTo, formattedDiscount, "");
                }
            }

        } else if (showValueWithDiscount) {
            if (ridePrice.hasDiscount()) {
                discount = String.format("%s", getContext().getString(R.string.with_discount, ""));
            }
        }

        // The fixed title needs both the caller's request and a fixed price. For example,
        // showPriceFixedWithoutDiscount on a price that is not fixed still gets the estimated
        // title.
        int idString = (showPriceFixed && routePrice.isFixed()) ? R.string.price_title_fixed : R.string.price_title_estimated;
        String priceTitle = getContext().getString(idString, discount);
        // Parsed as HTML so that markup in the title resources is rendered.
        holder.priceTitleTextView.setText(Html.fromHtml(priceTitle));

        // Only when the company_code resource equals this one code: the title turns red for fixed
        // prices and black otherwise.
        if (getContext().getResources().getString(R.string.company_code).equals("0011")) {
            holder.priceTitleTextView.setTextColor(routePrice.isFixed() ? Color.RED : Color.BLACK);
        }
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Holds the views of one car_type_item row, looked up once here so that binding does not
     * repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLayout;
        public ImageView carImageView;
        public TextView titleTextView;
        public LinearLayout estimationLayout;
        public TextView priceTitleTextView;
        public TextView priceTextView;
        public View elevationView;
        public View opacityView;

        public ViewHolder(View itemView) {
            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
            carImageView = (ImageView) itemView.findViewById(R.id.carImageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            estimationLayout = (LinearLayout) itemView.findViewById(R.id.estimationLayout);
            priceTitleTextView = (TextView) itemView.findViewById(R.id.priceTitleTextView);
            priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);
            elevationView = itemView.findViewById(R.id.elevationView);
            opacityView = itemView.findViewById(R.id.opacityView);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
