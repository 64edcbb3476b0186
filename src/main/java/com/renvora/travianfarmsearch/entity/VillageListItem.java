package com.renvora.travianfarmsearch.entity;

import java.io.Serializable;

/**
 * A village found around the searched point, as the web service gives it: time is the travel time
 * of the chosen troop.
 */
public class VillageListItem implements Serializable {

    private int x;
    private int y;
    private String name;
    private int population;
    private String time;
    private Player player;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getName() {
        return name;
    }

    public int getPopulation() {
        return population;
    }

    public String getTime() {
        return time;
    }

    public Player getPlayer() {
        return player;
    }
}
