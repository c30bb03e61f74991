/*
 * Holds the balance reply: a status, a message and a list of Data entries. Each entry has the
 * balance and the customer count for each status.
 */
package app.model.balance;

import java.util.ArrayList;

/**
 * The retailer's balance and the count of customers in each status.
 */
public class BalanceResponse {
    private String status, message;
    /**
     * The counts arrive as a list, even for a single account.
     */
    private ArrayList<Data> data;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public ArrayList<Data> getData() { return data; }

    public static class Data {
        /**
         * Every count is a String, so it must be parsed before any arithmetic.
         */
        private String balance, inactive, install, locked, unlocked, deactivated, uninstall;

        public String getBalance() { return balance; }
        public String getInactive() { return inactive; }
        public String getInstall() { return install; }
        public String getLocked() { return locked; }
        public String getUnlocked() { return unlocked; }
        public String getDeactivated() { return deactivated; }
        public String getUninstall() { return uninstall; }
    }
}
