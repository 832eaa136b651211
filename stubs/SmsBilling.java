/**
 * Stand-in for the operator's premium-SMS billing, which cannot be had here: it sends nothing and
 * answers that no payment went through.
 */
public class SmsBilling {
    /**
     * The billing the purchase screen pays through.
     */
    public static SmsBilling operator = new SmsBilling();

    /**
     * Sends the offer's premium messages; true once the operator has taken the payment.
     */
    public boolean pay(int offerId, int messages) {
        return false;
    }
}
