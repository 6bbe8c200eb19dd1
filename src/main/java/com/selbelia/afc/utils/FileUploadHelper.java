/*
 * Uploads local files through HttpClient to the file-upload endpoint and reports back to a
 * FileCallbackString, which may be null. The single-file path forwards each upload event to the
 * callback one to one. The multi-file path starts one upload per path at once and collects the
 * outcomes into a shared list. It calls the callback's onStart for the first request to start,
 * then its onSuccess and onFinish once, when the list holds an entry for every path.
 */
package com.selbelia.afc.utils;

import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.domain.UploadFileInfo;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.FileCallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileUploadHelper {

    /**
     * 上传单个文件,上传成功后返回文件信息
     * @param activity
     * @param filePath
     * @param callback
     */
    public static void uploadFile(final SanyAFCBaseActivity activity, String filePath , final FileCallbackString callback) {
        HttpClient.instance.uploadFile(activity, HttpApi.FILE_UPLOAD, filePath, new CallbackString() {
            @Override
            public void onStart() {
                if (callback != null) {
                    // setActivity comes before onStart, so the callback already has the activity
                    // when the start is signalled.
                    callback.setActivity(activity);
                    callback.onStart();
                }
            }

            @Override
            protected void onSuccess(String json) {
                super.onSuccess(json);
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onProgress(int progress, long networkSpeed, boolean isDone) {
                if (callback != null) {
                    callback.onProgress(progress, networkSpeed, isDone);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 上传多个文件
     * @param activity
     * @param fileList
     * @param callback
     */
    public static void uploadFiles(final SanyAFCBaseActivity activity, final List<String> fileList , final FileCallbackString callback ){
        // A null or empty list shows a "上传失败" toast and returns without calling the callback at
        // all.
        if (fileList == null || fileList.size() <= 0) {
            ToastUtils.show(activity,"上传失败");
            return;
        }
        final List<UploadFileInfo> resultList = new ArrayList<>(); // 每个文件的上传结果，失败时为空对象
        final Lock lock = new ReentrantLock();  // 上传文件锁
        final AtomicInteger atomicInteger = new AtomicInteger(); // 文件上传个数
        // Requests start in list order, but entries land in resultList in completion order, so
        // result index i need not match fileList.get(i).
        for (int i = 0; i < fileList.size(); i++) {
            HttpClient.instance.uploadFile(activity, HttpApi.FILE_UPLOAD, fileList.get(i), new CallbackString() {
                int count = 0;
                @Override
                public void onStart() {
                    lock.lock();
                    // The shared counter lets only the first request to start forward onStart to
                    // the callback.
                    count = atomicInteger.incrementAndGet();
                    if (count == 1) {
                        if (callback != null) {
                            callback.setActivity(activity);
                            callback.onStart();
                        }
                    }
                }

                @Override
                protected void onSuccess(String json) {
                    super.onSuccess(json);
                    // The response JSON is parsed into UploadFileInfo; progress events of the
                    // individual requests are not forwarded.
                    resultList.add(new GSonUtils().fromJson(json, UploadFileInfo.class));
                }

                @Override
                public void onError(int code, String msg) {
                    // Failures are not forwarded to the callback; the empty UploadFileInfo keeps
                    // the list at one entry per file.
                    resultList.add(new UploadFileInfo());
                }

                @Override
                public void onFinish() {
                    // Releases the lock taken in onStart before the completion check.
                    lock.unlock();
                    // Relies on each request adding its entry in onSuccess or onError before its
                    // onFinish. With three paths where the second fails, the last onFinish sees
                    // three entries, one of them empty, and sends a JSON array of three.
                    if (resultList.size() == fileList.size()) {// 文件全部上传完成
                        if (callback != null) {
                            String resultJson = GSonUtils.toJson(resultList);
                            callback.onSuccess(resultJson);
                            callback.onFinish();
                        }
                    }
                }
            });
        }
    }
}
