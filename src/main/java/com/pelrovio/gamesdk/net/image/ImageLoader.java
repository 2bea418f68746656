/*
 * Loads images off the main thread and shows them in ImageViews. loadImage tags the view with the
 * path, adds a load task to a shared queue and submits one worker per request to a fixed thread
 * pool. Each worker runs the newest queued task, so under load the latest request starts first.
 * The task downloads through downloadBitmap, which resolves the address with HttpUtility.route,
 * then posts the bitmap to the main looper. There it is set only if the view's tag still equals
 * the path. One shared instance comes from getInstance.
 */
package com.pelrovio.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.net.HttpUtility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在线程池里下载图片，回到主线程显示到 ImageView。
 * 排队的请求按 LIFO 取出：后请求的先加载。
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public enum Type {
        LIFO
    }

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile ImageLoader mInstance;

    private final ExecutorService mThreadPool;
    /**
     * Guarded by its own lock; tasks go in at the tail and workers also take from the tail.
     */
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();

    private ImageLoader(int threadCount) {
        mThreadPool = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * 第一次调用时按 threadCount 创建，之后的参数不再起作用
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount);
                }
            }
        }
        return mInstance;
    }

    /**
     * 把网址 path 的图片加载到 imageView（调用方都从网络加载，fromNetwork 为 true），请求时经 HttpUtility.route 转发（pelrovio.server）。
     * imageView 之后又请求了别的图片时，这次的结果不再显示；加载失败时不改变 imageView。
     */
    public void loadImage(final String path, final ImageView imageView, boolean fromNetwork) {
        imageView.setTag(path);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(path);
                // A failed download posts nothing and leaves the view as it was.
                if (bitmap == null) {
                    return;
                }
                // Views may only be touched on the main thread, so the result is handed over
                // through the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        };
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        // 每个请求交给线程池一次，线程空出来时再从队列里取最后请求的
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    // Takes the newest task, not necessarily the one added by this call; one
                    // worker is submitted per added task, so the queue is never empty here.
                    next = mTaskQueue.pollLast();
                }
                next.run();
            }
        });
    }

    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpUtility.route(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 网址为空或格式不对、连接失败
            Log.e(TAG, "load image " + url + " fail: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
