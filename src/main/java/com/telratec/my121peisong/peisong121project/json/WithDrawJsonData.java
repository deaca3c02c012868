/*
 * Reply to a withdrawal request, carrying only the result code and message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 申请提现
 */
public class WithDrawJsonData {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
