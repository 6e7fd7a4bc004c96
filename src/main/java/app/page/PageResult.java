package app.page;

/**
 * Immutable outcome of one download: URL, page text or error message, and failure flag.
 */
public final class PageResult {
    public final String url;

    public final String html;

    public final boolean failed;

    public PageResult(String url, String html, boolean failed) {
        this.url = url;
        this.html = html;
        this.failed = failed;
    }
}
