/*
 * Posts an approval for a task and parses the answer as a Task, whose "type" selects the subclass.
 * The JSON body is built inside the callable, so nothing happens until the Flowable is subscribed.
 */
package repositories;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Flowable;
import repository.Http;
import tasks.Task;

public final class ApprovalRepository {
    private ApprovalRepository() {
    }

    public static Flowable<Task> approve(String taskId, String folderId, boolean required, Task.ApprovalState state) {
        return Http.async(() -> {
            JsonObject approval = new JsonObject();
            approval.addProperty("folderId", folderId);
            approval.addProperty("required", required);
            approval.addProperty("state", state.name());
            return Http.call("POST", "api/tasks/" + taskId + "/approval", approval, Task.class);
        });
    }
}
