package com.renvora.travianfarmsearch.entity;

import java.io.Serializable;

/**
 * The owner of a village in the list.
 */
public class Player implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
