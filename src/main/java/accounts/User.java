/*
 * Models an account holder: name, contact details, status, role, an associated id, invite count
 * and avatar, parcelled through its JsonParcelable superclass. Identity rests on id alone, since
 * equals and hashCode compare only that field.
 */
package accounts;

import java.util.Objects;

import models.JsonParcelable;

public class User extends JsonParcelable {
    public enum Status { ACTIVE, INVITED }

    public enum Role { BORROWER, LENDER, LENDER_ADMIN, REAL_ESTATE_AGENT, THIRD_PARTY_AGENT }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; it comes from the
     * inherited creator helper for User.
     */
    public static final Creator<User> CREATOR = creator(User.class);

    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private Status status;
    private Role role;
    private String associatedId;
    private int invitesSent;
    private String avatar;

    public String id() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        // A missing part drops out: firstName "Ann" with a null lastName gives "Ann " with its
        // trailing space.
        return (firstName == null ? "" : firstName + " ") + (lastName == null ? "" : lastName);
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Status getStatus() {
        return status;
    }

    public Role getRole() {
        return role;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public int getInvitesSent() {
        return invitesSent;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean equals(Object o) {
        // Two users whose ids are both null compare equal, and instanceof lets a subclass instance
        // equal a User with the same id.
        return o instanceof User && Objects.equals(id, ((User) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
