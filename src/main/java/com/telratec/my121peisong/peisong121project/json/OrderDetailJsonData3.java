/*
 * Details of a finished order: a result code and data with finish time, distance and unit,
 * commission, store name and address, customer address and products. Store and customer are nested
 * objects, so getStore() or getCustomer() returns null when the reply leaves them out. Products
 * use an empty subclass of OrderDetailJsonData's ProductEntity and share name, num and price.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 已完成订单详情
 */
public class OrderDetailJsonData3 {
    private int respCode;
    private DataEntity data;

    public int getRespCode() {
        return respCode;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String finishTime;
        /**
         * Distance and unit are two strings, the same split as in the order list entries.
         */
        private String orderDistance;
        private String orderDistance_unit;
        private String commission;
        private StoreEntity store;
        private CustomerEntity customer;
        private List<ProductEntity> product;

        public String getFinishTime() {
            return finishTime;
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

        public StoreEntity getStore() {
            return store;
        }

        public CustomerEntity getCustomer() {
            return customer;
        }

        public List<ProductEntity> getProduct() {
            return product;
        }

        public static class StoreEntity {
            private String storeName;
            private String address;

            public String getStoreName() {
                return storeName;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * Only the customer's address is kept; this reply type holds no name or phone.
         */
        public static class CustomerEntity {
            private String address;

            public String getAddress() {
                return address;
            }
        }

        public static class ProductEntity extends OrderDetailJsonData.DataEntity.ProductEntity {
        }
    }
}
