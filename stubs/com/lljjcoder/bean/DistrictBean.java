/* Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves here: a district of the picker's data. */
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
