package July.paper;

public final class BuildConfig {
    public final static boolean DEBUG = true;

}
