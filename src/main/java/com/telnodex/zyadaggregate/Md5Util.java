/*
 * Hex and MD5 helpers. byteArrayToHexString writes bytes as lowercase hex. The encode variants and
 * encodeBase64String feed a string's UTF-8 bytes, a file's contents or Base64-decoded bytes into
 * MD5 and return the digest in that hex form. hexStringtoByteArray goes the other way, turning
 * pairs of hex characters back into bytes.
 */
package com.telnodex.zyadaggregate;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * md5工具类
 */
public class Md5Util {

    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private final static String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 转换字节数组为16进制字串
     * @param b 字节数组
     * @return String
     */

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Java bytes are signed, so a negative value is raised by 256 before it is split into
            // high and low nibbles. Byte -1 becomes 255, giving d1 15 and d2 15 and the text "ff".
            // Every byte produces exactly two characters.
            int v = b[i];
            v = v < 0 ? v + 256 : v;
            int d1 = v / 16;
            int d2 = v % 16;
            resultSb.append(hexDigits[d1] + hexDigits[d2]);
        }
        return resultSb.toString();
    }

    /**
     * MD5编码
     * @param origin 原始字符串
     * @return 经过MD5加密之后的结果
     */

    public static String encode(String origin) {
        String resultString = null;
        try {
            resultString = new String(origin);
            // Hashes the UTF-8 bytes, and the 16-byte digest becomes 32 hex characters.
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteArrayToHexString(md.digest(resultString
                    .getBytes("UTF-8")));
        } catch (Exception ex) {
        }
        return resultString;
    }

    /**
     * Odd-length input returns null. Each pair becomes one byte, high nibble first, and letters
     * are matched in either case: "1F" gives 16 + 15 = 31. For "ff", the high nibble is cast to a
     * byte first, giving -16, and adding 15 gives -1.
     */
    public static byte[] hexStringtoByteArray(String data) {
    	if (data.length()%2 != 0) {
    		return null;
    	}

    	byte[] byteData = new byte[data.length()/2];
    	for (int i=0; i<data.length()-1; i+=2) {
        	char mChar1 = data.charAt(i);
        	char mChar2 = data.charAt(i+1);
        	int tmp = Character.toLowerCase(mChar1);
        	if  (tmp > '9') {
        		tmp = tmp - 'a' + 10;
        	}else {
        		tmp = tmp - '0';
        	}
        	byte mByte = (byte) (tmp<<4);
        	
        	tmp = Character.toLowerCase(mChar2);
          	if  (tmp > '9') {
        		tmp = tmp - 'a' + 10;
        	}else {
        		tmp = tmp - '0';
        	}
        	tmp += mByte;
        	if (tmp > 127) {
        		tmp = tmp - 256;
        	}
        	
        	byteData[i/2] = (byte) tmp; 
    	}
		return byteData;
    }

    public static String encodeBase64String(String data){
        // Hashes the decoded bytes, not the Base64 text. Returns null if the MD5 digest cannot be
        // created.
        byte[] decodeBytes = Base64.decode(data, Base64.DEFAULT);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            return byteArrayToHexString(digest.digest(decodeBytes));

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Streams the file through MD5 in 1024-byte chunks. A null file, or any failure while reading,
     * returns "" instead of a hash. The finally block closes the stream either way.
     */
    public static String encode(File file) {
        if(file==null){
            return "";
        }
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return byteArrayToHexString(digest.digest());
        }catch (Exception e){

        }finally {
            if(fis!=null){
                try {
                    fis.close();
                }catch (Exception e){

                }
            }
        }
        return "";
    }
}
