// Replacement for cn.jzvd's JZDataSource, written from the app's calls: the URL and title a player
// was set up with.
package cn.jzvd;

public class JZDataSource {

    public final Object url;
    public final String title;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }

    public boolean containsTheUrl(Object other) {
        return other != null && other.equals(url);
    }
}
