/*
 * Reply to uploading ID card photos: a code, a message and data holding a username, readable only
 * when data is present.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 上传身份证照片
 */
public class UploadIdentifyPicJsonData {
    private int respCode;
    private String respMsg;
    private DataEntity data;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
