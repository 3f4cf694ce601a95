package br.com.renrabex.taxifonecliente;

/**
 * Ids of the bindable variables (what the data binding compiler would generate); 0 means every
 * property of an observable.
 */
public class BR {
    public static final int _all = 0;
    public static final int companySpinnerAdapter = 1;
    public static final int vm = 2;
}
