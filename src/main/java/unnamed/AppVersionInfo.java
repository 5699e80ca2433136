package unnamed;

/**
 * The app's BuildConfig under its lost name: the version code the request headers carry
 * (the same 20571000 the web bridge and the analytics events report).
 */
public final class AppVersionInfo {
    public static final int VERSION = 20571000;

    private AppVersionInfo() {
    }
}
