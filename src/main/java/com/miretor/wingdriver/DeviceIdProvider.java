/*
 * Holds one static DeviceIdProviderInterface, set by App.onCreate and read through getInstance;
 * null until set.
 */
package com.miretor.wingdriver;

public class DeviceIdProvider {

    private static DeviceIdProviderInterface deviceIdProviderInterface;

    public static void setDeviceIdProviderInterface(DeviceIdProviderInterface deviceIdProviderInterface) {
        DeviceIdProvider.deviceIdProviderInterface = deviceIdProviderInterface;
    }

    public static DeviceIdProviderInterface getInstance() {
        return deviceIdProviderInterface;
    }
}
