package com.synero.module.upload.bean;

import java.io.Serializable;

/**
 * Id the server gives before an upload, sent back with the file (is_check 1).
 */
public class UploadIdBean implements Serializable {

    public String upload_id;
}
