/*
 * Encrypts a password with a request timestamp and checks that the server's Riders.decrypt gets it
 * back only with that same timestamp, and that another timestamp gives another ciphertext.
 */
package com.bravovio.horseman.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bravovio.horseman.StandInRunner;

import horseman.server.Riders;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class AesCBCUtilTest {

    @Test
    public void theServerDecryptsWithTheRequestsTimestamp() {
        long time = 1717200000123L;
        String secret = AesCBCUtil.getPasswordEncryptKey(time, "密码abc123");
        assertEquals("密码abc123", Riders.decrypt(time, secret));
        // Decrypting with a timestamp one millisecond off must fail.
        assertNotEquals("密码abc123", Riders.decrypt(time + 1, secret));
        assertNotEquals(secret, AesCBCUtil.getPasswordEncryptKey(time + 1, "密码abc123"));
    }
}
