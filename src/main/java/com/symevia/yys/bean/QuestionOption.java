/*
 * Holds one choice of a question: its key label, its text, and whether the user has it selected, a
 * UI state that starts false.
 */
package com.symevia.yys.bean;

import java.io.Serializable;

/**
 * 选择题的一个选项
 */
public class QuestionOption implements Serializable {
    private String key; //A、B、C...
    private String value;
    private boolean sel;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
