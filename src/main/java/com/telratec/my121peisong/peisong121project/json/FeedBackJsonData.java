/*
 * Reply to an exception report, from which only the message text is read.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 异常反馈
 */
public class FeedBackJsonData {
    private String respMsg;

    public String getRespMsg() {
        return respMsg;
    }
}
