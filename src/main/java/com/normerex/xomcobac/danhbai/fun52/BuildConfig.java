package com.normerex.xomcobac.danhbai.fun52;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
