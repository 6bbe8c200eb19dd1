package com.selbelia.afc.network;

import java.io.File;

/**
 * One request parameter: a text value, or a file for a multipart upload.
 */
public class Part {
    private final String key;
    private String value;
    private File file;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Part(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }
}
