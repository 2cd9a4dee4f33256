// A stand-in for sign-in, a service that isn't rebuilt here: the signed-in user is the one that
// the backend names as current (GET api/session), loaded into the session.
package auth;

import com.google.gson.JsonObject;

import accounts.LenderUser;
import accounts.User;
import io.reactivex.rxjava3.core.Completable;
import models.JsonParcelable;
import prefs.AppPreferences;
import prefs.Session;
import repository.Http;

public final class SignIn {
    private SignIn() {
    }

    /**
     * fromAction defers the work until subscription, and any exception from the request or the
     * parsing reaches the subscriber's error path.
     */
    public static Completable signIn() {
        return Completable.fromAction(() -> {
            JsonObject session = Http.call("GET", "api/session", null, JsonObject.class);
            JsonObject json = session.getAsJsonObject("user");
            // A missing role reads as an empty string, so the user is parsed as a plain User.
            String role = json.has("role") ? json.get("role").getAsString() : "";
            // Matching is exact and case-sensitive; only LENDER and LENDER_ADMIN produce a
            // LenderUser.
            boolean lender = role.equals("LENDER") || role.equals("LENDER_ADMIN");
            User user = JsonParcelable.GSON.fromJson(json, lender ? LenderUser.class : User.class);
            Session.setCurrentUser(user);
            // Left null when the session names no lender.
            Session.setLenderId(session.has("lenderId") ? session.get("lenderId").getAsString() : null);
            // Treated as false when the field is absent.
            AppPreferences.getInstance().setLenderAccountActive(session.has("lenderAccountActive") && session.get("lenderAccountActive").getAsBoolean());
        });
    }
}
