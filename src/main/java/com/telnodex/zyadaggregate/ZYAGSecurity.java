/*
 * Packs and unpacks byte payloads in two layers: a per-position byte substitution through the two
 * lookup tables, and DES in CBC mode with PKCS5 padding. encryptData substitutes first and then
 * encrypts. decryptData decrypts first and then substitutes, so the steps run in reverse order.
 * Both return null, after printing the stack trace, when any cipher step throws. The same key
 * string supplies both the DES key and the IV.
 */
package com.telnodex.zyadaggregate;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ZYAGSecurity {

    private static final int[] g_SendByteMap = new int[]{47, 112, 95, 64, 68, 142, 110, 69, 126, 171, 44, 31, 180, 172,
            157, 145, 13, 54, 155, 11, 212, 196, 57, 116, 191, 35, 22, 20, 6, 235, 4, 62, 18, 92, 139, 188, 97, 99, 246,
            165, 225, 101, 216, 245, 90, 7, 240, 19, 242, 32, 107, 74, 36, 89, 137, 100, 215, 66, 106, 94, 61, 10, 119,
            224, 128, 39, 184, 197, 140, 14, 250, 138, 213, 41, 86, 87, 108, 83, 103, 65, 232, 0, 26, 206, 134, 131,
            176, 34, 40, 77, 63, 38, 70, 79, 111, 43, 114, 58, 241, 141, 151, 149, 73, 132, 229, 227, 121, 143, 81, 16,
            168, 130, 198, 221, 255, 252, 228, 207, 179, 9, 93, 234, 156, 52, 249, 23, 159, 218, 135, 248, 21, 5, 60,
            211, 164, 133, 46, 251, 238, 71, 59, 239, 55, 127, 147, 175, 105, 12, 113, 49, 222, 33, 117, 160, 170, 186,
            124, 56, 2, 183, 129, 1, 253, 231, 29, 204, 205, 189, 27, 122, 42, 173, 102, 190, 85, 51, 3, 219, 136, 178,
            30, 78, 185, 230, 194, 247, 203, 125, 201, 98, 195, 166, 220, 167, 80, 181, 75, 148, 192, 146, 76, 17, 91,
            120, 217, 177, 237, 25, 233, 161, 28, 182, 50, 153, 163, 118, 158, 123, 109, 154, 48, 214, 169, 37, 199,
            174, 150, 53, 208, 187, 210, 200, 162, 8, 243, 209, 115, 244, 72, 45, 144, 202, 226, 88, 193, 24, 82, 254,
            223, 104, 152, 84, 236, 96, 67, 15};
    /**
     * Mixed into every position offset, which is computed as (byte)~(position | 33).
     */
    private static final byte m_cbRoundKey = 33;
    private static final int[] g_RecvByteMap = new int[]{81, 161, 158, 176, 30, 131, 28, 45, 233, 119, 61, 19, 147, 16,
            69, 255, 109, 201, 32, 47, 27, 130, 26, 125, 245, 207, 82, 168, 210, 164, 180, 11, 49, 151, 87, 25, 52,
            223, 91, 65, 88, 73, 170, 95, 10, 239, 136, 0, 220, 149, 212, 175, 123, 227, 17, 142, 157, 22, 97, 140, 132,
            60, 31, 90, 3, 79, 57, 254, 4, 7, 92, 139, 238, 102, 51, 196, 200, 89, 181, 93, 194, 108, 246, 77, 251, 174,
            74, 75, 243, 53, 44, 202, 33, 120, 59, 2, 253, 36, 189, 37, 55, 41, 172, 78, 249, 146, 58, 50, 76, 218, 6,
            94, 1, 148, 96, 236, 23, 152, 215, 62, 203, 106, 169, 217, 156, 187, 8, 143, 64, 160, 111, 85, 103, 135, 84,
            128, 178, 54, 71, 34, 68, 99, 5, 107, 240, 15, 199, 144, 197, 101, 226, 100, 250, 213, 219, 18, 122, 14,
            216, 126, 153, 209, 232, 214, 134, 39, 191, 193, 110, 222, 154, 9, 13, 171, 225, 145, 86, 205, 179, 118, 12,
            195, 211, 159, 66, 182, 155, 229, 35, 167, 173, 24, 198, 244, 184, 190, 21, 67, 112, 224, 231, 188, 241,
            186, 165, 166, 83, 117, 228, 235, 230, 133, 20, 72, 221, 56, 42, 204, 127, 177, 192, 113, 150, 248, 63, 40,
            242, 105, 116, 104, 183, 163, 80, 208, 121, 29, 252, 206, 138, 141, 46, 98, 48, 234, 237, 43, 38, 185, 129,
            124, 70, 137, 115, 162, 247, 114};
    // DES key and IV; must be exactly 8 bytes
    private static final String cryptoKey = "CHANGEME";

    private static byte MapRecvByte(byte cbData, int uKey) {
        // The byte is looked up first, then the position offset is subtracted; & binds after the
        // subtraction, so the result is taken mod 256. At position 0 the offset is (byte)~33 =
        // -34, so the table value has 34 added and is masked to 0..255. For positions above 255
        // the cast keeps only the low 8 bits of the offset.
        return (byte)(g_RecvByteMap[cbData & 255] - (byte)~(uKey | m_cbRoundKey) & 255);
    }

    private static byte MapSendByte(byte cbData, int uKey) {
        // The position offset is added to the byte before the lookup, and the sum is masked to a
        // valid index. At position 0 the offset is -34, so input 50 reads entry 16, and input 10
        // wraps to entry 232.
        return (byte)(g_SendByteMap[((cbData & 255) + (byte)~(uKey | m_cbRoundKey)) & 255] & 255);
    }

    private static byte[] decrypt(byte[] content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] byteKey = cryptoKey.getBytes("utf-8");
        DESKeySpec desKeySpec = new DESKeySpec(byteKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The IV reuses the key bytes, and encrypt builds the same IV, so data from encryptData
        // decodes here.
        IvParameterSpec ivp = new IvParameterSpec(byteKey);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivp);
        // doFinal strips the PKCS5 padding. It throws BadPaddingException when the final block's
        // padding is invalid, such as with a different key or damaged data.
        return cipher.doFinal(content);
    }

    public static byte[] decryptData(byte[] content) {
        // The map loop writes into the array returned by the cipher, so the caller's content array
        // is left unchanged.
        byte[] newBuf = content;

        try {
            newBuf = decrypt(newBuf);
        } catch (Exception e) {
            e.printStackTrace();
            // Null covers every failure, including IllegalBlockSizeException for a ciphertext
            // whose length is not a multiple of 8.
            return null;
        }

        for(int i = 0; i < newBuf.length; ++i) {
            newBuf[i] = MapRecvByte(newBuf[i], i);
        }

        return newBuf;
    }

    private static byte[] encrypt(byte[] content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] byteKey = cryptoKey.getBytes("utf-8");
        DESKeySpec desKeySpec = new DESKeySpec(byteKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec ivp = new IvParameterSpec(byteKey);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivp);
        // PKCS5 padding rounds the length up to the next multiple of 8 and adds a full block when
        // the length is already aligned: 13 bytes become 16, and 16 become 24.
        return cipher.doFinal(content);
    }

    public static byte[] encryptData(byte[] content) {
        // newBuf aliases content, so the caller's array is overwritten with the substituted bytes.
        // A null content throws NullPointerException in the loop, which lies outside the try.
        byte[] newBuf = content;

        for(int i = 0; i < newBuf.length; ++i) {
            newBuf[i] = MapSendByte(newBuf[i], i);
        }

        try {
            newBuf = encrypt(newBuf);
            return newBuf;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
