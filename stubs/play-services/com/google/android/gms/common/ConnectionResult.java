/*
 * STAND-IN for Google Play services (a host service that no machine here has; play-services-gcm
 * is not served). Only the result codes that the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
