package com.dorrilio.lockerkeygen.api;

/**
 * The backend's plain reply: response is "success" or "failed", with a message to show.
 */
public class CommonPost {
    /**
     * Callers compare response ignoring case.
     */
    private String response, message;

    public String getResponse() { return response; }
    public String getMessage() { return message; }
}
