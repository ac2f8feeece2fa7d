package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 套餐信息
 */
public final class OrderPlanBean extends BaseBean {
    /**
     * 套餐Id
     */
    @e
    private String planBizId;
    /**
     * 套餐图标
     */
    @e
    private String logoPath;

    /**
     * 套餐名称
     */
    @e
    private String name;
    /**
     * 套餐优先级
     */
    private int priority;
    /**
     * 套餐类型
     */
    private int type;
    /**
     * 站点ID
     */
    @e
    private String siteId;
    @e
    private String categoryBizId;

    /**
     * 套餐价格
     */
    private double price;

    @e
    private String description;

    @e
    public final String getCategoryBizId() {
        return this.categoryBizId;
    }

    /**
     * 套餐详情
     */
    @Override
    @e
    public String getDescription() {
        return this.description;
    }

    @e
    public final String getLogoPath() {
        return this.logoPath;
    }

    @e
    public final String getName() {
        return this.name;
    }

    @e
    public final String getPlanBizId() {
        return this.planBizId;
    }

    public final double getPrice() {
        return this.price;
    }

    public final int getPriority() {
        return this.priority;
    }

    @e
    public final String getSiteId() {
        return this.siteId;
    }

    public final int getType() {
        return this.type;
    }

    public final void setCategoryBizId(@e String categoryBizId) {
        this.categoryBizId = categoryBizId;
    }

    @Override
    public void setDescription(@e String description) {
        this.description = description;
    }

    public final void setLogoPath(@e String logoPath) {
        this.logoPath = logoPath;
    }

    public final void setName(@e String name) {
        this.name = name;
    }

    public final void setPlanBizId(@e String planBizId) {
        this.planBizId = planBizId;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setSiteId(@e String siteId) {
        this.siteId = siteId;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
