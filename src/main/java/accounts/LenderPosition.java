/*
 * Holds a lender's id, code and alias as strings, exposed only through getters.
 */
package accounts;

public class LenderPosition {
    private String lenderId;
    private String lenderCode;
    private String lenderAlias;

    public String getLenderId() {
        return lenderId;
    }

    public String getLenderCode() {
        return lenderCode;
    }

    public String getLenderAlias() {
        return lenderAlias;
    }
}
