/*
 * Public-field data of one saved address: contact, zip, province, city and country each as an id
 * with its name, the street address and is_default.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class GetAddressDetailBean implements Serializable {

    public String id;
    public String name;
    public String phone;
    public String zip;
    public String province_id;
    public String city_id;
    public String country_id;
    public String province_name;
    public String city_name;
    public String country_name;
    public String address;
    public String is_default;
}
