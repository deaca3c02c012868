/*
 * Reply to deleting a notice, holding only the result code and message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 删除通知
 */
public class NoticeDeleteJsonData {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
