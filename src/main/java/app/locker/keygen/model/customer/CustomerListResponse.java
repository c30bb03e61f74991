package app.locker.keygen.model.customer;

import app.model.customer.CustomerModel;

import java.util.ArrayList;

/**
 * One page of customers; nextPage is "" on the last page.
 */
public class CustomerListResponse {
    private String status, message, nextPage;
    private ArrayList<CustomerModel> data;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public ArrayList<CustomerModel> getData() { return data; }
    /**
     * An empty string, not null, marks the last page, so test for "" before asking for more.
     */
    public String getNextPage() { return nextPage; }
}
