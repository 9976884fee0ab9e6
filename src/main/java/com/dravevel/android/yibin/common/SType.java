/*
 * Serializable holder for one resource level, keeping its code, display name and a count, all as
 * strings.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;

public class SType implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7075563135359484322L;

    /**
     * The count is kept as text, so any arithmetic needs parsing first.
     */
    private String count;
    private String resourcelevelName;//资源名称
    private String resourcelevel;//资源类型

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getResourcelevelName() {
        return resourcelevelName;
    }

    public void setResourcelevelName(String resourcelevelName) {
        this.resourcelevelName = resourcelevelName;
    }

    public String getResourcelevel() {
        return resourcelevel;
    }

    public void setResourcelevel(String resourcelevel) {
        this.resourcelevel = resourcelevel;
    }
}
