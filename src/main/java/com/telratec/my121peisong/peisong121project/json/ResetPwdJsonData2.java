/*
 * Successful password-reset reply, where data is an object. The code and message are read, while
 * the phone inside data has no getter.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 重置密码成功（data 为对象）
 */
public class ResetPwdJsonData2 {
    private int respCode;
    private String respMsg;
    private DataEntity data;//只用来区分两种返回格式

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public static class DataEntity {
        private String phone;
    }
}
