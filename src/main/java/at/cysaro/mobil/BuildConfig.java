package at.cysaro.mobil;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
