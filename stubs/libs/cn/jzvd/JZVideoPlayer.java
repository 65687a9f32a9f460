// Replacement for cn.jzvd's JZVideoPlayer (with the app's own start-click and reset listeners),
// written from the app's calls. A stand-in that renders and decodes nothing: it keeps the data source,
// the play state and the screen state, is the player JzvdMgr / JZMediaManager report while it
// "plays", calls the app's listeners, and turns the activity for full screen.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class JZVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 3;

    /** Orientations asked of the activity in and out of full screen; shared by all players. */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public JZDataSource jzDataSource;
    public Object[] objects;

    private int screenBeforeFullscreen = SCREEN_WINDOW_NORMAL;
    private OnStartClickListener onStartClickListener;
    private OnResetStateListener onResetStateListener;

    /** Start pressed while stopped; isSetUp tells whether a URL was set up. */
    public interface OnStartClickListener {
        void onStartClick(boolean isSetUp);
    }

    /** The player went back to its stopped state. */
    public interface OnResetStateListener {
        void onResetState();
    }

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnStartClickListener(OnStartClickListener listener) {
        onStartClickListener = listener;
    }

    public void setOnResetStateListener(OnResetStateListener listener) {
        onResetStateListener = listener;
    }

    /** objects[0], when given, is the title. A player playing another URL is stopped first. */
    public void setUp(String url, int screen, Object... objects) {
        JZDataSource source = new JZDataSource(url, objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        if (JzvdMgr.getCurrentJzvd() == this && !source.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            releaseAllVideos();
        }
        jzDataSource = source;
        this.objects = objects;
        currentScreen = screen;
    }

    /** Called by the player engine when the video has played to its end. */
    public void onAutoCompletion() {
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** The start button: starts when stopped or played to the end, otherwise pauses or resumes. */
    @Override
    public void onClick(View v) {
        if (currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        } else {
            if (onStartClickListener != null) {
                onStartClickListener.onStartClick(jzDataSource != null);
            }
            if (jzDataSource != null) {
                startVideo();
            }
        }
    }

    /** Becomes the one playing player, stopping any other. */
    public void startVideo() {
        JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
        if (current != null && current != this) {
            releaseAllVideos();
        }
        JzvdMgr.setCurrentJzvd(this);
        JZMediaManager.currentDataSource = jzDataSource;
        setState(CURRENT_STATE_PLAYING);
    }

    /** Subclasses may override to show the state; going back to normal calls the reset listener. */
    public void setState(int state) {
        currentState = state;
        if (state == CURRENT_STATE_NORMAL && onResetStateListener != null) {
            onResetStateListener.onResetState();
        }
    }

    public void startWindowFullscreen() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            screenBeforeFullscreen = currentScreen;
            currentScreen = SCREEN_WINDOW_FULLSCREEN;
            setOrientation(FULLSCREEN_ORIENTATION);
        }
    }

    public void quitFullscreen() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            currentScreen = screenBeforeFullscreen;
            setOrientation(NORMAL_ORIENTATION);
        }
    }

    private void setOrientation(int orientation) {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            ((Activity) c).setRequestedOrientation(orientation);
        }
    }

    /** Stops the playing player, if any. */
    public static void releaseAllVideos() {
        JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
        JzvdMgr.setCurrentJzvd(null);
        JZMediaManager.currentDataSource = null;
        if (current != null) {
            current.quitFullscreen();
            current.setState(CURRENT_STATE_NORMAL);
        }
    }

    /** Leaves full screen; false when no player is in full screen. */
    public static boolean backPress() {
        JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.quitFullscreen();
            return true;
        }
        return false;
    }

    public static void goOnPlayOnPause() {
        JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            current.setState(CURRENT_STATE_PAUSE);
        }
    }

    public static void goOnPlayOnResume() {
        JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PAUSE) {
            current.setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Accelerometer listener: turning the phone on its side puts the playing player in full screen. */
    public static class JZAutoFullscreenListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            JZVideoPlayer current = JzvdMgr.getCurrentJzvd();
            if (current != null && current.currentState == CURRENT_STATE_PLAYING
                    && Math.abs(x) > 7 && Math.abs(y) < 3) {
                current.startWindowFullscreen();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
