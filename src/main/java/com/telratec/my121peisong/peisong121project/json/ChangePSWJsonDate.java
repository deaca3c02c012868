/*
 * Reply to a change-login-password request, carrying only a result code and a message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 修改登录密码
 */
public class ChangePSWJsonDate {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
