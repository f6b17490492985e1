/*
 * Data holder for one menu function: a nullable Long key, an int type and a name.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Menu function the account may open (greenDAO entity, key id = menu code).
 */
public class Function implements Serializable {
    /**
     * Boxed so it can be null before a key is assigned, while type, a primitive, defaults to 0.
     */
    private Long id;
    private int type;
    private String name;

    public Function() {
    }

    public Function(Long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
