/*
 * Supplies the current device ID each time it is called.
 */
package com.miretor.wingdriver;

public interface DeviceIdProviderInterface {

    String getDeviceId();

}
