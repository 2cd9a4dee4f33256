/*
 * A value given to setBaseUrl takes precedence. Otherwise the system property is read on every
 * call, so a later change to it applies at once, and passing null to setBaseUrl restores that
 * fallback.
 */
package ec;

/** Where the backend is: this machine, unless the system property "backend.url" or a test says otherwise. */
public final class ServerConfig {
    private static String baseUrl;

    private ServerConfig() {
    }

    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : System.getProperty("backend.url", "http://127.0.0.1:8080/");
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
