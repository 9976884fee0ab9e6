/*
 * Plain data holder for one category, with getters and setters only, made Serializable so it can
 * travel in Intent extras.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;

/**
 * 资源分类: 编码, 名称和数量; 作为 "labels" 随 Intent 传给分类页面, 所以可序列化.
 */
public class Category implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable while the fields match.
     */
    private static final long serialVersionUID = 1L;

    private String code;//分类编码
    private String name;//分类名称
    private int count;//资源数量

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
