/*
 * Static helpers that sort payment type labels into kinds and turn route price values and discount
 * settings into display text and RidePrice objects. Each label check takes either a raw string or
 * a RoutePriceValue, and a null RoutePriceValue gives false. The discount helpers combine a
 * RouteDiscountConf with one price value. getMinAndMaxPriceOfCarType reduces a car type's price
 * list to its cheapest and dearest entries.
 */
package br.com.renrabex.taxifonecliente.service;

import android.content.Context;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RouteDetails;
import br.com.renrabex.taxifonecliente.valueobject.RouteDiscountConf;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceType;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PaymentService {

    public static boolean isPaymentCreditCard(String value) {
        // True when the value matches any of six fixed Portuguese and English labels through
        // StringUtils.equalsIgnoreCaseAndAccents.
        return  StringUtils.equalsIgnoreCaseAndAccents(value, "cartao app")
                || StringUtils.equalsIgnoreCaseAndAccents(value, "cartao de credito")
                || StringUtils.equalsIgnoreCaseAndAccents(value, "card app")
                || StringUtils.equalsIgnoreCaseAndAccents(value, "card-app")
                || StringUtils.equalsIgnoreCaseAndAccents(value, "credit card")
                || StringUtils.equalsIgnoreCaseAndAccents(value, "credit-card");
    }

    public static boolean isPaymentCreditCard(RoutePriceValue routePriceValue) {
        if(routePriceValue == null){
            return false;
        }
        return isPaymentCreditCard(routePriceValue.getType());
    }

    public static boolean isPaymentBoleto(String value, Context context) {
        // Matches the localized boleto or voucher strings of the current resources, ignoring case.
        // value must not be null, because equalsIgnoreCase is called on it.
        String boleto = context.getResources().getString(R.string.boleto);
        String voucher = context.getResources().getString(R.string.voucher);
        return value.equalsIgnoreCase(boleto) || value.equalsIgnoreCase(voucher);
    }

    public static boolean isPaymentBoleto(RoutePriceValue routePriceValue, Context context) {
        if(routePriceValue == null) {
            return false;
        }
        return isPaymentBoleto(routePriceValue.getType(), context);
    }

    public static boolean isPaymentPaypal(String value) {
        // The constant is the receiver of equalsIgnoreCase, so a null value gives false. The
        // e-ticket check works the same way.
        return "paypal".equalsIgnoreCase(value);
    }

    public static boolean isPaymentPaypal(RoutePriceValue routePriceValue) {
        if(routePriceValue == null) {
            return false;
        }
        return isPaymentPaypal(routePriceValue.getType());
    }

    public static boolean isPaymentEticket(String value) {
        return "e-ticket".equalsIgnoreCase(value);
    }

    public static boolean isPaymentEticket(RoutePriceValue routePriceValue) {
        if(routePriceValue == null) {
            return false;
        }
        return isPaymentEticket(routePriceValue.getType());
    }

    public static boolean isCreditCardIpagTokenEnabled(ConfigResponse config) {
        // Needs both a non-empty iPag auth value and the card-token flag to be true. config must
        // not be null.
        return !StringUtils.isNullOrEmpty(config.getIpagAuth())
                && config.useIpagCardToken();
    }

    /**
     * Dependendo da selecao anterior a descricao do preco ira expecificar se esse preco eh para 'particular' ou para 'empresa'
     * */
    public static String getPriceDescription(CallTaxiRequest request){
        // The request, its car type and its price must all be set. Any other request type, or an
        // empty label, gives an empty string. A label gets a trailing space so it can lead the
        // price text; for example, a company label "Empresa" gives "Empresa ".
        RoutePriceType routePriceType = request.getRouteCarType().getPrice().getType();
        String description = "";
        if(!LangUtil.isNullOrEmpty(request.getRequestType()) && request.getRequestType().equals("particular")){
            description = routePriceType.getLabelParticular();
        }else if(!LangUtil.isNullOrEmpty(request.getRequestType()) && request.getRequestType().equals("empresa")){
            description = routePriceType.getLabelCompany();
        }
        return (!LangUtil.isNullOrEmpty(description)) ? description + " " : "";
    }

    public static String formatDiscountValue(String discountValue, Context context) {
        Locale locale = LocaleUtil.getCurrent(context);
        if (StringUtils.isNullOrEmpty(discountValue)) {
            return "";
        } else if (locale.getLanguage().equals(new Locale("pt").getLanguage())) {
            return discountValue.replace(".", ",");
        } else {
            return discountValue;
        }
    }

    public static String getDiscountDescription(boolean hasDiscount, boolean hasDiscountStep, String priceWithDiscount, RouteDiscountConf discountConf, Context context) {
        String message = "";
        // An invalid discounted price gives an empty message before discountConf is read.
        if (!RidePrice.isDiscountValid(priceWithDiscount)) {
            return message;
        }
        if (hasDiscount) {
            // When hasDiscount is true, discountConf must not be null; the hasDiscount helper
            // below ensures this.
            if (discountConf.isShowValue()) {
                // The "up to" prefix appears only for stepped discounts.
                String priceText = hasDiscountStep ? String.format("%s", context.getString(R.string.discount_description_up_to)) : "";
                String formatDiscount = PaymentService.formatDiscountValue(priceWithDiscount, context);
                message = context.getString(R.string.discount_description, priceText, formatDiscount);
            } else {
                message = context.getString(R.string.with_discount, "");
            }
        } else {
            // No discount and no config gives an empty message.
            if (discountConf != null) {
                message = context.getString(R.string.without_discount);
            }
        }
        return message;
    }

    public static RidePrice toRidePrice(RoutePriceValue priceValue) {
        // The argument order is label, price, discounted price, discount, step, then a null
        // variation.
        return new RidePrice(priceValue.getLabel(), priceValue.getPrice(),
                priceValue.getPriceWithDiscount(), priceValue.getDiscount(), priceValue.getDiscountStep(), null);
    }

    public static boolean hasDiscount(RouteDiscountConf discountConf, RoutePriceValue priceWithDiscount) {
        return discountConf != null && priceWithDiscount != null && priceWithDiscount.hasDiscount();
    }

    public static boolean showDiscountValue(RouteDiscountConf discountConf) {
        return discountConf != null && discountConf.isShowValue();
    }

    public static boolean discountsAreTheSame(List<RoutePriceValue> priceValues) {
        // Each discount is wrapped in Optional so that nulls count as one distinct value.
        // Discounts 10 and 10 give true, while 10, 10 and null make a set of two and give false.
        // An empty or null list gives false.
        return priceValues != null && !priceValues.isEmpty() &&
            Stream.of(priceValues).map(priceValue -> Optional.ofNullable(priceValue.getDiscount())).collect(Collectors.toSet()).size() == 1;
    }

    public static RidePrice getMinAndMaxPriceOfCarType(RouteDetails route, RouteCarType carType, String key) {
        List<RoutePriceValue> priceValues = carType.getPrice().getValues(key);

        List<RoutePriceValue> priceValuesSorted = Stream.of(priceValues)
                .sorted((item1, item2) -> {
                    if (item1 != null && item2 != null) {
                        return (item1.getPriceWithDiscount() != null ? item1.getPriceWithDiscount() : item1.getPrice())
                            .compareTo(
                            item2.getPriceWithDiscount() != null ? item2.getPriceWithDiscount() : item2.getPrice());
                    } else {
                        return 0;
                    }
                })
                .collect(Collectors.toList());

        // The list must not be empty. The min uses the cheapest entry's effective price, and the
        // max uses the dearest entry's base price.
        RoutePriceValue minPriceValue = priceValuesSorted.get(0);
        BigDecimal minPrice = minPriceValue.getPriceWithDiscount() != null ? minPriceValue.getPriceWithDiscount() : minPriceValue.getPrice();
        RoutePriceValue maxPriceValue = priceValuesSorted.get(priceValuesSorted.size() - 1);
        BigDecimal maxPrice = maxPriceValue.getPrice();
        // The max goes into the price slot and the min into the discounted slot, together with the
        // cheapest entry's label, discount and step. For example, A at 20 discounted to 15 and B
        // at 30 give min 15, max 30 and A's label.
        return new RidePrice(minPriceValue.getLabel(), maxPrice, minPrice,
                minPriceValue.getDiscount(), minPriceValue.getDiscountStep(), route.getVariation());
    }

    public static boolean discountEnabled(RouteDiscountConf discountConf) {
        // Any non-null config counts as enabled, whatever its contents.
        return discountConf != null;

    }

}
