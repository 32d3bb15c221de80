/*
 * Builds a snapshot of the device and app as a Gson-annotated request body. Every field is filled
 * by its initializer when the object is constructed, so a new instance is needed to pick up
 * changes such as a time zone switch. The two private helpers run during field initialization and
 * read no instance fields, so their position among the fields does not matter.
 */
package com.syrino.android.models.json.body;

import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.configs.Config;
import com.syrino.android.presenters.utils.AppUtil;

import java.util.TimeZone;

import timber.log.Timber;

public class UserInfoBody
{
    @SerializedName("idfv")
    public String deviceUuid = Config.getUuid();

    @SerializedName("app_name")
    public String appName = AppUtil.getPackageName();

    @SerializedName("app_version")
    public String appVersion = String.valueOf(AppUtil.getBuildNumber());

    @SerializedName("device_model")
    public String deviceModel = Build.MODEL;

    @SerializedName("device_name")
    public String deviceName = getDeviceName();

    @SerializedName("device_type")
    public String deviceType = getDeviceType();

    @SerializedName("device_token")
    public String deviceToken = null;

    @SerializedName("os_name")
    public String osName = "Android";

    @SerializedName("os_version")
    public String osVersion = Build.VERSION.RELEASE;

    @SerializedName("time_zone")
    public String timeZone = TimeZone.getDefault().getID();

    private String getDeviceType()
    {
        // Keeps only the size bits of screenLayout. Large (3) and extra-large (4) give tablet,
        // while small, normal or undefined (0) give phone.
        int size = MBApplication.getResource().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            return "tablet";
        }

        return "phone";
    }

    private String getDeviceName()
    {
        // The Bluetooth adapter name is used as the device name
        String deviceName = "";
        try
        {
            // The name stays empty when no adapter exists or the lookup throws, for example for
            // lack of Bluetooth permission; getName itself may also return null.
            if (BluetoothAdapter.getDefaultAdapter() != null)
            {
                deviceName = BluetoothAdapter.getDefaultAdapter().getName();
            }
        }
        catch (Throwable throwable)
        {
            Timber.w("Could not get Bluetooth Adapter Name %s", throwable.getMessage());
        }
        return deviceName;
    }
}
