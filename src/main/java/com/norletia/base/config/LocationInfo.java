/*
 * Plain holder for a coordinate pair with a place name and address.
 */
package com.norletia.base.config;

public class LocationInfo {

    public double latitude;
    public double longitude;
    public String name;
    public String address;
}
