/*
 * Gives models a Parcelable form. writeToParcel stores the runtime class name and then the
 * object's JSON, and the Creator from creator() reads both back in that order. Subclasses expose
 * creator(TheirClass) as their CREATOR. GSON is also what Http and the task editor use.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import tasks.FileTask;
import tasks.SmartForm;
import tasks.Task;

/**
 * Models travel in bundles as their JSON, the same form the backend sends. GSON builds the task
 * subclass that a task's "type" names.
 */
public abstract class JsonParcelable implements Parcelable {
    /**
     * The adapter parses through this plain Gson, because calling GSON itself there would reach
     * the same adapter again.
     */
    private static final Gson PLAIN = new Gson();

    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Task.class, (JsonDeserializer<Task>) (json, type, context) -> {
                // A JSON object without "type" parses as a plain Task.
                String kind = json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : "";
                Class<? extends Task> cls = kind.equals("DOCUMENT") ? FileTask.class
                        : kind.equals("SMART_FORM") ? SmartForm.class : Task.class;
                return PLAIN.fromJson(json, cls);
            })
            .create();

    protected static <T> Creator<T> creator(Class<T> base) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                try {
                    // Reads the class name first and the JSON second, the order in which
                    // writeToParcel wrote them.
                    Class<?> cls = base.getClassLoader().loadClass(in.readString());
                    return base.cast(GSON.fromJson(in.readString(), cls));
                } catch (ClassNotFoundException e) {
                    // A class name that cannot be loaded ends unparcelling with an
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(base, size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(GSON.toJson(this));
    }
}
