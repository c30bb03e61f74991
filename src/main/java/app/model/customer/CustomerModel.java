package app.model.customer;

import app.model.emi.EmiModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A customer as the backend lists it: contact, the phone's two IMEIs, policy status ("0"
 * inactive, "1" installed, "2" deactivated, "3" uninstalled) and EMIs. Passed between screens
 * under "CustomerDetails".
 */
public class CustomerModel implements Serializable {
    /**
     * All fields are strings as sent, including dates and price; policyStatus holds the digit
     * codes above as text.
     */
    private String id, fullName, email, mobile, imei, imei2, purchaseDate, code, policyStatus,
            signaturePath, productPrice;
    /**
     * This is serialized with the customer when passed between screens, so EmiModel must stay
     * Serializable too.
     */
    private ArrayList<EmiModel> emis;

    public String getId() { return id; }
    public String getFullName() { return fullName; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public String getImei() { return imei; }
    public String getImei2() { return imei2; }
    public String getPurchaseDate() { return purchaseDate; }
    public String getCode() { return code; }
    public String getPolicyStatus() { return policyStatus; }
    public ArrayList<EmiModel> getEmis() { return emis; }
    public String getSignaturePath() { return signaturePath; }
    public String getProductPrice() { return productPrice; }
}
