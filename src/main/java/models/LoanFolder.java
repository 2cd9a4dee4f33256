/*
 * Holds a loan folder as the backend describes it and as it travels between screens through
 * JsonParcelable. Gson fills the private fields by name, so a field absent from the JSON stays
 * null, zero or false. Most getters return fields as they are; a few turn null into N/A or an
 * empty list. getDisplayName and ownerFor pick a person from the borrower, partner and owner
 * fields.
 */
package models;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import accounts.User;
import io.streamloan.colonialmortgage.R;
import tasks.Milestone;
import tasks.Task;

public class LoanFolder extends JsonParcelable {
    /**
     * Android finds this field by name to rebuild folders from a parcel or bundle.
     */
    public static final Creator<LoanFolder> CREATOR = creator(LoanFolder.class);

    public static class LeadSource {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Permissions {
        private boolean canInteract;

        public boolean canInteract() {
            return canInteract;
        }
    }

    private String id;
    private String title;
    private String description;
    private String guidelines;
    private String status;
    private String note;
    private String loanNumber;
    private double amount;
    /**
     * Unlike amount, price is boxed, so a folder without a price keeps null rather than 0.
     */
    private Double price;
    private long lastActivity;
    private boolean archived;
    private boolean readOnly;
    private int unreadCount;
    private String avatar;
    private String propertyAddress;
    private List<User> borrowers;
    private List<User> lenders;
    private List<User> participants;
    private List<User> partners;
    private User owner;
    private User mortgageAdviser;
    private User loanOfficer;
    private LeadSource leadSource;
    private Permissions permissions;
    private List<Milestone> milestones;
    /**
     * transient keeps selected out of Gson's JSON, so it is not parcelled. Gson builds LoanFolder
     * through its no-argument constructor, so a folder read back from a parcel starts out selected
     * again.
     */
    private transient boolean selected = true;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getGuidelines() {
        return guidelines;
    }

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public double getAmount() {
        return amount;
    }

    public Double getPrice() {
        return price;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPropertyAddress(Context context) {
        return propertyAddress != null ? propertyAddress : context.getString(R.string.na_string);
    }

    /**
     * Prefers the first borrower's name, then the title, then N/A: a folder with no borrowers and
     * the title "Oak St" shows "Oak St".
     */
    public String getDisplayName(Context context) {
        User borrower = getBorrower();
        if (borrower != null) return borrower.getName();
        return title != null ? title : context.getString(R.string.na_string);
    }

    public boolean isSelected() {
        return selected;
    }

    public User getBorrower() {
        // Borrowers are ordered: the first is the borrower and the second is the co-borrower.
        return borrowers != null && !borrowers.isEmpty() ? borrowers.get(0) : null;
    }

    public User getCoBorrower() {
        return borrowers != null && borrowers.size() > 1 ? borrowers.get(1) : null;
    }

    /**
     * Unlike getLenders and partners(), this returns the list as stored, which is null when the
     * JSON had none.
     */
    public List<User> borrowers() {
        return borrowers;
    }

    public List<User> getLenders() {
        return lenders != null ? lenders : Collections.emptyList();
    }

    public List<User> getParticipants() {
        return participants != null ? participants : Collections.emptyList();
    }

    public List<User> partners() {
        return partners != null ? partners : Collections.emptyList();
    }

    public User owner() {
        return owner;
    }

    public User getMortgageAdviser() {
        return mortgageAdviser;
    }

    public User getLoanOfficer() {
        return loanOfficer;
    }

    public LeadSource getLeadSource() {
        return leadSource;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public List<Milestone> milestones() {
        return milestones;
    }

    /** The borrower or partner who owns the task, else the folder's owner. */
    public User ownerFor(Task task) {
        // Borrowers are searched before partners, and the first id match wins. A task whose
        // ownerId matches no one, or is null, gets the folder's owner, which may itself be null.
        for (List<User> people : Arrays.asList(borrowers(), partners())) {
            if (people == null) continue;
            for (User person : people) {
                if (person.id() != null && person.id().equals(task.ownerId())) return person;
            }
        }
        return owner;
    }
}
