package net.daltatia.videoloader;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
