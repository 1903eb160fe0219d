package face.downloader;

/** What a Gradle build would generate: this is a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "face.downloader";
}
