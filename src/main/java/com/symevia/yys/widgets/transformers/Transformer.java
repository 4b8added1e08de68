/*
 * Names the page transition styles that can be chosen, one constant per style.
 */
package com.symevia.yys.widgets.transformers;

/**
 * 过渡动画
 */
public enum  Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale
}
