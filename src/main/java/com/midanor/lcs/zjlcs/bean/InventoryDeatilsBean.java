/*
 * Groups the stock rows of one product under its name; the list holds InventoryDeatilsInfoBean
 * items and is stored and returned by reference. It is Serializable, so it can go through Java
 * serialization as long as its list can too.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class InventoryDeatilsBean implements Serializable {

    private List<InventoryDeatilsInfoBean> stocklist;
    private String productname;

    public List<InventoryDeatilsInfoBean> getStocklist() {
        return stocklist;
    }

    public void setStocklist(List<InventoryDeatilsInfoBean> stocklist) {
        this.stocklist = stocklist;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }
}
