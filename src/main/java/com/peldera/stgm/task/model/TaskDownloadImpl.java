/*
 * Resolves image URLs and hands them to a shared, lazily created ImgLoader for caching, and starts
 * template downloads through TaskTemplateImpl without blocking the main thread. The class has a
 * single eagerly built instance, and the static loader field is shared by downloadImg and
 * getImgLoader.
 */
package com.peldera.stgm.task.model;

import android.text.TextUtils;

import com.peldera.stgm.task.presenter.TaskPresenterImpl;
import com.peldera.stgm.task.util.TaskTools;
import com.peldera.stgm.utils.ImgLoader;

public class TaskDownloadImpl {
    private static ImgLoader imgLoader;

    private static final TaskDownloadImpl instance = new TaskDownloadImpl();
    private TaskDownloadImpl(){}

    public static TaskDownloadImpl getInstance() {
        return instance;
    }

    /**
     * An empty or null url does nothing. A url with neither scheme gets the fixed resource base
     * prefixed, so "a.png" becomes that base followed by "a.png".
     */
    public void downloadImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Relative paths are resolved against the resource base URL
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://cdn.example/res/1/" + url;
            }
            if (imgLoader == null) {
                imgLoader = new ImgLoader();
            }
            imgLoader.cacheImg(url);
        }
    }

    public void downloadTemplate() {
        // Skips while a template download is already running; on the main thread the start is
        // submitted as a task instead of running inline.
        if (TaskTemplateImpl.getInstance().isDowningTemplate()) return;

        if (TaskTools.isMainThread()) {
            TaskPresenterImpl.submitTask(new Runnable() {
                @Override
                public void run() {
                    TaskTemplateImpl.getInstance().startDownTemplate();
                }
            });
        } else {
            TaskTemplateImpl.getInstance().startDownTemplate();
        }
    }

    public ImgLoader getImgLoader() {
        if (imgLoader == null) {
            imgLoader = new ImgLoader();
        }
        return imgLoader;
    }
}
