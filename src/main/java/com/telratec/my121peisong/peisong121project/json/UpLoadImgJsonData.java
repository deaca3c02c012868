/*
 * Reply to a Base64 image upload: a code, a message and data carrying the stored image's url and
 * key.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 上传图片（Base64）
 */
public class UpLoadImgJsonData {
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

    /**
     * url and key arrive together in data, and both are unreachable when data is null.
     */
    public static class DataEntity {
        private String url;
        private String key;

        public String getUrl() {
            return url;
        }

        public String getKey() {
            return key;
        }
    }
}
