package com.brarazo.toutu.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brarazo.toutu.httprequest.ImageDataModel;

import cn.finalteam.galleryfinal.GalleryFinal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：请求队列、当前Activity、主线程Handler、点赞状态
 */
public class App extends Application {

    /**
     * 后端地址：代码里写死的请求地址只保留路径和参数，主机和端口一律换成这里
     */
    public static String BACKEND = System.getProperty("toutu.backend", "http://127.0.0.1:8898");

    /**
     * 1--刚发布了作品 2--退出了登录 0--已处理
     */
    public static int task = 0;

    public static boolean isDebug = false;

    private static App instance;

    private RequestQueue requestQueue;
    private Handler handler;
    private Activity runningActivity;
    // 内容或评论id -> 是否点赞
    private Map<String, Boolean> isPariseMap = new HashMap<>();
    private VideoProxy proxy;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        handler = new Handler(Looper.getMainLooper());
        // 相册选择(反馈页)从当前Activity打开
        GalleryFinal.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                runningActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                runningActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                runningActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (runningActivity == activity) {
                    runningActivity = null;
                }
            }
        });
    }

    public Activity getRunningActivity() {
        return runningActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 每个请求都发往BACKEND，路径和参数不变
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return toBackend(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    /**
     * 把地址的主机和端口换成BACKEND，保留路径和参数；无法解析的地址不发送(返回null)
     */
    public static String toBackend(String url) {
        try {
            String base = BACKEND.endsWith("/") ? BACKEND.substring(0, BACKEND.length() - 1) : BACKEND;
            return base + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? "App" : tag);
        getRequestQueue().add(req);
    }

    public Map<String, Boolean> getIsPariseMap() {
        return isPariseMap;
    }

    public void AddIsPariseItem(String id, boolean isParise) {
        isPariseMap.put(id, isParise);
    }

    /**
     * 退出登录时清空点赞状态
     */
    public static void removeAllIsParise() {
        if (instance != null) {
            instance.isPariseMap.clear();
        }
    }

    /**
     * 原图地址(存储主机的地址换成图片主机，不加宽度)
     */
    public static String buildFileUrl(String url) {
        return new ImageDataModel(url).buildDataModelUrl(0);
    }

    /**
     * 缩略图地址，width为0时即原图
     */
    public static String buildThumbnailUrl(String url, int width) {
        return new ImageDataModel(url).buildDataModelUrl(width);
    }

    public static VideoProxy getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new VideoProxy();
        }
        return app.proxy;
    }

    /**
     * 视频缓存代理：缓存库在此不可用，播放地址原样返回(直接在线播放)
     */
    public static class VideoProxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }
}
