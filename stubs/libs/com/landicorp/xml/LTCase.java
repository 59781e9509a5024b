package com.landicorp.xml;

/**
 * Stands in for the card-reader maker's test-case record (not shipped with the tree): one
 * {@code <LTCase>} element as LTCaseTest parses it.
 */
public class LTCase {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
