/* Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves here: a province of the picker's data. */
package com.lljjcoder.bean;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
