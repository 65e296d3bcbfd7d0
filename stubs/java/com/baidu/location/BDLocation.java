/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * One fix reported by LocationClient. The address fields are null unless the client's option asked
 * for the address (LocationClientOption.setIsNeedAddress(true)), as with the SDK.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNumber;

    BDLocation(double latitude, double longitude, boolean withAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = withAddress ? StandInPosition.address() : null;
        this.country = withAddress ? StandInPosition.country() : null;
        this.province = withAddress ? StandInPosition.province() : null;
        this.city = withAddress ? StandInPosition.city() : null;
        this.district = withAddress ? StandInPosition.district() : null;
        this.street = withAddress ? StandInPosition.street() : null;
        this.streetNumber = withAddress ? StandInPosition.streetNumber() : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public Address getAddress() {
        return new Address(district);
    }
}
