package br.com.renrabex.taxifonecliente.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.renrabex.taxifonecliente.util.LangUtil;

/**
 * A company the account may call a taxi for, with its tree of levels, units, departments and cost
 * centres and its two extra fields (a label, and the values to choose from when given).
 */
public class Company {

    @SerializedName("id")
    private String id;
    @SerializedName("nome")
    private String name;
    @SerializedName("extra1")
    private String extra1;
    @SerializedName("extra1List")
    private List<String> extra1List;
    @SerializedName("extra2")
    private String extra2;
    @SerializedName("extra2List")
    private List<String> extra2List;
    @SerializedName("niveis1")
    private List<Level1> levels1;

    /**
     * Reads the login's "empresas" JSON as the account stores it (single-quoted, read leniently);
     * empty when there is none.
     */
    public static List<Company> parseCompanies(String json) {
        if (LangUtil.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }
        List<Company> companies = new Gson().fromJson(json, new TypeToken<List<Company>>() { }.getType());
        return companies != null ? companies : new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The label of the first extra field; empty when the company has none.
     */
    public String getExtra1() {
        return extra1;
    }

    public List<String> getExtra1List() {
        return extra1List;
    }

    public String getExtra2() {
        return extra2;
    }

    public List<String> getExtra2List() {
        return extra2List;
    }

    public boolean isShowExtra1() {
        return !LangUtil.isNullOrEmpty(extra1);
    }

    public boolean isShowExtra2() {
        return !LangUtil.isNullOrEmpty(extra2);
    }

    public List<Level1> getLevels1() {
        return levels1 != null ? levels1 : Collections.<Level1>emptyList();
    }

    /**
     * Every unit under the company's levels.
     */
    public List<Unit> getUnits() {
        List<Unit> units = new ArrayList<>();
        for (Level1 level1 : getLevels1()) {
            for (Level2 level2 : level1.getLevels2()) {
                units.addAll(level2.getUnits());
            }
        }
        return units;
    }

    /**
     * Every cost centre under the company's units.
     */
    public List<String> getCostCenters() {
        List<String> costCenters = new ArrayList<>();
        for (Unit unit : getUnits()) {
            for (Department department : unit.getDepartments()) {
                costCenters.addAll(department.getCostCenters());
            }
        }
        return costCenters;
    }

    @Override
    public String toString() {
        return name;
    }
}
