/*
 * Holds a file's id, name, approval status and account id, along with a task and an owner that
 * live only in memory. Because it is Serializable, a list of these can travel as an intent extra,
 * which is how ApproveFileActivity receives it.
 */
package io.streamloan.streamloan.data.models;

import java.io.Serializable;

import accounts.User;
import tasks.Task;

public class FileInfo implements Serializable {
    public enum Status { INITIAL, APPROVED, REJECTED }

    private String id;
    private String name;
    private Status status;
    private String accountId;
    /**
     * Java serialization skips transient fields, so task and owner are not part of the serialized
     * form.
     */
    private transient Task task;
    private transient User owner;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Status status() {
        return status;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }
}
