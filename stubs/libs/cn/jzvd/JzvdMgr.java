// Replacement for cn.jzvd's JzvdMgr, written from the app's calls: the player that is playing now.
package cn.jzvd;

public class JzvdMgr {

    private static JZVideoPlayer currentJzvd;

    public static JZVideoPlayer getCurrentJzvd() {
        return currentJzvd;
    }

    public static void setCurrentJzvd(JZVideoPlayer jzvd) {
        currentJzvd = jzvd;
    }
}
