/*
 * Holds one page of notices: a data object with nextPage and a list of entries, each with id,
 * type, status, subject, time and content. Unlike most replies here it has no result code or
 * message, so only the data is read.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 通知列表
 */
public class MessageJsonData {
    /**
     * Null if the reply lacks data, and there is no respCode to check first.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int nextPage;
        private List<ListEntity> list;

        public int getNextPage() {
            return nextPage;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int id;
            private int type;
            private int status;
            private String subject;
            /**
             * Time stays as the reply's text; nothing here parses it.
             */
            private String dateTime;
            private String content;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }

            public String getSubject() {
                return subject;
            }

            public String getDateTime() {
                return dateTime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
