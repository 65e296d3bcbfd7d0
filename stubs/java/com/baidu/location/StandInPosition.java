/*
 * Stand-in for the Baidu Location SDK (not served by any registry): part of the stand-in, not an
 * SDK class. It is the "device" the stand-in reads: the fixed position and address given by Java
 * system properties, read anew for every fix.
 *
 *   -Dstub.location=LAT,LNG          position in degrees (default 33.966483,118.284892)
 *   -Dstub.location.country=...      default 中国
 *   -Dstub.location.province=...     default 江苏省
 *   -Dstub.location.city=...         default 宿迁市
 *   -Dstub.location.district=...     default 宿城区
 *   -Dstub.location.street=...       default empty
 *   -Dstub.location.streetNumber=... default empty
 *   -Dstub.location.address=...      whole address; default: the parts above joined
 */
package com.baidu.location;

public final class StandInPosition {

    private static final double DEFAULT_LATITUDE = 33.966483;
    private static final double DEFAULT_LONGITUDE = 118.284892;

    private StandInPosition() {
    }

    /** Returns {latitude, longitude} in degrees. */
    public static double[] latLng() {
        String value = System.getProperty("stub.location");
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                } catch (NumberFormatException ignored) {
                    // falls back to the default position
                }
            }
        }
        return new double[]{DEFAULT_LATITUDE, DEFAULT_LONGITUDE};
    }

    public static String country() {
        return System.getProperty("stub.location.country", "中国");
    }

    public static String province() {
        return System.getProperty("stub.location.province", "江苏省");
    }

    public static String city() {
        return System.getProperty("stub.location.city", "宿迁市");
    }

    public static String district() {
        return System.getProperty("stub.location.district", "宿城区");
    }

    public static String street() {
        return System.getProperty("stub.location.street", "");
    }

    public static String streetNumber() {
        return System.getProperty("stub.location.streetNumber", "");
    }

    public static String address() {
        String address = System.getProperty("stub.location.address");
        if (address != null) {
            return address;
        }
        return country() + province() + city() + district() + street() + streetNumber();
    }
}
