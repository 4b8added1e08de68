/*
 * Plain holder for one certificate: id, title, content, image, the time it was obtained and an int
 * status. It has a getter and setter per field and no other logic.
 */
package com.symevia.yys.bean;

import java.util.Date;

public class CertificateOV {

    /**
     * 证书ID
     */
    private int id ;

    /**
     * 证书标题
     */
    private String certificate_title;

    /**
     * 证书内容
     */
    private String certificate_content;

    /**
     * 证书图片
     */
    private String certificate_img;

    /**
     * 获得时间
     */
    private Date get_time;

    /**
     * 获得状态
     */
    private int get_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCertificate_title() {
        return certificate_title;
    }

    public void setCertificate_title(String certificate_title) {
        this.certificate_title = certificate_title;
    }

    public String getCertificate_content() {
        return certificate_content;
    }

    public void setCertificate_content(String certificate_content) {
        this.certificate_content = certificate_content;
    }

    public String getCertificate_img() {
        return certificate_img;
    }

    public void setCertificate_img(String certificate_img) {
        this.certificate_img = certificate_img;
    }

    /**
     * Returns the stored Date itself, so a caller changing it changes this object too; null until
     * setGet_time is called.
     */
    public Date getGet_time() {
        return get_time;
    }

    public void setGet_time(Date get_time) {
        this.get_time = get_time;
    }

    /**
     * The status is a plain int; no constants or checks here limit its values.
     */
    public int getGet_status() {
        return get_status;
    }

    public void setGet_status(int get_status) {
        this.get_status = get_status;
    }
}
