/*
 * Parent-level area: inherits every Countrys field and adds its list of child areas, which stays
 * null until set.
 */
package com.dravevel.android.yibin.common;

import java.util.ArrayList;

/**
 * 区县: 与乡镇相同的各项, 以及下属乡镇列表.
 */
public class FromTown extends Countrys {

    private static final long serialVersionUID = 1L;

    private ArrayList<Countrys> countrys;//下属乡镇

    public ArrayList<Countrys> getCountrys() {
        return countrys;
    }

    public void setCountrys(ArrayList<Countrys> countrys) {
        this.countrys = countrys;
    }
}
