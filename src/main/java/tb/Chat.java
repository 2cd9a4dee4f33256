/*
 * Parcelable chat summary read from JSON: its id, its title, the RenneRo id it belongs to and an
 * unread count, which is 0 when the key is missing.
 */
package tb;

import models.JsonParcelable;

public class Chat extends JsonParcelable {
    public static final Creator<Chat> CREATOR = creator(Chat.class);

    private String id;
    private String renneRoId;
    private String title;
    private int unreadCount;

    public String getId() {
        return id;
    }

    public String getRenneRoId() {
        return renneRoId;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
