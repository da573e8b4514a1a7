package stubserver;

import com.google.gson.JsonObject;

/** Test glue: what the stand-in back end keeps for a login that its API does not answer (device, position). */
public final class ServerState {

    private ServerState() {
    }

    /** A copy of the stored user, "_"-fields included. */
    public static JsonObject user(StubServer server, String login) {
        synchronized (server.store) {
            return server.store.userByLogin(login).deepCopy();
        }
    }
}
