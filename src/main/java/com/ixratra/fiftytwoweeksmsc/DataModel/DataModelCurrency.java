/*
 * Holds five public strings describing one currency, set together by the full constructor or field
 * by field after the empty one.
 */
package com.ixratra.fiftytwoweeksmsc.DataModel;

public class DataModelCurrency {
    public String Flag, CountryName, CurrencyName, ISO, Symbol;

    public DataModelCurrency(String flag, String countryName, String currencyName, String ISO, String symbol) {
        Flag = flag;
        CountryName = countryName;
        CurrencyName = currencyName;
        this.ISO = ISO;
        Symbol = symbol;
    }

    public DataModelCurrency() {
    }
}
