package banjo.tuner.chord;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
