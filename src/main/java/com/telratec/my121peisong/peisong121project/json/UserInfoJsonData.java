/*
 * User info reply: a result code and data with the balance as text, the order total and the image
 * key. No message field is kept, so errors show only through respCode.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 用户信息
 */
public class UserInfoJsonData {
    private int respCode;
    private DataEntity data;

    public int getRespCode() {
        return respCode;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String amount;
        private int orderTotal;
        private String imgKey;

        public String getAmount() {
            return amount;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public String getImgKey() {
            return imgKey;
        }
    }
}
