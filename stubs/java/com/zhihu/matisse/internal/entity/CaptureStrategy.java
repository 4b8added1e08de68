/*
 * Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (no registry here
 * serves Matisse), with only the constructor this app calls, written from the app's callers:
 * whether a photo taken in the picker is public and the FileProvider authority it is shared by.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
