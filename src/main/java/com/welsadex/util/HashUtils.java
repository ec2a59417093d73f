/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex; a platform
 * without MD5 surfaces as an unchecked IllegalStateException.
 */
package com.welsadex.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public class HashUtils {

    /**
     * @return 字符串UTF-8字节的MD5，十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask makes each byte non-negative, so -1 becomes "ff"; 16 digest bytes
                // give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
