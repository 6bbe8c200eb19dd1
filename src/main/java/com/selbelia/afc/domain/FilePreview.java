/*
 * Read-only serializable record; fileName and previewUrl have getters and no setters.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 合同预览文件：文件名与预览地址
 */
public class FilePreview implements Serializable {
    private String fileName;
    private String previewUrl;

    public String getFileName() {
        return fileName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
