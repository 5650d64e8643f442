/*
 * RSA encryption with PKCS#1 padding against a built-in X.509-encoded public key string. encrypt
 * and encryptString split input into chunks of at most 117 bytes, encrypt each chunk separately
 * and concatenate the blocks; encryptString then Base64-encodes the result. Any failure is logged
 * and leaves the empty array as the result. decrypt runs the same key in decrypt mode on a single
 * block of at most 128 bytes.
 */
package com.qq.gdt.action.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    public static String encryptString(String data){
        byte[] result=new byte[0];
        try{
            result= encryptWithKey(data.getBytes(),"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIxHA9yAi16YbRRJqi+UB5jhbb\ns3MlTsGxv0eFf3LSzPbIcbc0lIDzRIZQstKo/4oN/drDg5JWqShCmxERA+KM0D4h\npD6CFRNtN1DVvpw+H4tNkF5yB1TwAUlbNNhSuc7hi4YpttiZlSqEnl8UlX+9OWOi\n0L7IU9mCkDdQY4ErLwIDAQAB");
        }catch (Exception e){
            Logger.error("Rsa encrypt encounter error: "+e.getMessage());
        }
        // When encryption threw, the empty array from above is encoded instead.
        return Base64Util.encode(result);
    }

    public static byte[] encrypt(byte[] src){
        byte[] result=new byte[0];
        try{
            result= encryptWithKey(src,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIxHA9yAi16YbRRJqi+UB5jhbb\ns3MlTsGxv0eFf3LSzPbIcbc0lIDzRIZQstKo/4oN/drDg5JWqShCmxERA+KM0D4h\npD6CFRNtN1DVvpw+H4tNkF5yB1TwAUlbNNhSuc7hi4YpttiZlSqEnl8UlX+9OWOi\n0L7IU9mCkDdQY4ErLwIDAQAB");
        }catch (Exception e){
            Logger.error("Rsa encrypt encounter error: "+e.getMessage());
        }
        // Returns an empty array, not null, when encryption fails.
        return result;
    }

    private static byte[] encryptWithKey(byte[] bytes, String key) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is decoded and parsed on every call.
        byte[] publicKeyData= Base64Util.decode(key);

        X509EncodedKeySpec spec=new X509EncodedKeySpec(publicKeyData);
        KeyFactory keyFactory=KeyFactory.getInstance("RSA");
        PublicKey publicKey=keyFactory.generatePublic(spec);

        Cipher cipher= Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = bytes.length;
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes become chunks of 117, 117 and 66, each passed to its own doFinal, so
        // the output holds three cipher blocks. Empty input skips the loop and returns an empty
        // array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(bytes, offSet, 117);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is rebuilt from the chunk count rather than incremented, giving 0, 117, 234
            // and so on.
            offSet = i * 117;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static byte[] decrypt(byte[] src) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Inputs over 128 bytes are rejected with a warning and null rather than an exception.
        if(src.length>128){
            Logger.warn("");
            return null;
        }
        String key="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIxHA9yAi16YbRRJqi+UB5jhbb\ns3MlTsGxv0eFf3LSzPbIcbc0lIDzRIZQstKo/4oN/drDg5JWqShCmxERA+KM0D4h\npD6CFRNtN1DVvpw+H4tNkF5yB1TwAUlbNNhSuc7hi4YpttiZlSqEnl8UlX+9OWOi\n0L7IU9mCkDdQY4ErLwIDAQAB";
        byte[] publicKeyData= Base64Util.decode(key);

        X509EncodedKeySpec spec=new X509EncodedKeySpec(publicKeyData);
        KeyFactory keyFactory=KeyFactory.getInstance("RSA");
        PublicKey publicKey=keyFactory.generatePublic(spec);

        Cipher cipher= Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // The whole input goes through one doFinal, so it must fit in a single block.
        return cipher.doFinal(src);
    }
}
