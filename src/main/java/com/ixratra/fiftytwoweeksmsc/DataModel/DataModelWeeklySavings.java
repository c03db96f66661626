/*
 * Plain record of one week's savings entry, with four integer totals and three strings, all public
 * and mutable.
 */
package com.ixratra.fiftytwoweeksmsc.DataModel;

public class DataModelWeeklySavings {
    public int Deposit, TotalDeposit, TotalSavings, TotalBalance;
    public String DueDate, Week, WeekCurrency;

    /**
     * Argument order puts week before dueDate, the reverse of the field declaration.
     */
    public DataModelWeeklySavings(int deposit, int totalDeposit, int totalSavings, int totalBalance, String week, String dueDate, String weekCurrency) {
        Deposit = deposit;
        TotalDeposit = totalDeposit;
        TotalSavings = totalSavings;
        TotalBalance = totalBalance;
        Week = week;
        DueDate = dueDate;
        WeekCurrency = weekCurrency;
    }

    public DataModelWeeklySavings() {
    }
}
