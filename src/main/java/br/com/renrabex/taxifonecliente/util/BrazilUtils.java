/*
 * Knows Brazil's 27 federative units as a map from two-letter code to name. stateExists checks a
 * code against the keys. stateNameToCode scans the names for one matching the given text without
 * regard to case or accents and returns its key.
 */
package br.com.renrabex.taxifonecliente.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class BrazilUtils {

    /**
     * LinkedHashMap keeps insertion order, which is the order stateNameToCode scans, returning the
     * first match.
     */
    private static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("AC", "Acre");
        STATES.put("AL", "Alagoas");
        STATES.put("AP", "Amapá");
        STATES.put("AM", "Amazonas");
        STATES.put("BA", "Bahia");
        STATES.put("CE", "Ceará");
        STATES.put("DF", "Distrito Federal");
        STATES.put("ES", "Espírito Santo");
        STATES.put("GO", "Goiás");
        STATES.put("MA", "Maranhão");
        STATES.put("MT", "Mato Grosso");
        STATES.put("MS", "Mato Grosso do Sul");
        STATES.put("MG", "Minas Gerais");
        STATES.put("PA", "Pará");
        STATES.put("PB", "Paraíba");
        STATES.put("PR", "Paraná");
        STATES.put("PE", "Pernambuco");
        STATES.put("PI", "Piauí");
        STATES.put("RJ", "Rio de Janeiro");
        STATES.put("RN", "Rio Grande do Norte");
        STATES.put("RS", "Rio Grande do Sul");
        STATES.put("RO", "Rondônia");
        STATES.put("RR", "Roraima");
        STATES.put("SC", "Santa Catarina");
        STATES.put("SP", "São Paulo");
        STATES.put("SE", "Sergipe");
        STATES.put("TO", "Tocantins");
    }

    /**
     * True for one of the 27 two-letter codes, in any case.
     */
    public static boolean stateExists(String code) {
        // A null code gives false instead of throwing. Lowercase input is upper-cased first, so
        // "sp" matches "SP".
        return code != null && STATES.containsKey(code.toUpperCase());
    }

    /**
     * "Sao Paulo" or "são paulo" give "SP"; an unknown name gives null.
     */
    public static String stateNameToCode(String name) {
        // A linear scan over the 27 entries, since the map is keyed by code, not by name.
        for (Map.Entry<String, String> state : STATES.entrySet()) {
            if (StringUtils.equalsIgnoreCaseAndAccents(state.getValue(), name)) {
                return state.getKey();
            }
        }
        // Reached when no name matched.
        return null;
    }
}
