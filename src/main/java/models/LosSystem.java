/*
 * A Gson model of an LOS system, its enabled flag and its connection state, OK or ERROR; absent
 * fields stay null or false.
 */
package models;

public class LosSystem {
    public enum State { OK, ERROR }

    public static class Connection {
        private State state;

        public State getState() {
            return state;
        }
    }

    private String id;
    private String name;
    private boolean enabled;
    private Connection connection;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Connection getConnection() {
        return connection;
    }
}
