/*
 * Holds the same two fields as VideoMsgOV, a definition label and a play URL with plain accessors,
 * but is not Serializable.
 */
package com.symevia.yys.bean;

public class VodOV {

    private String Definition;
    private String PlayURL;

    public String getDefinition() {
        return Definition;
    }

    public void setDefinition(String definition) {
        Definition = definition;
    }

    public String getPlayURL() {
        return PlayURL;
    }

    public void setPlayURL(String playURL) {
        PlayURL = playURL;
    }
}
