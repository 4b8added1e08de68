package com.symevia.yys.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 用 BigDecimal 做的精确运算,避免 double 直接加减时的误差(如 99.9 - 69.9)
 */
public class Arith {

    /**
     * 减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        // Double.toString gives the shortest decimal form, e.g. "0.1", so the subtraction sees the
        // written value instead of its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 除法 v1 / v2,结果保留 scale 位小数(四舍五入)
     *
     * @throws IllegalAccessException scale 小于 0 时
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A v2 of 0 makes divide throw ArithmeticException. Example: div(10, 3, 2) is 3.33, and
        // div(2, 3, 2) rounds up to 0.67.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
