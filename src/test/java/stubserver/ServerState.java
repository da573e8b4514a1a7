package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Test glue: what the stand-in back end keeps for a login that its API does not answer (device, position), and its data changed. */
public final class ServerState {

    private ServerState() {
    }

    /** A copy of the stored user, "_"-fields included. */
    public static JsonObject user(StubServer server, String login) {
        // Under the store's lock, so the copy is never taken halfway through a change made under
        // it.
        synchronized (server.store) {
            return server.store.userByLogin(login).deepCopy();
        }
    }

    /** An entry of the stored data replaced, as another data file would give it (e.g. "reason_messages"). */
    public static void data(StubServer server, String key, JsonElement value) {
        synchronized (server.store) {
            server.store.data.add(key, value);
        }
    }
}
