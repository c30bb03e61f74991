package app.model.emi;

import java.io.Serializable;

/**
 * One EMI of a customer. Status "1" is paid; code is the device's last lock command.
 */
public class EmiModel implements Serializable {
    private String id, amount, date, payDate, status, payMode, code;

    public String getId() { return id; }
    public String getAmount() { return amount; }
    public String getDate() { return date; }
    public String getPayDate() { return payDate; }
    /**
     * This is text, not a number: "1" means paid.
     */
    public String getStatus() { return status; }
    public String getPayMode() { return payMode; }
    public String getCode() { return code; }
}
