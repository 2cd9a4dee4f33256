/*
 * Fetches the chat list from the backend and keeps the last result in a static cache.
 * findChatForRenneRo searches only that cache and never fetches, so it returns null until a
 * getChats subscription has completed.
 */
package chat;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Flowable;
import repository.Http;
import tb.Chat;

public final class ChatRepository {
    /**
     * Volatile so a list stored by a load on a background thread is seen by readers on other
     * threads. The list is empty before the first load.
     */
    private static volatile List<Chat> chats = Collections.emptyList();

    private ChatRepository() {
    }

    /** Loads the chats and keeps them for findChatForRenneRo. */
    public static Flowable<List<Chat>> getChats() {
        return Http.async(() -> {
            List<Chat> loaded = Http.call("GET", "api/chats", null, new TypeToken<List<Chat>>() {}.getType());
            chats = loaded;
            return loaded;
        });
    }

    public static Chat findChatForRenneRo(String renneRoId) {
        for (Chat chat : chats) {
            // A null id matches no chat.
            if (renneRoId != null && renneRoId.equals(chat.getRenneRoId())) return chat;
        }
        return null;
    }
}
