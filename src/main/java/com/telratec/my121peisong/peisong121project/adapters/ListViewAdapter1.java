/*
 * Reuses ProductDetailAdapter for OrderDetailJsonData3 products, which compiles only because that
 * product type extends OrderDetailJsonData's.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;

import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData3;

import java.util.List;

/**
 * 已完成订单详情的商品列表
 */
public class ListViewAdapter1 extends ProductDetailAdapter {

    public ListViewAdapter1(List<OrderDetailJsonData3.DataEntity.ProductEntity> resList, Context context) {
        super(resList, context);
    }
}
