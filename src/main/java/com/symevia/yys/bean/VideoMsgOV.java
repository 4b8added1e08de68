/*
 * Pairs a video definition label with its play URL in a Serializable bean. The capitalised fields
 * are reached only through their getters and setters.
 */
package com.symevia.yys.bean;

import java.io.Serializable;

public class VideoMsgOV implements Serializable {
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
