package com.zenvono.assistouch.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the lock-screen action lock the device.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
