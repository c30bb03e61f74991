/*
 * Declares the Retrofit endpoints the screens call: login, device check, OTP, balance, profile,
 * advertisements, paged customer lists, due EMIs, financers, customer registration and update, EMI
 * status, remarks, the retailer's ad and notifications. Each method returns an unstarted Call that
 * the caller enqueues, and the screen thread gets the reply. The four paged lists share
 * CustomerListResponse, whose nextPage gives the page string to ask for next. update_retailer_ad
 * is multipart, not a form.
 */
package com.dorrilio.lockerkeygen.api;

import app.locker.keygen.model.customer.CustomerListResponse;
import app.model.balance.BalanceResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The locker backend's calls, each a form POST named as the method. The first field, "key", is
 * sent empty by every caller; "request_id" is the caller's timestamp.
 */
public interface ApiService {

    /**
     * Sent before any account is stored, so it carries only username, password and a request id.
     * The Login reply carries the AccountID and AuthToken that later calls send.
     */
    @FormUrlEncoded
    @POST("loginRetailer")
    Call<Replies.Login> loginRetailer(@Field("key") String key, @Field("username") String username,
                                      @Field("password") String password, @Field("request_id") String requestId);

    /**
     * Reports this device for the account: gsf_id, one IMEI, OS and app versions, make and model.
     * No AuthToken or MPIN is sent. AppHelper's VERSION_NAME is the value meant for app_version.
     */
    @FormUrlEncoded
    @POST("retailerDeviceValidate")
    Call<CommonPost> retailerDeviceValidate(@Field("key") String key, @Field("AccountID") String accountId,
                                            @Field("gsf_id") String gsfId, @Field("imei") String imei,
                                            @Field("os_version") String osVersion, @Field("app_version") String appVersion,
                                            @Field("make") String make, @Field("model") String model,
                                            @Field("request_id") String requestId);

    /**
     * Needs only the account and a request id. The Otp reply also returns the otp value itself.
     */
    @FormUrlEncoded
    @POST("get_otp_by_sms")
    Call<Replies.Otp> get_otp_by_sms(@Field("key") String key, @Field("AccountID") String accountId,
                                     @Field("request_id") String requestId);

    /**
     * BalanceResponse carries the balance and the customer count for each status.
     */
    @FormUrlEncoded
    @POST("getRetailerAccountBalance")
    Call<BalanceResponse> getRetailerAccountBalance(@Field("key") String key, @Field("AccountID") String accountId,
                                                    @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                    @Field("request_id") String requestId);

    /**
     * Sends MPIN but no AuthToken.
     */
    @FormUrlEncoded
    @POST("advertisement_show")
    Call<Replies.Advertisement> advertisement_show(@Field("key") String key, @Field("AccountID") String accountId,
                                                   @Field("MPIN") String mpin, @Field("request_id") String requestId);

    /**
     * The Profile reply lists the retailer's details, including the signature field.
     */
    @FormUrlEncoded
    @POST("getRetailerProfile")
    Call<Replies.Profile> getRetailerProfile(@Field("key") String key, @Field("AccountID") String accountId,
                                             @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                             @Field("request_id") String requestId);

    /**
     * Pages travel as strings, starting at "1" as Apply sends it. Retrofit leaves a null field out
     * of the form, so a null financer id is simply not sent.
     */
    @FormUrlEncoded
    @POST("getCustomerListPage")
    Call<CustomerListResponse> getCustomerListPage(@Field("key") String key, @Field("AccountID") String accountId,
                                                   @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                   @Field("page") String page, @Field("financer_id") String financerId,
                                                   @Field("request_id") String requestId);

    /**
     * Paged like getCustomerListPage, with the customer status filter taking the financer's place.
     */
    @FormUrlEncoded
    @POST("getCustomerListByCustomerStatusPage")
    Call<CustomerListResponse> getCustomerListByCustomerStatusPage(@Field("key") String key, @Field("AccountID") String accountId,
                                                                   @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                                   @Field("page") String page, @Field("status") String status,
                                                                   @Field("request_id") String requestId);

