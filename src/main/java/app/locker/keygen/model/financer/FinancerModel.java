package app.locker.keygen.model.financer;

/**
 * A financer that customers' EMIs can be filtered by; the spinner shows its name.
 */
public class FinancerModel {
    private String id, name;

    public String getId() { return id; }

    /**
     * Returns the name, which the spinner shows as the item's text.
     */
    @Override
    public String toString() { return name; }
}
