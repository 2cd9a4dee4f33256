/*
 * Fetches a loan folder's task accounts as a list. The TypeToken carries the List<TaskAccount>
 * type that erasure would otherwise lose, so GSON builds TaskAccount elements.
 */
package repositories;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.reactivex.rxjava3.core.Flowable;
import io.streamloan.streamloan.data.models.TaskAccount;
import repository.Http;

public final class TaskAccountsRepository {
    private TaskAccountsRepository() {
    }

    public static Flowable<List<TaskAccount>> accountsFor(String folderId) {
        return Http.async(() ->
                Http.call("GET", "api/loan-folders/" + folderId + "/task-accounts", null, new TypeToken<List<TaskAccount>>() {}.getType()));
    }
}
