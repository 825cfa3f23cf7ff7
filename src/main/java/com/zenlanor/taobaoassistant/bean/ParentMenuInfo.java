/*
 * Mutable group record: id, name, image, deleted and priority mirror a top-level category, and
 * childMenuList holds the categories under it. childMenuList stays null until setChildMenuList is
 * called.
 */
package com.zenlanor.taobaoassistant.bean;

import java.util.ArrayList;

/**
 * A top-level category together with its child categories, built on the client from the flat
 * category list.
 */
public class ParentMenuInfo {

    private long id;
    private String name;
    private String image;
    private boolean deleted;
    private int priority;
    private ArrayList<ClassificationInfo> childMenuList;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ArrayList<ClassificationInfo> getChildMenuList() {
        return childMenuList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getChildMenuList.
     */
    public void setChildMenuList(ArrayList<ClassificationInfo> childMenuList) {
        this.childMenuList = childMenuList;
    }
}
