/*
 * Holds one page of the order list. It has a response code, a message and a data object with
 * nextPage and the orders. Each ListEntity is a read-only order with store and customer contact
 * details, start and end addresses with coordinates, commission, and two distances whose units
 * travel as separate strings. The only paging information is the single nextPage number.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 订单列表
 */
public class HomeListJsonData {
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

    public static class DataEntity {
        /**
         * Paging marker from the reply; being an int, a missing key reads as 0.
         */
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
            /**
             * Numeric order state; this class defines no names for its values.
             */
            private int status;
            private String createTime;
            /**
             * Distance is text and its unit a separate field, so a display joins the two, e.g.
             * orderDistance followed by orderDistance_unit. Arithmetic needs parsing first.
             */
            private String orderDistance;
            private String orderDistance_unit;
            /**
             * Commission is kept as a string in the reply's own format; parse it before any sums.
             */
            private String commission;
            private String storeName;
            private String startAddress;
            /**
             * A second distance with its own unit, kept apart from orderDistance and never
             * combined with it here.
             */
            private String distance;
            private String distance_unit;
            private String endAddress;
            /**
             * Coordinates are boxed Double, so a missing key yields null rather than 0.0. Unboxing
             * such a value into a double throws NullPointerException.
             */
            private Double start_lng;
            private Double start_lat;
            private Double end_lng;
            private Double end_lat;
            /**
             * Store and customer phones are plain strings with no format check here.
             */
            private String storePhone;
            private String customerName;
            private String customerPhone;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getOrderDistance() {
                return orderDistance;
            }

            public String getOrderDistance_unit() {
                return orderDistance_unit;
            }

            public String getCommission() {
                return commission;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getDistance() {
                return distance;
            }

            public String getDistance_unit() {
                return distance_unit;
            }

            public String getEndAddress() {
                return endAddress;
            }

            public Double getStart_lng() {
                return start_lng;
            }

            public Double getStart_lat() {
                return start_lat;
            }

            public Double getEnd_lng() {
                return end_lng;
            }

            public Double getEnd_lat() {
                return end_lat;
            }

            public String getStorePhone() {
                return storePhone;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getCustomerPhone() {
                return customerPhone;
            }
        }
    }
}
