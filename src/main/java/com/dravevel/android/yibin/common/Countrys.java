/*
 * Data holder for one area entry and, through FromTown, for its parent level: an area code, a
 * name, two named counts kept as strings, and two lists of sub-types. It is Serializable so it can
 * travel in Intents. Readers must check the type lists for null before iterating.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 乡镇(区县下的一级): 区域编码, 名称, 两类资源的名称与数量, 以及两类下的细分类型.
 * 细分类型只在返回数据带有 "stype" 时才设置, 否则为 null.
 */
public class Countrys implements Serializable {

    private static final long serialVersionUID = 1L;

    private String region;//区域编码
    private String countryName;//名称
    /**
     * Counts are kept as strings, as received; parse them before doing arithmetic.
     */
    private String count1;
    private String count2;
    /**
     * The two halves run in parallel: name1 with count1 and stypes01, name2 with count2 and
     * stypes02.
     */
    private String name1;
    private String name2;
    /**
     * Declared as ArrayList rather than List, a type that is itself Serializable.
     */
    private ArrayList<SType> stypes01;
    private ArrayList<SType> stypes02;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCount1() {
        return count1;
    }

    public void setCount1(String count1) {
        this.count1 = count1;
    }

    public String getCount2() {
        return count2;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public ArrayList<SType> getStypes01() {
        return stypes01;
    }

    public void setStypes01(ArrayList<SType> stypes01) {
        this.stypes01 = stypes01;
    }

    public ArrayList<SType> getStypes02() {
        return stypes02;
    }

    public void setStypes02(ArrayList<SType> stypes02) {
        this.stypes02 = stypes02;
    }
}
