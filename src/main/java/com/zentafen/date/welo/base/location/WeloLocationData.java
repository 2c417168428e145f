/*
 * Mutable holder for one location: country, state, city and detail text, integer lat and lng, and
 * an enabled flag, all set and read through plain accessors with no checks.
 */
package com.zentafen.date.welo.base.location;

public final class WeloLocationData {

    public final String getDetail() {
        return this.detail;
    }

    public final int getLat() {
        return this.lat;
    }

    public final int getLng() {
        return this.lng;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getState() {
        return this.state;
    }

    private String country;
    private String state;
    private String city;
    private String detail;
    private int lat;
    private int lng;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stays false until setEnabled is called, and toString leaves it out.
     */
    private boolean enabled;

    public final void setLat(int lat) {
        this.lat = lat;
    }

    public final void setLng(int lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        // Coordinates come before place names, and null strings print as "null".
        return "WeloLocationData(lat=" + this.lat + ", lng=" + this.lng + ", country=" + this.country + ", state=" + this.state + ", city=" + this.city + ", detail=" + this.detail + ")";
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCountry(String country) {
        this.country = country;
    }
}
