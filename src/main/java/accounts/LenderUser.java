/*
 * A User that also carries a list of LenderPosition entries.
 */
package accounts;

import java.util.List;

public class LenderUser extends User {
    private List<LenderPosition> lenderPositions;

    public List<LenderPosition> getLenderPositions() {
        return lenderPositions;
    }
}
