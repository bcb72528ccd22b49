package at.soltalor.highjump;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
