/*
 * Failed password-reset reply, recognised by data being []; only the message can be read.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 重置密码失败（data 为 []）
 */
public class ResetPwdJsonData1 {
    private String respMsg;
    private List<Object> data;//只用来区分两种返回格式

    public String getRespMsg() {
        return respMsg;
    }
}
