package team.creativethoughts.odm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
