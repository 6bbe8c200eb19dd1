package com.selbelia.afc.domain;

/**
 * 单个文件的上传结果（与 FileUpload 相同）
 */
public class UploadFileInfo extends FileUpload {
}
