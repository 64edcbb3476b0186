/*
 * A data holder for one game server, stored in the SERVER table by ServerDao. Its text id is the
 * table's primary key and is set by the caller, not by the database.
 */
package com.renvora.greendao;

/**
 * Entity mapped to table "SERVER". The field names are also the JSON names of a server.
 */
public class Server {

    private String id;
    /**
     * Holds the _id of a Country row and may be null. The tests fill the server spinner with the
     * servers whose value matches the chosen country.
     */
    private Long country_id;
    private String url;
    private String displayedName;
    /**
     * Because this is a primitive, it is never null and defaults to false. ServerDao stores it as
     * 0 or 1 in a NOT NULL column.
     */
    private boolean kingdoms;

    public Server() {
    }

    public Server(String id, Long country_id, String url, String displayedName, boolean kingdoms) {
        this.id = id;
        this.country_id = country_id;
        this.url = url;
        this.displayedName = displayedName;
        this.kingdoms = kingdoms;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCountry_id() {
        return country_id;
    }

    public void setCountry_id(Long country_id) {
        this.country_id = country_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayedName() {
        return displayedName;
    }

    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    public boolean isKingdoms() {
        return kingdoms;
    }

    public void setKingdoms(boolean kingdoms) {
        this.kingdoms = kingdoms;
    }
}
