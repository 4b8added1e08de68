/*
 * Holds one purchasable item with id, name, introduction, list price, discounted price and an
 * attribute code. Prices are doubles, so arithmetic on them can show binary rounding, for example
 * 0.3 - 0.1 gives 0.19999999999999998; format them before display.
 */
package com.symevia.yys.bean;

/**
 * 可购买的商品(会员/直播)
 */
public class GoodsOV {
    private int id;
    private String goods_name;
    private String goods_introduce;
    /**
     * Both prices are stored as given; nothing here ensures the discounted price is the lower one.
     */
    private double goods_price; //原价
    private double goods_preferent_price; //优惠价
    private int goods_attribute;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_introduce() {
        return goods_introduce;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getGoods_preferent_price() {
        return goods_preferent_price;
    }

    public void setGoods_preferent_price(double goods_preferent_price) {
        this.goods_preferent_price = goods_preferent_price;
    }

    public int getGoods_attribute() {
        return goods_attribute;
    }

    public void setGoods_attribute(int goods_attribute) {
        this.goods_attribute = goods_attribute;
    }
}
