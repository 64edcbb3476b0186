package com.renvora.travianfarmsearch.entity;

/**
 * A troop type: the id is what the web service knows it by, the name is the spinner's label.
 */
public class Troop {

    private final String id;

    public Troop(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The id made readable: "theutates_thunder" becomes "Theutates thunder".
     */
    public String getName() {
        return Character.toUpperCase(id.charAt(0)) + id.substring(1).replace('_', ' ');
    }
}
