/*
 * Downloads one URL to a target file on a background thread, using a client built from the shared
 * OkHttpFinal builder and forwarding the Cookie header from the given parameters. The constructor
 * prepares the parent folder and removes any old file; onPreExecute records the start time,
 * doInBackground streams the body to disk and publishes byte counts, onProgressUpdate turns them
 * into percent and average speed, and onPostExecute reports onDone or onFailure. The callback may
 * be null, in which case nothing is reported.
 */
package com.selbelia.afc.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步下载任务
 */
class FileDownloadTask extends AsyncTask<Void, Long, Boolean> {
    private String url;
    private OkHttpClient okHttpClient;
    private String cookie;

    private File target;

    private FileDownloadCallback callback;

    /**
     * Start time in milliseconds, set in onPreExecute, against which average speed is measured.
     */
    private long previousTime;//上一次记录的时间

    public FileDownloadTask(String url, RequestParams params, File target, FileDownloadCallback callback) {
        this.url = url;
        okHttpClient = OkHttpFinal.getInstance().getOkHttpClientBuilder().build();
        this.callback = callback;
        this.target = target;

        this.cookie = params.headers.get("Cookie");

        // Result ignored here; saveFile creates the folder again before writing.
        mkdirs(target.getParentFile());
        if (target.exists()) {
            // Removed up front so a failed download does not leave an earlier file in place.
            target.delete();
        }
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        previousTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * An error status, or any exception from the call or while writing, is turned into false,
     * which onPostExecute reports through onFailure.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        Request request = new Request.Builder().url(url).addHeader("Cookie", cookie).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closed here because the body is not read on this path.
                response.close();
                return false;
            }
            saveFile(response);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null && values != null && values.length >= 2) {
            long length = values[0];
            long total = values[1];
            // Percent of bytes received, e.g. 512000 of 1024000 gives 50.
            int progress = (int) ((length * 100f) / total);

            long curTime = System.currentTimeMillis();
            // Whole seconds since start, raised to 1 below so the division is never by zero; e.g.
            // 512000 bytes after 2500 ms gives timeGap 2 and a speed of 256000 bytes per second.
            long timeGap = (curTime - previousTime) / 1000;
            if(timeGap == 0){
                timeGap += 1 ;
            }
            long networkSpeed = length / timeGap;

            callback.onProgress(progress, networkSpeed);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            if (callback != null)
                callback.onDone();
        } else {
            if (callback != null)
                callback.onFailure();
        }
    }

    public String saveFile(Response resp) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            is = resp.body().byteStream();
            long total = resp.body().contentLength();
            long sum = 0;

            mkdirs(target.getParentFile());
            fos = new FileOutputStream(target);
            // Copies in 2048-byte chunks, publishing the running total and the content length
            // after each chunk.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);

                if (callback != null) {
                    publishProgress(sum, total);
                }
            }
            fos.flush();
            return target.getAbsolutePath();
        } finally {
            // Close errors are ignored so they cannot replace the result or an earlier exception.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            } try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reports failure as false instead of throwing.
     */
    public static boolean mkdirs(File dir) {
        try {
            forceMkdir(dir);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static void forceMkdir(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                String message = "File " + directory + " exists and is " +
                        "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
        } else {
            // mkdirs also creates missing parents, and returns false when it created nothing, so
            // isDirectory decides whether that is really an error.
            if (!directory.mkdirs()) {
                // Double-check that some other thread or process hasn't made
                // the directory in the background
                if (!directory.isDirectory()) {
                    String message = "Unable to create directory " + directory;
                    throw new IOException(message);
                }
            }
        }
    }
}
