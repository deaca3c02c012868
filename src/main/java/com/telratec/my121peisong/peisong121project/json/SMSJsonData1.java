/*
 * Reply for an SMS code that was sent, told apart by data being an object; only the message is
 * read.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 短信已发送（data 为对象）
 */
public class SMSJsonData1 {
    private String respMsg;
    private DataEntity data;//只用来区分两种返回格式

    public String getRespMsg() {
        return respMsg;
    }

    public static class DataEntity {
        private String phone;
    }
}
