/*
 * Holds the server endpoints as private static strings, each with exactly one getter. All of them
 * share one host and the /dataApi/ prefix. Order calls sit under the order group, upload calls
 * under upload, and all other calls under default. The class keeps no other state and offers only
 * getters, so each URL stays as initialized for the life of the process.
 */
package com.telratec.my121peisong.peisong121project.utils;

/**
 * 网络请求URL
 */
public class HttpUrl {
    //1发送短信url
    private static  String smsUrl="https://api.courier-service.example/dataApi/default/verify";
    //2提交
    private static  String submitUrl="https://api.courier-service.example/dataApi/default/reg";
    //3登陆
    private static  String loginUrl="https://api.courier-service.example/dataApi/default/login";
    //4设置提现账号
    private static  String setCashAccountUrl="https://api.courier-service.example/dataApi/default/setCashAccount";
    //5重置密码
    private static  String resetPwdUrl="https://api.courier-service.example/dataApi/default/restPassword";
    //6 发送邀请码
    private static String inviteUrl="https://api.courier-service.example/dataApi/default/invite";
    //7 退出登陆
    private static String logoutUrl="https://api.courier-service.example/dataApi/default/logout";

   //8 意见反馈
    private static String feedbackUrl="https://api.courier-service.example/dataApi/default/feedback";
    //9 订单列表
    private static String listUrl="https://api.courier-service.example/dataApi/order/list";
    //10 订单详情
    private static String detailUrl="https://api.courier-service.example/dataApi/order/detail";
    //11订单接单
    private static String orderReceivelUrl="https://api.courier-service.example/dataApi/order/receive";
    //12 取货
    private static String orderPickuplUrl="https://api.courier-service.example/dataApi/order/pickup";
    //13 订单送达
    private static String orderHandlUrl="https://api.courier-service.example/dataApi/order/hand";
    //14 修改登录密码
    private static String changePSWUrl="https://api.courier-service.example/dataApi/default/modifyPassword";
    //15 提现账号列表
    private static String cashAccountListUrl="https://api.courier-service.example/dataApi/default/cashAccountList";
    //16 订单统计
    private static String orderCensusUrl="https://api.courier-service.example/dataApi/order/census";
    //17申请提现
    private static String withdrawUrl="https://api.courier-service.example/dataApi/default/withdraw";
    //18 删除提现账号
    private static  String  delCashAccountUrl="https://api.courier-service.example/dataApi/default/delCashAccount";
    //19消息列表
    private static  String noticeListUrl="https://api.courier-service.example/dataApi/default/noticeList";
    //20 消息删除
    private static String noticeDeleteUrl="https://api.courier-service.example/dataApi/default/noticeDelete";
    //21 消息详情
    private static String noticeDetailUrl="https://api.courier-service.example/dataApi/default/noticeDetail";

    //    上传图片 字符形式url
    private static String imgBase64Url="https://api.courier-service.example/dataApi/upload/imgBase64";

    //上传头像
    private static String uploadHeadShotUrl="https://api.courier-service.example/dataApi/default/uploadHeadShot";

    //上传证件照
    private static String uploadIdentifyPicUrl="https://api.courier-service.example/dataApi/default/uploadIdentifyPic";

    //获取客服端用户信息
    private static String userInfoUrl="https://api.courier-service.example/dataApi/default/userInfo";

    /**
     * Ends in the segment rest, a separate endpoint from the restPassword path held by
     * resetPwdUrl, so the two must not be swapped.
     */
    private static String restUrl="https://api.courier-service.example/dataApi/default/rest";


    /**
     * Each getter below returns its field unchanged, so editing a field's initializer changes the
     * URL for every caller of that getter.
     */
    public static String getRestUrl() {
        return restUrl;
    }

    public static String getUserInfoUrl() {
        return userInfoUrl;
    }

    public static String getUploadIdentifyPicUrl() {
        return uploadIdentifyPicUrl;
    }

    public static String getUploadHeadShotUrl() {
        return uploadHeadShotUrl;
    }

    /**
     * Returns the imgBase64 endpoint, the only URL under the upload group rather than default or
     * order.
     */
    public static String getImgBase64Url() {
        return imgBase64Url;
    }

    public static String getNoticeDetailUrl() {
        return noticeDetailUrl;
    }

    public static String getNoticeDeleteUrl() {
        return noticeDeleteUrl;
    }

    public static String getNoticeListUrl() {
        return noticeListUrl;
    }

    /**
     * Returns delCashAccount. Together with setCashAccount and cashAccountList, it makes up the
     * three cash-account paths.
     */
    public static String getDelCashAccountUrl() {
        return delCashAccountUrl;
    }

    public static String getWithdrawUrl() {
        return withdrawUrl;
    }

    /**
     * Returns the census path in the order group, which its field comment describes as order
     * statistics.
     */
    public static String getOrderCensusUrl() {
        return orderCensusUrl;
    }

    public static String getFeedbackUrl() {
        return feedbackUrl;
    }

    /**
     * Returns the path ending in hand, which its field comment describes as order delivery.
     */
    public static String getOrderHandlUrl() {
        return orderHandlUrl;
    }

    /**
     * Returns the pickup path. Among the fields, receive, pickup and hand appear in that order as
     * the order-handling steps.
     */
    public static String getOrderPickuplUrl() {
        return orderPickuplUrl;
    }

    public static String getOrderReceivelUrl() {
        return orderReceivelUrl;
    }

    public static String getDetailUrl() {
        return detailUrl;
    }

    public static String getListUrl() {
        return listUrl;
    }

    /**
     * Returns the path ending in restPassword, not the one ending in rest from getRestUrl.
     */
    public static String getResetPwdUrl() {
        return resetPwdUrl;
    }

    public static String getSetCashAccountUrl() {
        return setCashAccountUrl;
    }

    /**
     * Returns the verify path, which its field comment lists first as the SMS-sending endpoint.
     */
    public static String getSmsUrl() {
        return smsUrl;
    }

    public static String getSubmitUrl() {
        return submitUrl;
    }

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static String getInviteUrl() {
        return inviteUrl;
    }

    public static String getLogoutUrl() {
        return logoutUrl;
    }

    public static String getChangePSWUrl() {
        return changePSWUrl;
    }

    public static String getCashAccountListUrl() {
        return cashAccountListUrl;
    }
}
