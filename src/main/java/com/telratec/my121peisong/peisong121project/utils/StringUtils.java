/*
 * Two stateless string helpers: one concatenates any number of arguments, and the other masks a
 * bank card number so only its first and last four characters show.
 */
package com.telratec.my121peisong.peisong121project.utils;

public class StringUtils {

    /**
     * 不同类型不同个数 不同形式的字符串拼接
     */
    public static String stringBuilder(Object... args){
        // Each argument goes through append(Object), so a null element becomes "null", and passing
        // no arguments returns an empty string.
        StringBuffer stringBuffer=new StringBuffer();
        for (Object s:args){
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }

    /**
     * 处理银行卡
     */
    public static String formatBankCard(String cardNo){
        String cardTrim = cardNo.trim();//去除前后的空格仅保留字符
        String formatCard ="";
        int length = cardTrim.length();
        // Together the three branches cover every length, e.g. "1234567890123456" (length 16)
        // gives "1234 **** **** 3456". Input of fewer than four characters throws
        // StringIndexOutOfBoundsException.
        if(length<=16) {
            formatCard = cardTrim.substring(0,4)+" **** **** "+cardTrim.substring(length-4,length);
        }else if(length>=19) {
            formatCard = cardTrim.substring(0,4)+" **** **** **** "+cardTrim.substring(length-4,length);
        }else if(16<length && length<=18) {
            formatCard = cardTrim.substring(0,4)+" **** **** *** "+cardTrim.substring(length-4,length);
        }
        return formatCard;
    }

}
