/* Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves here: a city of the picker's data. */
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
