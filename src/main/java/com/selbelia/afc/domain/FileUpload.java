/*
 * Upload result holding two strings, of which only documentUrl has a getter.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 上传结果：文件名与文件地址
 */
public class FileUpload implements Serializable {
    private String documentName;
    private String documentUrl;

    public String getDocumentUrl() {
        return documentUrl;
    }
}
