/*
 * Groups the typed replies that add a data field to CommonPost's response and message, together
 * with the row types those lists hold. Callers check the inherited response before reading data,
 * as FinancerListCallback does.
 */
package com.dorrilio.lockerkeygen.api;

import app.locker.keygen.model.financer.FinancerModel;
import app.model.advertisement.AdvertisementData;

import java.util.ArrayList;

/**
 * Replies that carry data besides CommonPost's response and message.
 */
public class Replies {

    public static class Login extends CommonPost {
        private ArrayList<Account> data;

        public ArrayList<Account> getData() { return data; }
    }

    public static class Account {
        /**
         * The fields keep the reply's capitalised key names, the same names the app uses as
         * preference keys for the stored account.
         */
        private String AccountID, AuthToken, Fullname, Mobile;

        public String getAccountID() { return AccountID; }
        public String getAuthToken() { return AuthToken; }
        public String getFullname() { return Fullname; }
        public String getMobile() { return Mobile; }
    }

    public static class Otp extends CommonPost {
        /**
         * The OTP value comes back in the reply itself.
         */
        private String otp;

        public String getOtp() { return otp; }
    }

    public static class Profile extends CommonPost {
        private ArrayList<RetailerProfile> data;

        public ArrayList<RetailerProfile> getData() { return data; }
    }

    public static class RetailerProfile {
        /**
         * Every profile field is a String, signature included.
         */
        private String name, mobile, email, distributor, company, address, state, city, signature;

        public String getName() { return name; }
        public String getMobile() { return mobile; }
        public String getEmail() { return email; }
        public String getDistributor() { return distributor; }
        public String getCompany() { return company; }
        public String getAddress() { return address; }
        public String getState() { return state; }
        public String getCity() { return city; }
        public String getSignature() { return signature; }
    }

    public static class Advertisement extends CommonPost {
        private ArrayList<AdvertisementData> data;

        public ArrayList<AdvertisementData> getData() { return data; }
    }

    /**
     * Its list becomes CustomerListActivity.financers, which FinancerSelectListener indexes by
     * spinner position.
     */
    public static class Financers extends CommonPost {
        private ArrayList<FinancerModel> data;

        public ArrayList<FinancerModel> getData() { return data; }
    }
}
