/*
 * call runs one blocking request. It opens a connection to the base URL plus the path, writes the
 * body as GSON JSON when there is one, checks the status and parses the answer into the given
 * type. async wraps such a call so that it runs on the io scheduler, and only when subscribed.
 */
package repository;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import ec.ServerConfig;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import models.JsonParcelable;

/** One JSON request to the backend; an answer other than 2xx is an IOException. */
public final class Http {
    private Http() {
    }

    /** A request as a Flowable that runs on the io scheduler. */
    public static <T> Flowable<T> async(Callable<T> request) {
        return Flowable.fromCallable(request).subscribeOn(Schedulers.io());
    }

    public static <T> T call(String method, String path, Object body, Type type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.getBaseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // With a null body, nothing is written and no Content-Type is sent.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JsonParcelable.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds: 204 gives 2 and passes, while 404 gives 4
            // and throws.
            if (code / 100 != 2) {
                throw new IOException(method + " " + path + ": HTTP " + code);
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParcelable.GSON.fromJson(in, type);
            }
        } finally {
            // This runs on success and on failure, so the connection is disconnected either way.
            connection.disconnect();
        }
    }
}
