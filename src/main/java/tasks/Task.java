/*
 * Parcelable task model that Gson fills by field name: ids of the task, its folder and its owner,
 * plus type, status, flags, file state and a user. Every field has a getter. approved is the only
 * field with a setter, so it alone can change after parsing, for example when an approval is
 * applied locally.
 */
package tasks;

import com.google.gson.annotations.SerializedName;

import accounts.User;
import models.JsonParcelable;

public class Task extends JsonParcelable {
    public enum Type { NONE, DOCUMENT, SMART_FORM }

    public enum Status { DRAFT, OPEN, DONE }

    public enum ApprovalState { MANUALLY_APPROVED, UNAPPROVED }

    public enum FileState { OK, ISSUE }

    /**
     * The Parcelable CREATOR, built from this class by the shared helper.
     */
    public static final Creator<Task> CREATOR = creator(Task.class);

    private String id;
    private String folderId;
    private String name;
    private Type type;
    private Status status;
    private boolean required;
    private boolean approved;
    private String ownerId;
    /**
     * The JSON key is "private", a Java keyword, so the field is bound to that key through
     * SerializedName.
     */
    @SerializedName("private")
    private boolean privateTask;
    private FileState fileState;
    private User person;

    public String id() {
        return id;
    }

    public String folderId() {
        return folderId;
    }

    public String name() {
        return name;
    }

    public Type type() {
        return type;
    }

    public Status status() {
        return status;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String ownerId() {
        return ownerId;
    }

    public boolean isPrivate() {
        return privateTask;
    }

    public FileState fileState() {
        return fileState;
    }

    public User person() {
        return person;
    }
}
