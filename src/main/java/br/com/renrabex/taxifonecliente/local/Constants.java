package br.com.renrabex.taxifonecliente.local;

/**
 * Flags that screens leave for one another while the app runs.
 */
public class Constants {

    /**
     * Set when the company selection is left without OK; the call-taxi screen then clears the
     * request type on resume.
     */
    public static boolean resetCompany;
}
