package com.velredor.banet.bean;

/**
 * Plain holder for a city, a province, and latitude and longitude as doubles.
 */
public class LocationA {

	public String city;
	public String province;
	public double latitude;
	public double longitude;
	
	
}
