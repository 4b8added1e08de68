/*
 * Stand-in for Matisse's com.zhihu.matisse.engine.impl.GlideEngine (no registry here serves
 * Matisse), written from the app's callers, which only construct it and hand it to
 * SelectionCreator.imageEngine. The stand-in picker is the system's own, which draws its own
 * thumbnails, so this engine has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
