/*
 * Static calls for loan folders, LOS systems and lender positions on the server. Each method
 * builds its request inside a lambda handed to Http.async, and the Flowable that Http.async
 * returns is the method's result. Folder paths start from FOLDERS, and item paths add "/" and the
 * folder id. getLoanFolders reads one reply and builds both a page object and the item list from
 * it.
 */
package repository;

import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import accounts.LenderPosition;
import chat.ChatRepository;
import io.reactivex.rxjava3.core.Flowable;
import models.JsonParcelable;
import models.LoanFolder;
import models.LosSystem;
import responses.LoanFolderPage;
import tb.Chat;

public final class LoanRepository {
    /**
     * Item paths add "/" and an id, so id "f1" gives "api/loan-folders/f1".
     */
    private static final String FOLDERS = "api/loan-folders";

    /**
     * Only static members, so instances are never created.
     */
    private LoanRepository() {
    }

    public static Flowable<Boolean> deleteRenneRo(String id) {
        // The result is the "deleted" boolean from the JSON reply, not a folder.
        return Http.async(() ->
                Http.<JsonObject>call("DELETE", FOLDERS + "/" + id, null, JsonObject.class).get("deleted").getAsBoolean());
    }

    /** The folder, with its chat from ChatRepository's cache (null when there is none). */
    public static Flowable<Pair<LoanFolder, Chat>> getRenneRo(String id) {
        // Both lookups run inside the same lambda, the folder request first and then the cached
        // chat lookup.
        return Http.async(() -> new Pair<>(
                Http.<LoanFolder>call("GET", FOLDERS + "/" + id, null, LoanFolder.class),
                ChatRepository.findChatForRenneRo(id)));
    }

    public static Flowable<Pair<LoanFolderPage, List<LoanFolder>>> getLoanFolders(boolean includeArchived) {
        return Http.async(() -> {
            // With includeArchived false the path becomes "api/loan-folders?archived=false".
            JsonObject page = Http.call("GET", FOLDERS + "?archived=" + includeArchived, null, JsonObject.class);
            // The anonymous TypeToken subclass keeps the List<LoanFolder> element type, which a
            // plain class literal would lose to erasure.
            List<LoanFolder> items = JsonParcelable.GSON.fromJson(page.get("items"), new TypeToken<List<LoanFolder>>() {}.getType());
            // The same JsonObject is parsed a second time as LoanFolderPage, so paging flags such
            // as lastPage come from the reply's top level.
            return new Pair<>(JsonParcelable.GSON.fromJson(page, LoanFolderPage.class), items);
        });
    }

    public static Flowable<List<LosSystem>> getLosSystems() {
        return Http.async(() -> Http.call("GET", "api/los-systems", null, new TypeToken<List<LosSystem>>() {}.getType()));
    }

    public static Flowable<LoanFolder> updateRenneRo(LoanFolder renneRo) {
        // The whole folder is sent as the body, and the folder in the server's reply is emitted.
        return Http.async(() -> Http.call("PUT", FOLDERS + "/" + renneRo.getId(), renneRo, LoanFolder.class));
    }

    public static Flowable<List<LenderPosition>> getLenderPositions() {
        return Http.async(() -> Http.call("GET", "api/lender-positions", null, new TypeToken<List<LenderPosition>>() {}.getType()));
    }

    public static Flowable<LoanFolder> createLead(String firstName, String lastName, String email, String phone) {
        return Http.async(() -> {
            JsonObject lead = new JsonObject();
            lead.addProperty("firstName", firstName);
            lead.addProperty("lastName", lastName);
            lead.addProperty("email", email);
            lead.addProperty("phone", phone);
            // The POST goes to the collection path, and the reply is parsed as the newly created
            // folder.
            return Http.call("POST", FOLDERS, lead, LoanFolder.class);
        });
    }
}
