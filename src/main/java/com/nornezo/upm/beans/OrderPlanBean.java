/*
 * Describes one purchasable plan: identity, display details, priority, type, site, category and a
 * price held as a double. It keeps its own description field and overrides both description
 * accessors. Calls made through a BaseBean reference therefore read and write the plan detail
 * here, and BaseBean's private description is never set through this class.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 套餐信息
 */
public final class OrderPlanBean extends BaseBean {
    /**
     * 套餐Id
     */
    @Nullable
    private String planBizId;
    /**
     * 套餐图标
     */
    @Nullable
    private String logoPath;

    /**
     * 套餐名称
     */
    @Nullable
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
    @Nullable
    private String siteId;
    @Nullable
    private String categoryBizId;

    /**
     * 套餐价格
     */
    private double price;

    /**
     * A separate field from BaseBean's private one, reached only through the overriding
     * getDescription and setDescription below.
     */
    @Nullable
    private String description;

    @Nullable
    public final String getCategoryBizId() {
        return this.categoryBizId;
    }

    /**
     * 套餐详情
     */
    @Override
    @Nullable
    public String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getLogoPath() {
        return this.logoPath;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPlanBizId() {
        return this.planBizId;
    }

    public final double getPrice() {
        return this.price;
    }

    /**
     * Priority and type are raw ints; this class attaches no meaning or range to either.
     */
    public final int getPriority() {
        return this.priority;
    }

    @Nullable
    public final String getSiteId() {
        return this.siteId;
    }

    public final int getType() {
        return this.type;
    }

    public final void setCategoryBizId(@Nullable String categoryBizId) {
        this.categoryBizId = categoryBizId;
    }

    @Override
    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public final void setLogoPath(@Nullable String logoPath) {
        this.logoPath = logoPath;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setPlanBizId(@Nullable String planBizId) {
        this.planBizId = planBizId;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setSiteId(@Nullable String siteId) {
        this.siteId = siteId;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
