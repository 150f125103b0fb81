/*
 * Holds one selectable list item: id and name are fixed, and isclick is the selection flag that
 * setIsclick changes in place, so a list reused across redraws keeps each item's selection.
 */
package com.torvelor.administrator.ibuild.bean.live;

public class ItemClickBean {
    private String id;
    private String name;
    private boolean isclick;

    public ItemClickBean(String id, String name, boolean isclick) {
        this.id = id;
        this.name = name;
        this.isclick = isclick;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIsclick() {
        return isclick;
    }

    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }
}
