/*
 * Holds one static TempLocationProviderInterface for other code to read through getInstance; it
 * stays null until setTempLocationProviderInstance runs.
 */
package com.miretor.wingdriver;

public class TempLocationProvider {

    private static TempLocationProviderInterface tempLocationProviderInterface;

    public static void setTempLocationProviderInstance(TempLocationProviderInterface tempLocationProviderInterface) {
        TempLocationProvider.tempLocationProviderInterface = tempLocationProviderInterface;
    }

    public static TempLocationProviderInterface getInstance() {
        return tempLocationProviderInterface;
    }
}
