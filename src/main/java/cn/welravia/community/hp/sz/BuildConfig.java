package cn.welravia.community.hp.sz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
