package com.jiangdg.lametomp3;

public final class R {
    private R() {}
}
