/*
 * Holds the reply that lists the user's withdrawal accounts. It has a result code, a message and a
 * data object whose list has one ListEntity per account. Callers walk getData().getList(). Each
 * entry pairs numeric cashType and bankType codes with display names. Entries, unlike the outer
 * objects, have setters for most fields, so they can be edited in memory after reading; id and
 * cashTypeName stay read-only.
 */
package com.telratec.my121peisong.peisong121project.json;

import java.util.List;

/**
 * 提现账号列表
 */
public class CashAccountJsonData {
    /**
     * Nothing in this class assigns respCode, so a reply without the key leaves it at 0.
     */
    private int respCode;
    private String respMsg;
    /**
     * Null when the reply has no data object, so check it before calling getList().
     */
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
         * May be null or empty; no default list is created here.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int id;
            /**
             * Numeric code shown through cashTypeName. setCashType changes only the code, so after
             * an edit the code and the name can disagree; the same holds for bankType and
             * bankTypeName.
             */
            private int cashType;
            private String cashTypeName;
            private int bankType;
            private String bankTypeName;
            private String username;
            private String bankName;
            private String account;

            public int getId() {
                return id;
            }

            public int getCashType() {
                return cashType;
            }

            public void setCashType(int cashType) {
                this.cashType = cashType;
            }

            public String getCashTypeName() {
                return cashTypeName;
            }

            public int getBankType() {
                return bankType;
            }

            public void setBankType(int bankType) {
                this.bankType = bankType;
            }

            public String getBankTypeName() {
                return bankTypeName;
            }

            public void setBankTypeName(String bankTypeName) {
                this.bankTypeName = bankTypeName;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }
        }
    }
}
