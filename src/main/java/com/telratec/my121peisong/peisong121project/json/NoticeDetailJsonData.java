/*
 * Reply with a single notice's details: a result code, a message and a data object with subject,
 * time, content and an int status. These are the fields of a notice list entry without id and
 * type.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 通知详情
 */
public class NoticeDetailJsonData {
    private int respCode;
    private String respMsg;
    private DataEntity data;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Null when the reply carries no data, so guard before reading the subject or content.
     */
    public static class DataEntity {
        private String subject;
        private String dateTime;
        private String content;
        private int status;

        public String getSubject() {
            return subject;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
