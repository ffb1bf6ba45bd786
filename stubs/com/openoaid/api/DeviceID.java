/*
 * Stand-in for the OAID library (com.openoaid.api), which asks the phone maker's OAID service for the
 * device's advertising id. That service is part of the phone and can't be had here: this stand-in
 * reports that the device offers no OAID service, as the library does on a phone without one.
 */
package com.openoaid.api;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
    }
}
