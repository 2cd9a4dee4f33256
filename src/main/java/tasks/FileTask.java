/*
 * Task subtype that also carries a list of approval strings.
 */
package tasks;

import java.util.List;

public class FileTask extends Task {
    private List<String> approvals;

    public List<String> approvals() {
        return approvals;
    }
}
