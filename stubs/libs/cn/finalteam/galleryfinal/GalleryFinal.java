// Replacement for cn.finalteam.galleryfinal's GalleryFinal, written from the app's calls: opens the
// system's image picker from the activity in front (known once init has been called from the
// Application) through a fragment without a view, copies the picked images into the app's cache and
// hands their paths to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Activity sResumed;
    private static OnHanlderResultCallback sCallback;
    private static int sMaxSize;

    /** Keeps track of the activity in front, which the picker is started from. */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                sResumed = activity;
            }

            public void onActivityPaused(Activity activity) {
                if (sResumed == activity) {
                    sResumed = null;
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (sResumed == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "no activity to open the gallery from");
            }
            return;
        }
        sCallback = callback;
        sMaxSize = config == null ? 9 : config.getMaxSize();
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        sResumed.getFragmentManager().beginTransaction().add(fragment, "galleryfinal").commitAllowingStateLoss();
    }

    /** Starts the picker and receives its result. */
    public static class PickFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, sMaxSize > 1);
            try {
                startActivityForResult(intent, getArguments().getInt("requestCode"));
            } catch (ActivityNotFoundException e) {
                finish(getArguments().getInt("requestCode"), null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            List<PhotoInfo> photos = new ArrayList<>();
            File dir = new File(getActivity().getCacheDir(), "galleryfinal");
            dir.mkdirs();
            for (Uri uri : uris) {
                // The system picker cannot be given a maximum, so images beyond getMaxSize are
                // dropped here; the GalleryFinal library limits the count on its own selection
                // screen while the user picks.
                if (photos.size() >= sMaxSize) {
                    break;
                }
                File out = new File(dir, System.currentTimeMillis() + "_" + photos.size() + ".jpg");
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                    photos.add(new PhotoInfo(out.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish(requestCode, photos);
        }

        private void finish(int requestCode, List<PhotoInfo> photos) {
            OnHanlderResultCallback callback = sCallback;
            sCallback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            if (photos != null && !photos.isEmpty()) {
                callback.onHanlderSuccess(requestCode, photos);
            } else {
                callback.onHanlderFailure(requestCode, "no photo picked");
            }
        }
    }
}
