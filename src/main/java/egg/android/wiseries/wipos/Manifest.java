package egg.android.wiseries.wipos;

/** Permission Tags */
public final class Manifest {
    /**
     * The value is prefixed with this app's package, so the permission name belongs to this app
     * alone.
     */
    public static final class permission {
        /**
         * Allows an application to receive the private Google Maps
         * MAPS_RECEIVE intent.
         */
        public static final String MAPS_RECEIVE =
            "egg.android.wiseries.wipos.permission.MAPS_RECEIVE";
    }
}
