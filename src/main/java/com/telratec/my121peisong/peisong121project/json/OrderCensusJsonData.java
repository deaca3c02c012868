/*
 * Holds order statistics together with one page of order rows. The data object carries three int
 * counts (total, finished, exception), the total commission as text, nextPage and the list. Each
 * row has an id, date and time strings, and a status that is already display text.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 订单统计
 */
public class OrderCensusJsonData {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * The three counts are independent values read as they arrive; nothing here links them to
         * each other or to the list size.
         */
        private int totalOrderCount;
        private String totalCommission;
        private int finishOrderCount;
        private int exceptionOrderCount;
        private int nextPage;
        private List<ListEntity> list;

        public int getTotalOrderCount() {
            return totalOrderCount;
        }

        public String getTotalCommission() {
            return totalCommission;
        }

        public int getFinishOrderCount() {
            return finishOrderCount;
        }

        public int getExceptionOrderCount() {
            return exceptionOrderCount;
        }

        public int getNextPage() {
            return nextPage;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int id;
            private String orderDate;
            /**
             * orderTime and time are separate strings, and this class does not relate them.
             */
            private String orderTime;
            private String time;
            /**
             * Status comes as a name rather than a code, so it can be shown without mapping.
             */
            private String status_name;

            public int getId() {
                return id;
            }

            public String getOrderDate() {
                return orderDate;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getTime() {
                return time;
            }

            public String getStatus_name() {
                return status_name;
            }
        }
    }
}
