/*
 * Checks the SDK's data sealing and the Md5Util helpers under Robolectric, after
 * TestSupport.reset() before each test. The round-trip test shows that sealed data is padded to
 * whole 8-byte blocks and that a truncated input is refused. The MD5 test compares string, Base64,
 * file and null inputs against one known digest, then checks hex conversion both ways.
 */
package com.telnodex.zyadaggregate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evrozo.game.spiderman.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecurityAndMd5Test {
    /**
     * The digest of the three bytes "abc". The string, Base64 and file cases below must all reach
     * it.
     */
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void encryptDataAndDecryptDataRoundTrip() {
        byte[] plain = new byte[300];
        // Bytes 0..299 wrap past 127, so negative byte values are covered too.
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        // Passing a clone keeps plain intact for the later comparisons, even if encryptData writes
        // into its argument.
        byte[] sealed = ZYAGSecurity.encryptData(plain.clone());
        // 300 is not a multiple of 8, so this passes only if the output is padded up to a whole
        // block.
        assertEquals(0, sealed.length % 8);
        assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
        assertArrayEquals(plain, ZYAGSecurity.decryptData(sealed));
        // A 7-byte input is not a whole 8-byte block, and decryptData answers null rather than
        // throwing.
        assertNull(ZYAGSecurity.decryptData(new byte[7]));
    }

    @Test
    public void md5DigestsAndHexConversions() throws Exception {
        assertEquals(MD5_ABC, Md5Util.encode("abc"));
        assertEquals(MD5_ABC, Md5Util.encodeBase64String("YWJj"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals(MD5_ABC, Md5Util.encode(file));
        assertEquals("", Md5Util.encode((File) null));

        byte[] bytes = {0, -1, 127, -128};
        assertEquals("00ff7f80", Md5Util.byteArrayToHexString(bytes));
        // Mixed-case hex digits are accepted. An odd-length string cannot form whole bytes and
        // gives null.
        assertArrayEquals(bytes, Md5Util.hexStringtoByteArray("00fF7f80"));
        assertNull(Md5Util.hexStringtoByteArray("abc"));
    }
}
