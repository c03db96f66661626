/*
 * Plain record of one savings plan: four integer amounts and six strings, all public, set together
 * or left at defaults.
 */
package com.ixratra.fiftytwoweeksmsc.DataModel;

public class DataModelFiftyTwoWeeksTemplate {
    public int Amount, AmountToSave, TotalBalance, TotalSavings;
    public String Currency, EndDate, Goal, ReminderDay, Remarks, UIDRemarks;

    /**
     * Parameters do not follow field order: currency through remarks come between amountToSave and
     * totalBalance, and UIDRemarks is last.
     */
    public DataModelFiftyTwoWeeksTemplate(int amount, int amountToSave, String currency, String endDate, String goal, String reminderDay, String remarks, int totalBalance, int totalSavings, String UIDRemarks) {
        Amount = amount;
        AmountToSave = amountToSave;
        Currency = currency;
        EndDate = endDate;
        Goal = goal;
        ReminderDay = reminderDay;
        Remarks = remarks;
        TotalBalance = totalBalance;
        TotalSavings = totalSavings;
        this.UIDRemarks = UIDRemarks;
    }

    /**
     * Leaves ints at 0 and strings at null until assigned.
     */
    public DataModelFiftyTwoWeeksTemplate() {
    }

}
