/*
 * Reply to a registration request, carrying only a result code and a message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 注册
 */
public class SubmitJsonData1 {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
