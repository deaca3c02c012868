/*
 * Order detail reply for the shape where pickup is an object, meaning the order has been picked
 * up. Only the product list can be read. pickup has no getter and only makes this type fit replies
 * whose pickup is an object; OrderDetailJsonData2 takes the [] shape. Its ProductEntity is the
 * base that both other detail classes extend.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 订单详情，已取货（pickup 为对象）
 */
public class OrderDetailJsonData {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductEntity> product;
        private PickupEntity pickup;//只用来区分两种返回格式

        public List<ProductEntity> getProduct() {
            return product;
        }

        public static class ProductEntity {
            private String name;
            /**
             * Quantity and price are strings, so any total needs parsing first.
             */
            private String num;
            private String price;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class PickupEntity {
            private String pickupTime;
        }
    }
}
