package br.com.renrabex.taxifonecliente.service;

import java.util.List;

/**
 * Picks the Google API key to use among the configured ones.
 */
public class GooglePlaceService {

    private static String currentApiKey;

    /**
     * The key that last worked when it is still in the list, else the first; null for no keys.
     */
    public static String getCurrentApiKey(List<String> apiKeyList) {
        if (currentApiKey != null && apiKeyList.contains(currentApiKey)) {
            return currentApiKey;
        }
        return apiKeyList.isEmpty() ? null : apiKeyList.get(0);
    }

    /**
     * Records a key that a Google service just answered with.
     */
    public static void setCurrentApiKey(String apiKey) {
        currentApiKey = apiKey;
    }
}
