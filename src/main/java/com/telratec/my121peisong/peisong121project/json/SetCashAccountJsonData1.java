/*
 * Reply for a withdrawal account that was saved, where data is an object holding an id with no
 * getter; only the message is read.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 设置提现账号成功（data 为对象）
 */
public class SetCashAccountJsonData1 {
    private String respMsg;
    private DataEntity data;//只用来区分两种返回格式

    public String getRespMsg() {
        return respMsg;
    }

    public static class DataEntity {
        private int id;
    }
}
