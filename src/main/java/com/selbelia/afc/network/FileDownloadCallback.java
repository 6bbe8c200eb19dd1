package com.selbelia.afc.network;

/**
 * 下载回调
 */

public class FileDownloadCallback {

    /**
     * 开始下载
     */
    public void onStart() {

    }

    /**
     * 更新进度
     *
     * @param progress
     * @param networkSpeed
     */
    public void onProgress(int progress, long networkSpeed) {

    }

    /**
     * 下载成功
     */
    public void onDone() {

    }

    /**
     * 下载失败
     */
    public void onFailure() {

    }
}
