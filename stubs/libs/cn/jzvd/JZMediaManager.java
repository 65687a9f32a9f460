// Replacement for cn.jzvd's JZMediaManager, written from the app's calls: the data source that is
// playing now (nothing is decoded here).
package cn.jzvd;

public class JZMediaManager {

    static JZDataSource currentDataSource;

    /** The URL playing now, or null. */
    public static Object getCurrentUrl() {
        return currentDataSource == null ? null : currentDataSource.getCurrentUrl();
    }
}
