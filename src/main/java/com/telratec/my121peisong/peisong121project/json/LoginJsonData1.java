/*
 * Reply to a login request: a result code, a message and, on success, a data object that describes
 * the signed-in user. The data carries the session token, invite code, order total, balance as
 * text, image key, username and three int flags: userType, isRest and status.
 */
package com.telratec.my121peisong.peisong121project.json;

/**
 * 登录
 */
public class LoginJsonData1 {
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
        private int id;
        /**
         * Token from the login reply; null when the reply has no token key.
         */
        private String token;
        private String inviteCode;
        private int orderTotal;
        /**
         * Amount is a string, unlike the int orderTotal, so it keeps the reply's own formatting.
         */
        private String amount;
        private String imgKey;
        private String username;
        private int userType;
        /**
         * The int flags default to 0 when their keys are absent, so 0 cannot be told apart from a
         * missing value.
         */
        private int isRest;
        private int status;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public String getAmount() {
            return amount;
        }

        public String getImgKey() {
            return imgKey;
        }

        public String getUsername() {
            return username;
        }

        public int getUserType() {
            return userType;
        }

        public int getIsRest() {
            return isRest;
        }

        public int getStatus() {
            return status;
        }
    }
}
