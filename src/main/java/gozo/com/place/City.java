package gozo.com.place;

/**
 * Element type of CityModel's data list; no caller reads its fields.
 */
public class City {
}
