/*
 * Marker item for a multi-type list: it holds only the item type, which the adapter reads through
 * getItemType to pick the section layout.
 */
package com.zenlanor.taobaoassistant.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One section of the commodity page: 1 = text description, 2 = image description,
 * 3 = recommendations (the item types CommodityAdapter registers).
 */
public class CommodityDetailInfo implements MultiItemEntity {

    private int itemType;

    public CommodityDetailInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
