// Host stand-in for the device's geocoder: every location lies in the country set here (Robolectric's
// own shadow answers per Geocoder instance, and the app keeps its instance to itself). Named in
// @Config(shadows) by the tests that need it; each sets the country it needs.
package com.bralevo.wpl.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    /** The country code of every location; null: the geocoder finds no address. */
    public static volatile String countryCode;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (countryCode == null) return Collections.emptyList();
        Address address = new Address(Locale.ROOT);
        address.setCountryCode(countryCode);
        return Collections.singletonList(address);
    }
}
