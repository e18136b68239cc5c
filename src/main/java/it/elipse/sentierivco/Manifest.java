/*
 * Holds the app's custom Maps receive permission name as a constant string.
 */
package it.elipse.sentierivco;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "it.elipse.sentierivco.permission.MAPS_RECEIVE";
    }
}
