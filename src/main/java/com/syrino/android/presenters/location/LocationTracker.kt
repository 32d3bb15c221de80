/*
 * Caches the device's last known location behind a user switch stored in shared preferences.
 * requestRawLocation fills the cache once location permission is granted. The coordinate, string
 * and address getters read the cache, and can request a fresh fix first. Coordinates count as
 * available only when both are non-null and not both near zero.
 */
package com.syrino.android.presenters.location

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location

import androidx.core.location.LocationManagerCompat

import com.google.android.gms.location.LocationServices
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.doIfNotBlankOrNull
import com.syrino.android.extensions.isApproxZero
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.AppUtil

import java.io.IOException
import java.util.Locale

object LocationTracker {
  /**
   * Loaded from preferences on first use, with a default of false; enableLocation keeps it and the
   * stored value in step.
   */
  @JvmStatic
  var isEnabled = SharedPrefUtil.getBoolean("pref_location", false)
    private set
  /**
   * Only assigned in requestRawLocation's callback, and never reset here.
   */
  private var location: Location? = null

  @JvmStatic
  val isLocationAvailable: Boolean
    get() = location
      ?.let { areValidCoordinates(it.latitude, it.longitude) }
      ?: false

  @JvmStatic
  fun enableLocation(enable: Boolean) {
    isEnabled = enable
    SharedPrefUtil.putBoolean("pref_location", enable)
  }

  @JvmStatic
  fun isDeviceLocationEnabled() = LocationManagerCompat.isLocationEnabled(AppUtil.getLocationService())

  @JvmStatic
  fun shouldPromptForLocation() =
      Community.current().isFeatureEnabled(10)
          && isDeviceLocationEnabled()
          && !User.current().hasRealLocation()

  /**
   * Does nothing while disabled. The cache changes only inside the permission callback and only
   * for a non-null last location, so a failed request keeps the previous value.
   */
  @JvmStatic
  @SuppressLint("MissingPermission")
  fun requestRawLocation() {
    if (!isEnabled) return
    // Once permission is granted, keep the last known location if there is one
    DevicePermissionHandler.handlePermission(MNConsumer<Boolean> { granted ->
      if (granted) {
        LocationServices.FusedLocationApi.getLastLocation(
            MBApplication.getMainActivity().googleApiClient)
            ?.let { loc ->
              location = loc
            }
      }
    }, DevicePermissionHandler.Permission.LOCATION)
  }

  /**
   * With retry, this makes one location request and then a single non-retrying reread, so
   * recursion stops after one level; the result is still null if the cache was not filled by then.
   */
  @JvmStatic
  fun getLocationLatitude(retry: Boolean): Double? {
    return location?.latitude ?: if (retry) {
      requestRawLocation()
      getLocationLatitude(false)
    } else null
  }

  @JvmStatic
  fun getLocationLongitude(retry: Boolean): Double? {
    return location?.longitude ?: if (retry) {
      requestRawLocation()
      getLocationLongitude(false)
    } else null
  }

  /**
   * With no cached location, a fixed fallback string is returned.
   */
  @JvmStatic
  fun getLocationString(): String {
    return location
      ?.let { "${it.latitude},${it.longitude}" }
      ?: "1000,1000"
  }

  /**
   * Gives the locality, then the state for US addresses or the country elsewhere, e.g. Austin,
   * Texas. The result is empty when there are no coordinates, no match, or an IOException.
   */
  fun getResolvedAddress(): String {
    var addressString = ""
    val geocoder = Geocoder(MBApplication.getContext(), Locale.getDefault())
    getLocationLatitude(true)?.let {
      getLocationLongitude(true)?.let {
        try {
          val addresses = geocoder.getFromLocation(getLocationLatitude(true)!!, getLocationLongitude(true)!!, 1)
          if (!addresses.isNullOrEmpty()) {
            addresses.firstOrNull()?.let { address ->
              address.locality.doIfNotBlankOrNull { addressString = "$this, " }

              if (address.countryCode == "US") {
                address.adminArea.doIfNotBlankOrNull { addressString += this }
              } else {
                address.countryName.doIfNotBlankOrNull { addressString += this }
              }
            }
          }
        } catch (e: IOException) {}
      }
    }

    return addressString
  }

  /**
   * (0.0, 0.0) is rejected, while (0.0, 12.5) is accepted.
   */
  @JvmStatic
  fun areValidCoordinates(latitude: Double?, longitude: Double?): Boolean {
    return latitude != null && longitude != null && !(latitude.isApproxZero() && longitude.isApproxZero())
  }
}
