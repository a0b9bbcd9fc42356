/*
 * Holds a name and an integer icon value, both set by the constructor.
 */
package com.example.object;

public class DataModel {
    public int icon;
    public String name;

    public DataModel(String name, int icon) {
        this.icon = icon;
        this.name = name;
    }
}
