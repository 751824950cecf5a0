/*
 * Converts between an ad hoc schedule item's flat location columns and a Location object, in both
 * directions, and stamps an item's edit time and version after a change.
 * constructLocationFromAdHocScheduleItem builds a Location for display or editing, and the setter
 * methods write an edited Location back onto the item. setEditedAndReceived is the step that marks
 * the item as changed.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.model.Location;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;

import java.util.Date;

public class AdHocScheduleItemUtil {
    public static Location constructLocationFromAdHocScheduleItem(AdHocScheduleItem adHocScheduleItem) {
        Location currentLocation = new Location();
        currentLocation.setName(adHocScheduleItem.getLocationName());
        currentLocation.setAddress(adHocScheduleItem.getLocationAddress());

        // Null coordinates are skipped, so the Location keeps its own default latitude and
        // longitude instead of receiving a null.
        if (adHocScheduleItem.getLocationLat() != null) {
            currentLocation.setLatitude(adHocScheduleItem.getLocationLat());
        }
        if (adHocScheduleItem.getLocationLon() != null) {
            currentLocation.setLongitude(adHocScheduleItem.getLocationLon());
        }
        currentLocation.setStreet(adHocScheduleItem.getLocationStreet());
        currentLocation.setCity(adHocScheduleItem.getLocationCity());
        currentLocation.setZipcode(adHocScheduleItem.getLocationZipcode());
        currentLocation.setState(adHocScheduleItem.getLocationState());
        currentLocation.setCountry(adHocScheduleItem.getLocationCountry());

        return currentLocation;
    }

    /**
     * Copies every location field except the address. Null values overwrite whatever the item held
     * before.
     */
    public static void setAdHocScheduleLocation(@NonNull AdHocScheduleItem adHocScheduleItem, @NonNull Location location) {
        adHocScheduleItem.setLocationName(location.getName());
        adHocScheduleItem.setLocationLat(location.getLatitude());
        adHocScheduleItem.setLocationLon(location.getLongitude());
        adHocScheduleItem.setLocationStreet(location.getStreet());
        adHocScheduleItem.setLocationCity(location.getCity());
        adHocScheduleItem.setLocationZipcode(location.getZipcode());
        adHocScheduleItem.setLocationState(location.getState());
        adHocScheduleItem.setLocationCountry(location.getCountry());
    }

    /**
     * Same as setAdHocScheduleLocation, plus the address. A null address leaves the item's
     * existing address untouched rather than clearing it.
     */
    public static void setAdHocScheduleLocationWithAddress(@NonNull AdHocScheduleItem adHocScheduleItem, @NonNull Location location) {
        setAdHocScheduleLocation(adHocScheduleItem, location);
        if (location.getAddress() != null) {
            adHocScheduleItem.setLocationAddress(location.getAddress());
        }
    }

    /**
     * Call this after any edit. The edited time is the current wall-clock time in epoch
     * milliseconds, and the received value is the next version number from ScheduleUtil.
     */
    public static void setEditedAndReceived(@NonNull Context context, @NonNull AdHocScheduleItem adHocScheduleItem) {
        adHocScheduleItem.setEdited(new Date().getTime());
        adHocScheduleItem.setReceived(ScheduleUtil.getAdHocScheduleItemNextVersion(context));
    }
}
