/*
 * Reuses ProductDetailAdapter for OrderDetailJsonData2 products, whose type must extend
 * OrderDetailJsonData's ProductEntity for this call to compile.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;

import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData2;

import java.util.List;

/**
 * 订单详情的商品列表 (OrderDetailJsonData2)
 */
public class ProductDetailAdapter2 extends ProductDetailAdapter {

    public ProductDetailAdapter2(List<OrderDetailJsonData2.DataEntity.ProductEntity> resList, Context context) {
        super(resList, context);
    }
}
