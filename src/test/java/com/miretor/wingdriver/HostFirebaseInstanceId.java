package com.miretor.wingdriver;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Test glue standing in for Firebase's token service (firebase-iid 20.1.5), the host's part: under
 * Robolectric no FirebaseApp is set up and the real service would ask Google's servers. Here
 * FirebaseInstanceId answers every request for the device's push token with {@link #TOKEN}.
 * Installed for all tests in robolectric.properties.
 */
@Implements(FirebaseInstanceId.class)
public class HostFirebaseInstanceId {

    public static final String TOKEN = "device-push-token-1";

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        // Returns a new instance on every call, with no FirebaseApp needed.
        return Shadow.newInstanceOf(FirebaseInstanceId.class);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // An already completed task, so waiting on it returns at once. Every call gives the same
        // TOKEN, which tests compare against.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "device-instance-1";
            }

            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
