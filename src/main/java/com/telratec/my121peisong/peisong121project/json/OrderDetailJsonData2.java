/*
 * Order detail reply for the shape where pickup is [], i.e. not yet picked up. Its product entries
 * reuse name, num and price from OrderDetailJsonData's ProductEntity through an empty subclass.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 订单详情，未取货（pickup 为 []）
 */
public class OrderDetailJsonData2 {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductEntity> product;
        private List<Object> pickup;//只用来区分两种返回格式

        public List<ProductEntity> getProduct() {
            return product;
        }

        public static class ProductEntity extends OrderDetailJsonData.DataEntity.ProductEntity {
        }
    }
}
