/*
 * Reply to logging out, from which only the integer result code is read.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 退出登录
 */
public class LogoutJsonData {
    private int respCode;

    public int getRespCode() {
        return respCode;
    }
}
