package com.miretor.wingdriver.ui.roster;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.user.DutyStatusUpdateByLocationTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Check-in by location: takes the device location (asking for the permission first), names its
 * address and sends both through DutyStatusUpdateByLocationTask. Finishes with RESULT_OK once the
 * server has taken the check-in; the roster then shows the driver on duty.
 */
public class LocationCheckInActivity extends DialogFragmentActivity implements LocationListener {

    private static final int LOCATION_PERMISSION_REQUEST = 11;

    /**
     * Set by the first check-in. A last known fix and later listener updates can both arrive, and
     * only one check-in goes out.
     */
    private boolean sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare progress bar is the whole screen while the location is found and sent.
        setContentView(new ProgressBar(this));
        if (ApiUtils.enabledLocation(this)) {
            findLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome is read again from ApiUtils.enabledLocation, not from grantResults. If it is
        // refused, the screen finishes without RESULT_OK.
        if (ApiUtils.enabledLocation(this)) {
            findLocation();
        } else {
            ToastUtils.show(this, R.string.location_not_available);
            finish();
        }
    }

    private void findLocation() {
        // This activity is passed as the listener, so a later fix reaches onLocationChanged.
        Location location = ApiUtils.getDeviceLocation(this, this);
        // with no last known fix, onLocationChanged brings the first one
        if (location != null) {
            checkIn(location);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        checkIn(location);
    }

    private void checkIn(Location location) {
        // The flag is set before the task runs, so later fixes never send again, even after a
        // failure; the screen finishes either way.
        if (sent) return;
        sent = true;
        new DutyStatusUpdateByLocationTask(this, userService, location, addressOf(location)) {
            @Override
            protected void onSuccess(Boolean checkedIn) throws Exception {
                super.onSuccess(checkedIn);
                // A null answer counts as failure like false; only TRUE sets RESULT_OK.
                if (Boolean.TRUE.equals(checkedIn)) {
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.show(LocationCheckInActivity.this, R.string.error);
                }
                finish();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    ToastUtils.show(LocationCheckInActivity.this, e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.show(LocationCheckInActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.show(LocationCheckInActivity.this, R.string.error);
                }
                finish();
            }
        }.update();
    }

    /**
     * First address line the geocoder gives for the location, or null when it gives none.
     */
    private String addressOf(Location location) {
        try {
            // Only one result is asked for, since only the first address line is used.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // no geocoder service: the coordinates go alone
        }
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
