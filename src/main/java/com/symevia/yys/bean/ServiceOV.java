package com.symevia.yys.bean;

/**
 * 会员服务
 */
public class ServiceOV {
}
