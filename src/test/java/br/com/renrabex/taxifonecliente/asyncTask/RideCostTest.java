package br.com.renrabex.taxifonecliente.asyncTask;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Address;

import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.service.CostMaxPriceCalculator;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RideCostTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * These are the tariffs behind every local price below. Flag 1 runs from 6:00 and flag 2 from
     * 20:00, the start fee is 4.0 for cars and 1.0 for motorcycles, and the minimum is 6.0. The
     * expected totals match the per-km sum multiplied by the factor 1.1. Gson accepts the unquoted
     * keys and single quotes because fromJson reads leniently.
     */
    private static final ConfigResponse CONFIG = new Gson().fromJson("{tarifa_bandeirada: '4.0', tarifa_km_b1: '2.30',"
            + " tarifa_km_b2: '3.43', tarifa_moto_bandeirada: '1.0', tarifa_moto_km_b1: '1.5', tarifa_moto_km_b2: '2.0',"
            + " tarifa_fator: '1.1', tarifa_bandeira1_inicio: '6:00', tarifa_bandeira2_inicio: '20:00', ride_cost_min: '6.0',"
            + " ride_cost_min_w_disc: '8.0', desconto_valor: '5%', moto_taxi: '1', taxi_especial: 'Moto-Táxi',"
            + " tarifa_cidade: 'São Paulo|Guarulhos', tarifa_estado: 'SP', ride_cost: 'fixed_with_discount',"
            + " ride_cost_descr_particular: 'Particular', forma_pgto: 'Dinheiro|Cartao App', forma_pgto_empresa: 'Voucher'}",
            ConfigResponse.class);

    /**
     * Prices a ride synchronously, without execute, on today's date at the given hour, with the
     * time fixed at 20 minutes. The expected values below all work out from distance, flag and
     * vehicle alone.
     */
    private RidePrice localPrice(double km, int hour, boolean motorcycle) {
        CallTaxiRequest request = new CallTaxiRequest();
        Calendar when = Calendar.getInstance();
        // Only HOUR_OF_DAY is changed and the minutes keep the current clock, which never moves 10
        // or 22 across the 6:00 or 20:00 boundaries.
        when.set(Calendar.HOUR_OF_DAY, hour);
        request.setDate(when.getTime());
        request.setTaxiEspecial(motorcycle);
        LocalCalculateRideCostAsyncTask task = new LocalCalculateRideCostAsyncTask(context, CONFIG);
        task.setCallTaxiRequest(request).setDistanceAndTime(km, 20);
        return task.getPrice();
    }

    @Test
    public void localPriceFollowsTheFlagOfTheHourTheMotorcycleTariffAndTheMinimum() {
        // Worked example by day under flag 1: (4.0 + 10 × 2.30) × 1.1 = 29.70. Taking 5% off gives
        // 28.215, which is expected as 28.22.
        RidePrice day = localPrice(10, 10, false);
        assertEquals(new BigDecimal("29.70"), day.getValue());
        assertEquals(new BigDecimal("28.22"), day.getWithDiscount());
        assertEquals(RidePrice.VARIATION_B1, day.getVariation());
        // At 22:00 flag 2 applies, so the price is (4.0 + 10 × 3.43) × 1.1 = 42.13.
        RidePrice night = localPrice(10, 22, false);
        assertEquals(new BigDecimal("42.13"), night.getValue());
        assertEquals(RidePrice.VARIATION_B2, night.getVariation());
        // The motorcycle tariff gives (1.0 + 10 × 1.5) × 1.1 = 17.60.
        assertEquals(new BigDecimal("17.60"), localPrice(10, 10, true).getValue());
        // Half a kilometre gives (4.0 + 0.5 × 2.30) × 1.1 ≈ 5.67, which is below ride_cost_min, so
        // 6.00 is expected.
        RidePrice shortRide = localPrice(0.5, 10, false);
        assertEquals(new BigDecimal("6.00"), shortRide.getValue());
        // the discounted price never exceeds the price, even below the minimum with discount
        assertEquals(new BigDecimal("6.00"), shortRide.getWithDiscount());
    }

    /**
     * Builds full route data for an origin in the given city, at 10:00 and 10 km, with the
     * estimation dialog turned off. The one-element array carries the result out of the lambda,
     * and await polls it until it is set.
     */
    private RouteData localRouteData(String city) throws Exception {
        new PropertiesUpdater("0001", "201", context).updateIfNeeded();
        Address origin = new Address(Locale.US);
        origin.setSubAdminArea(city);
        origin.setAdminArea("SP");
        CallTaxiRequest request = new CallTaxiRequest();
        Calendar tenOClock = Calendar.getInstance();
        tenOClock.set(Calendar.HOUR_OF_DAY, 10);
        request.setDate(tenOClock.getTime());
        RouteData[] result = new RouteData[1];
        new LocalCalculateRideCostAsyncTask(context, CONFIG).setCallTaxiRequest(request).setOriginAddress(origin)
                .setDistanceAndTime(10.0, 20).setShowEstimationDialog(false)
                .setOnSuccess(task -> result[0] = task.getRouteData()).execute();
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void anOriginOutsideTheStandardCitiesTakesTheCitysDiscountFromTheServer() throws Exception {
        // The lower-case 'são paulo' still counts as a standard city from tarifa_cidade. The card
        // value gets the local 28.22, and no /originNonStandard request reaches the server.
        RoutePriceValue standard = localRouteData("são paulo").getCarTypes().get(0).getPrice().getValues("particular").get(1);
        assertEquals("Cartao App", standard.getType());
        assertEquals(new BigDecimal("28.22"), standard.getPriceWithDiscount());
        assertNull(standIn.server.received.get("/originNonStandard"));

        // Campinas is not in tarifa_cidade, so its discount, labels and company payment type come
        // from the server's answer rather than from CONFIG.
        RouteCarType campinas = localRouteData("Campinas").getCarTypes().get(0);
        assertEquals(new BigDecimal("27.70"), campinas.getPrice().getValues("particular").get(0).getPriceWithDiscount());
        assertEquals("Campinas particular", campinas.getPrice().getType().getLabelParticular());
        assertEquals("Desconto Campinas", campinas.getPrice().getDiscountConfig().getLabel());
        assertEquals("Voucher", campinas.getPrice().getValues("empresa").get(0).getType());
    }

    @Test
    public void aLinksEstimateIsPricedWithoutTheNetwork() {
        // The server is stopped first, so the price below has to come from the calculators alone.
        standIn.server.stop();
        CostMaxPriceCalculator calculator = new CostMaxPriceCalculator();
        calculator.setCostMin(20.0);
        LocalCalculateRideCostAsyncTask task = new LocalCalculateRideCostAsyncTask(context, CONFIG);
        // 150 / 60 is integer division and gives 2 minutes, which is what the last assertion
        // checks.
        task.setCallTaxiRequest(new CallTaxiRequest()).setDistanceAndTime(7.5, 150 / 60);
        // One calculator serves both car and motorcycle, and the task keeps that same object.
        // Changing the calculator after this call therefore changes the next getPrice.
        task.setCarCalculator(calculator);
        task.setMotorcycleCalculator(calculator);
        // With only a minimum of 20.0 the price is that minimum; once a maximum of 30.0 is set,
        // the price becomes 30.0.
        assertEquals(20.0, task.getPrice().get().doubleValue(), 0.001);
        calculator.setCostMax(30.0);
        assertEquals(30.0, task.getPrice().get().doubleValue(), 0.001);
        assertEquals(7.5, task.getDistanceAndTime().distanceInKm, 0.001);
        assertEquals(2, task.getDistanceAndTime().timeInMinutes);
    }

    /**
     * Asks the remote task for route data between two fixed points, passing the coupon as given
     * (null for none), and waits for the onSuccess result.
     */
    private RouteData remoteRouteData(String coupon) throws Exception {
        new PropertiesUpdater("0001", "201", context).updateIfNeeded();
        Address origin = new Address(Locale.US);
        origin.setLatitude(-23.5505);
        origin.setLongitude(-46.6333);
        Address destination = new Address(Locale.US);
        destination.setLatitude(-23.5874);
        destination.setLongitude(-46.6576);
        RouteData[] result = new RouteData[1];
        new RemoteCalculateRideCostAsyncTask(context, CONFIG).setCallTaxiRequest(new CallTaxiRequest())
                .setOriginAddress(origin).setDestinationAddress(destination).setCoupon(coupon)
                .setOnSuccess(task -> result[0] = task.getRouteData()).execute();
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void remoteRouteDataCarriesDiscountsAndChecksTheCoupon() throws Exception {
        RouteData routeData = remoteRouteData(null);
        assertTrue(routeData.getRoute().getDistanceInKm() > 5);
        // Without a coupon, the validity is null rather than false.
        assertNull(routeData.getCouponValid());
        RouteCarType common = routeData.getCarTypes().get(0);
        RoutePriceValue card = common.getPrice().getValues("particular").get(1);
        assertEquals("Cartao App", card.getType());
        // Discount steps rise by 5 up to 20. The price with discount is then price × 0.8, which is
        // the full 20% step.
        assertEquals(Arrays.asList(0.0, 5.0, 10.0, 15.0, 20.0), card.getDiscountSteps());
        assertEquals(card.getPrice().doubleValue() * 0.8, card.getPriceWithDiscount().doubleValue(), 0.01);
        assertEquals(Arrays.asList("Voucher", "e-Ticket"), Arrays.asList(common.getPrice().getValues("empresa").get(0).getType(),
                common.getPrice().getValues("empresa").get(1).getType()));

        // A coupon the server accepts is marked valid and raises the card discount to 35%. An
        // unknown coupon is marked false and carries the server's message.
        RouteData withCoupon = remoteRouteData("bemvindo");
        assertTrue(withCoupon.getCouponValid());
        assertEquals("35%", withCoupon.getCarTypes().get(0).getPrice().getValues("particular").get(1).getDiscount());
        RouteData refused = remoteRouteData("XYZ");
        assertFalse(refused.getCouponValid());
        assertEquals("Cupom inválido.", refused.getCouponMessage());
    }

    /**
     * Builds a particular-kind price value. A null withDiscount leaves the discounted price unset,
     * which gives discountsAreTheSame a value that has no discount.
     */
    private static RoutePriceValue value(String price, String withDiscount, String discount) {
        RoutePriceValue value = new RoutePriceValue().setPrice(new BigDecimal(price)).setDiscount(discount)
                .setPriceWithDiscount(withDiscount == null ? null : new BigDecimal(withDiscount));
        value.setKind(RoutePriceValue.KIND_PARTICULAR);
        return value;
    }

    @Test
    public void paymentRulesAndDiscountSteps() throws Exception {
        RouteData routeData = remoteRouteData(null);
        RouteCarType carType = routeData.getCarTypes().get(0);
        List<RoutePriceValue> values = carType.getPrice().getValues("particular");
        // The range spans the lowest price with discount, here the card value at index 1, and the
        // highest plain price, the value at index 0.
        RidePrice minAndMax = PaymentService.getMinAndMaxPriceOfCarType(routeData.getRoute(), carType, "particular");
        assertEquals(values.get(1).getPriceWithDiscount(), minAndMax.getWithDiscount());
        assertEquals(values.get(0).getPrice(), minAndMax.getValue());

        CallTaxiRequest request = new CallTaxiRequest();
        request.setRouteCarType(carType);
        request.setRequestType("empresa");
        // The company request type gives 'Empresa ' with a trailing space, and a null type gives
        // an empty string.
        assertEquals("Empresa ", PaymentService.getPriceDescription(request));
        request.setRequestType(null);
        assertEquals("", PaymentService.getPriceDescription(request));
        // With both flags true the text reads 'até … de desconto', and with both false it reads
        // 'sem desconto'. With a null discount config and '0%', the text is empty.
        assertEquals("(até 10.5 de desconto)", PaymentService.getDiscountDescription(true, true, "10.5",
                carType.getPrice().getDiscountConfig(), context));
        assertEquals("(sem desconto)", PaymentService.getDiscountDescription(false, false, "10%",
                carType.getPrice().getDiscountConfig(), context));
        assertEquals("", PaymentService.getDiscountDescription(true, false, "0%", null, context));

        // A list where every value has the same discount gives true; one value with no discount
        // makes it false.
        assertTrue(PaymentService.discountsAreTheSame(Arrays.asList(value("10", "9", "10%"), value("20", "18", "10%"))));
        assertFalse(PaymentService.discountsAreTheSame(Arrays.asList(value("10", "9", "10%"), value("20", null, null))));
        RoutePriceValue stepped = value("50", null, "10");
        // Steps rise by 3 from 0 and stop at the discount. Since 10 is not a multiple of 3, it is
        // appended after 9; when the discount is 9, it already ends the list and is not repeated.
        stepped.setDiscountStep(3.0);
        assertEquals(Arrays.asList(0.0, 3.0, 6.0, 9.0, 10.0), stepped.getDiscountSteps());
        stepped.setDiscount("9");
        assertEquals(Arrays.asList(0.0, 3.0, 6.0, 9.0), stepped.getDiscountSteps());
    }
}
