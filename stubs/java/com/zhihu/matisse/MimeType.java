/*
 * Stand-in for Matisse's com.zhihu.matisse.MimeType (no registry here serves Matisse). It has only
 * the members this app calls (manager/FileManager, widgets/ShareAddPopupView), written from the
 * app's callers: the sets of media types a pick may choose from.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
