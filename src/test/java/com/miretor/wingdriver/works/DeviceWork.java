package com.miretor.wingdriver.works;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.miretor.wingdriver.ui.LoggedInDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

/**
 * Test glue: the device's part in running WorkManager's work under Robolectric, which leaves the
 * app's process name unset (WorkManager then runs nothing in "a secondary process"), reports a
 * network that was never validated (work needing a connection never starts) and keeps the
 * WorkManager of the first test that started one (tied to that test's app) for every later test.
 */
public final class DeviceWork {

    private DeviceWork() {
    }

    /** The app in its own process on a working connection, with a WorkManager of its own. */
    public static void online() {
        Application app = RuntimeEnvironment.getApplication();
        // The app info's own process name marks this as the main process, where WorkManager runs
        // work.
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // the constraint trackers are static too, still watching an earlier test's app
        Trackers.setInstance(null);
        Configuration configuration = new Configuration.Builder().build();
        // Replaces the instance kept from an earlier test, so work binds to this test's app.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /** Waits until the last work enqueued under this unique name has finished. */
    public static WorkInfo.State await(String uniqueWork) throws InterruptedException {
        LoggedInDriver.await(() -> state(uniqueWork).isFinished());
        // Read again after the wait, so the finished state is returned.
        return state(uniqueWork);
    }

    private static WorkInfo.State state(String uniqueWork) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork(uniqueWork).get();
            // Every work enqueued under the name is listed; the last is taken as the latest. No
            // work at all ends in an AssertionError.
            return infos.get(infos.size() - 1).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