    /**
     * Paged the same way; the device filter is sent under lock_status.
     */
    @FormUrlEncoded
    @POST("getCustomerListByDeviceStatusPage")
    Call<CustomerListResponse> getCustomerListByDeviceStatusPage(@Field("key") String key, @Field("AccountID") String accountId,
                                                                 @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                                 @Field("page") String page, @Field("lock_status") String lockStatus,
                                                                 @Field("request_id") String requestId);

    /**
     * Paged the same way, with the search text sent next to the page.
     */
    @FormUrlEncoded
    @POST("getCustomerListSearchPage")
    Call<CustomerListResponse> getCustomerListSearchPage(@Field("key") String key, @Field("AccountID") String accountId,
                                                         @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                         @Field("search") String search, @Field("page") String page,
                                                         @Field("request_id") String requestId);

    /**
     * Takes no page field, and EmiDueListActivity does not read the reply's nextPage.
     */
    @FormUrlEncoded
    @POST("getEmiDueList")
    Call<CustomerListResponse> getEmiDueList(@Field("key") String key, @Field("AccountID") String accountId,
                                             @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                             @Field("request_id") String requestId);

    /**
     * Takes only the key and a date, with no account fields. FinancerListCallback handles its
     * reply.
     */
    @FormUrlEncoded
    @POST("financer_list")
    Call<Replies.Financers> financer_list(@Field("key") String key, @Field("date") String date);

    /**
     * Registers a customer with both IMEIs. CommonPost's response tells whether it succeeded.
     */
    @FormUrlEncoded
    @POST("customerRegistrationByKegen")
    Call<CommonPost> customerRegistrationByKegen(@Field("key") String key, @Field("AccountID") String accountId,
                                                 @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                 @Field("full_name") String fullName, @Field("email") String email,
                                                 @Field("mobile") String mobile, @Field("imei1") String imei1,
                                                 @Field("imei2") String imei2, @Field("request_id") String requestId);

    /**
     * Sends the same fields as registration plus CustomerID, which picks the customer to change.
     */
    @FormUrlEncoded
    @POST("customerRegistrationByKegenUpdate")
    Call<CommonPost> customerRegistrationByKegenUpdate(@Field("key") String key, @Field("AccountID") String accountId,
                                                       @Field("AuthToken") String authToken, @Field("MPIN") String mpin,
                                                       @Field("CustomerID") String customerId,
                                                       @Field("full_name") String fullName, @Field("email") String email,
                                                       @Field("mobile") String mobile, @Field("imei1") String imei1,
                                                       @Field("imei2") String imei2, @Field("request_id") String requestId);

    /**
     * Sets an EMI's status with a pay mode and a date. emi_id comes first here, and no AuthToken
     * or request id is sent.
     */
    @FormUrlEncoded
    @POST("update_emi_status")
    Call<CommonPost> update_emi_status(@Field("emi_id") String emiId, @Field("key") String key,
                                       @Field("AccountID") String accountId, @Field("CustomerID") String customerId,
                                       @Field("MPIN") String mpin, @Field("pay_mode") String payMode,
                                       @Field("date") String date);

    /**
     * Sends a remark alert for one EMI with its amount and date. It carries MPIN but no AuthToken
     * and no request id.
     */
    @FormUrlEncoded
    @POST("send_emi_remark_alert")
    Call<CommonPost> send_emi_remark_alert(@Field("key") String key, @Field("AccountID") String accountId,
                                           @Field("MPIN") String mpin, @Field("emi_id") String emiId,
                                           @Field("amount") String amount, @Field("date") String date);

    /**
     * The image part carries its own name and body, while description and AccountID are named text
     * parts. request_id goes into the URL's query string, not into the body.
     */
    @Multipart
    @POST("update_retailer_ad")
    Call<CommonPost> update_retailer_ad(@Part MultipartBody.Part image, @Part("description") RequestBody description,
                                        @Part("AccountID") RequestBody accountId, @Query("request_id") String requestId);

    /**
     * Besides the account and request id, only a title is sent.
     */
    @FormUrlEncoded
    @POST("send_fcm_retailer_to_customer")
    Call<CommonPost> send_fcm_retailer_to_customer(@Field("key") String key, @Field("AccountID") String accountId,
                                                   @Field("title") String title, @Field("request_id") String requestId);
}
