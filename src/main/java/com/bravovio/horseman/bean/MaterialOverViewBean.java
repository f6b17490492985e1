/*
 * Stock summary for one material: an id and name, a warehouse name, a total, and the stocked,
 * issued and scrapped sums, each behind a getter and setter. Nothing here computes total from the
 * three sums or checks that the four agree, so any relation between them is whatever the source
 * supplied.
 */
package com.bravovio.horseman.bean;

public class MaterialOverViewBean {
    private int horsemanMaterialId;
    private String horsemanMaterialName;
    private String warehouseName;
    /**
     * total and the three sums are primitive ints, so an absent value reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int total;
    /**
     * 已入库
     */
    private int sumStockCount;
    /**
     * 已发放
     */
    private int sumGrantCount;
    /**
     * 已报废
     */
    private int sumScrapCount;

    public int getHorsemanMaterialId() {
        return horsemanMaterialId;
    }

    public void setHorsemanMaterialId(int horsemanMaterialId) {
        this.horsemanMaterialId = horsemanMaterialId;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }

    public void setHorsemanMaterialName(String horsemanMaterialName) {
        this.horsemanMaterialName = horsemanMaterialName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 已入库
     */
    public int getSumStockCount() {
        return sumStockCount;
    }

    public void setSumStockCount(int sumStockCount) {
        this.sumStockCount = sumStockCount;
    }

    /**
     * 已发放
     */
    public int getSumGrantCount() {
        return sumGrantCount;
    }

    public void setSumGrantCount(int sumGrantCount) {
        this.sumGrantCount = sumGrantCount;
    }

    /**
     * 已报废
     */
    public int getSumScrapCount() {
        return sumScrapCount;
    }

    public void setSumScrapCount(int sumScrapCount) {
        this.sumScrapCount = sumScrapCount;
    }
}
