/*
 * Reply to accepting, picking up or delivering an order: just a result code and a message.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 接单、取货、送达
 */
public class OrderReceiveJsonData {
    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
