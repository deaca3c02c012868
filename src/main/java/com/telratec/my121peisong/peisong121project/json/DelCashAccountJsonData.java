/*
 * Reply to deleting a withdrawal account, holding just the result code and message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 删除提现账号
 */
public class DelCashAccountJsonData {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
