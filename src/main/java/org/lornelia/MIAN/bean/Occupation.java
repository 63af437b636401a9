package org.lornelia.MIAN.bean;

import java.util.List;

public class Occupation {
    private String name;
    private List<Occupation> occupationList;

    public Occupation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Occupation> getOccupationList() {
        return occupationList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupationList(List<Occupation> occupationList) {
        this.occupationList = occupationList;
    }

    public Occupation(String name, List<Occupation> occupationList) {

        this.name = name;
        this.occupationList = occupationList;
    }


}
