/*
 * Reply to pausing or resuming order taking: a code, a message and a data object whose tips string
 * is out of reach when data is null.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 暂停/开始接单
 */
public class RestJsonData {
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
        private String tips;

        public String getTips() {
            return tips;
        }
    }
}
