/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.telratec.my121peisong.peisong121project.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32位小写的MD5
     */
    public static String getMD5(String str) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // if that charset differs.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte print as two hex digits, e.g. -1 becomes
                // ff; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
