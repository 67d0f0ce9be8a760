package egg.android.wiseries.wipos;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's geocoder: every Geocoder the app makes answers with the address a test gives, or its failure. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static List<Address> addresses = new ArrayList<Address>();
    static IOException failure;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (failure != null) {
            throw failure;
        }
        return new ArrayList<Address>(addresses);
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<Address>();
    }
}
