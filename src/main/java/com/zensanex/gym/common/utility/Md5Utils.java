/*
 * Computes MD5 digests and renders bytes as two-digit hex, upper- or lowercase.
 */
package com.zensanex.gym.common.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
    public static String bytesToHex(byte bytes[], String separator, boolean uppercase)
    {
        StringBuilder builder = new StringBuilder();

        for (byte b : bytes)
        {
            // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);

            if (uppercase)
            	hex = hex.toUpperCase();

            if (hex.length() == 1)
                builder.append("0");

            // The separator follows every byte, including the last.
            builder.append(hex).append(separator);
        }

        return builder.toString();
    }

    public static String md5(byte[] input, boolean uppercase)
    {
        String result = "";

        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.reset();
            md5.update(input);
            byte[] result1 = md5.digest();
            result = bytesToHex(result1, "", uppercase);
        }
        catch (NoSuchAlgorithmException e)
        {
            // ignored
        }

        // Stays "" if the MD5 algorithm is unavailable.
        return result;
    }
}
