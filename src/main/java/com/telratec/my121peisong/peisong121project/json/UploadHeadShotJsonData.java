/*
 * Reply to setting the avatar image, holding only the result code and message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 设置头像
 */
public class UploadHeadShotJsonData {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
