/*
 * Parcelable milestone read from JSON, holding its tasks. statusFor reduces those tasks to one
 * file state for a given user.
 */
package tasks;

import java.util.List;

import accounts.User;
import models.JsonParcelable;

public class Milestone extends JsonParcelable {
    public enum Status { OPEN, CLOSED }

    public static final Creator<Milestone> CREATOR = creator(Milestone.class);

    private String id;
    private String name;
    private Status status;
    private List<Task> tasks;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Status status() {
        return status;
    }

    public List<Task> tasks() {
        return tasks;
    }

    /** ISSUE when a task that the person owns reports an issue. */
    public Task.FileState statusFor(User person) {
        // A null task list, or a user whose id is null, yields OK. One matching task is enough:
        // tasks owned by u1 with states OK then ISSUE give ISSUE for u1.
        if (tasks != null) {
            for (Task task : tasks) {
                if (person.id() != null && person.id().equals(task.ownerId()) && task.fileState() == Task.FileState.ISSUE) {
                    return Task.FileState.ISSUE;
                }
            }
        }
        return Task.FileState.OK;
    }
}
