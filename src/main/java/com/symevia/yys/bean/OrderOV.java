/*
 * Holds one order: number, title, goods name, price, the pay, invoice and contract status codes,
 * creation time, payment deadline and a membership period string. It implements Serializable so it
 * can be written whole, and the Date fields serialize as well. toString prints only id, number,
 * title, price and pay status, which is enough to identify an order in logs without the dates or
 * the other statuses.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单
 */
public class OrderOV implements Serializable {
    private int id;
    private String order_no;
    private String order_title;
    private String goods_name;
    /**
     * A double, so sums of prices can pick up rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004;
     * round before showing or comparing.
     */
    private double order_price;
    private int pay_status;
    private int invoice_status;
    private int contract_status;
    private Date createtime;
    /**
     * Null when not set; comparing it with the current time tells whether the payment window has
     * closed.
     */
    private Date overdue_time; //支付截止时间
    /**
     * Kept as the raw string that was sent, not parsed into a date.
     */
    private String member_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(int invoice_status) {
        this.invoice_status = invoice_status;
    }

    public int getContract_status() {
        return contract_status;
    }

    public void setContract_status(int contract_status) {
        this.contract_status = contract_status;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getOverdue_time() {
        return overdue_time;
    }

    public void setOverdue_time(Date overdue_time) {
        this.overdue_time = overdue_time;
    }

    public String getMember_time() {
        return member_time;
    }

    public void setMember_time(String member_time) {
        this.member_time = member_time;
    }

    @Override
    public String toString() {
        return "OrderOV{id=" + id + ", order_no='" + order_no + "', order_title='" + order_title + "', order_price="
                + order_price + ", pay_status=" + pay_status + "}";
    }
}
