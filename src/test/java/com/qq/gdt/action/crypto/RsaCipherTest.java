/*
 * Checks RsaCipher's block sizes: input is encrypted in chunks of up to 117 bytes, each giving a
 * 128-byte block, and decrypt refuses input longer than one block.
 */
package com.qq.gdt.action.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrozo.game.spiderman.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaCipherTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void encryptsInBlocksTheKeyTakesAndDecryptRefusesMoreThanOneBlock() throws Exception {
        // a 1024-bit key: 117 plain bytes make one 128-byte block
        assertEquals(128, RsaCipher.encrypt(new byte[117]).length);
        // 300 bytes split as 117 + 117 + 66, which gives three blocks.
        assertEquals(3 * 128, RsaCipher.encrypt(new byte[300]).length);
        // encryptString returns Base64 text; 300 'x' characters are 300 bytes, so decoding gives
        // the same three blocks.
        assertEquals(3 * 128, Base64Util.decode(RsaCipher.encryptString(new String(new char[300]).replace('\0', 'x'))).length);
        // 129 bytes is more than one 128-byte block, so decrypt returns null rather than throwing.
        assertNull(RsaCipher.decrypt(new byte[129]));
    }
}
