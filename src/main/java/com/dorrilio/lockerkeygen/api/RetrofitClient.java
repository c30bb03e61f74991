package com.dorrilio.lockerkeygen.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The backend's address is a setting, the system property
 * lockerkeygen.api.url, and points at this machine unless it is set. Callbacks run on the main
 * thread, as the screens expect.
 */
public class RetrofitClient {

    /**
     * Read once, when the class loads; setting the property after that changes nothing.
     */
    public static final String BASE_URL = System.getProperty("lockerkeygen.api.url", "http://127.0.0.1:8642/");

    private static ApiService apiService;

    /**
     * Synchronized so two first callers build only one client; every later call returns the same
     * instance.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
