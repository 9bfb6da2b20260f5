// Stand-in for the Telink mesh crypto library (com.telink.crypto, not served): the mesh link's AES framing, written with the JDK's AES.
package com.telink.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The mesh link's AES-128. encrypt(key, data) is one block; the packet forms seal a packet in
 * place: a plain header (which the nonce repeats), a 2-byte MIC (CBC-MAC of the payload under the
 * nonce) and the payload in counter mode. A command carries a 3-byte header (its sequence number),
 * its MIC at bytes 3-4 and the payload from byte 5; a notification a 5-byte header (sequence
 * number and source address), its MIC at bytes 5-6 and the payload from byte 7.
 */
public class AES {

    private static final int COMMAND_MIC = 3;
    private static final int NOTIFICATION_MIC = 5;

    /**
     * One 16-byte block of data (shorter data is zero-padded) under the key.
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(Arrays.copyOf(data, 16));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seals a command packet: fills in its MIC and encrypts its payload.
     */
    public static byte[] encrypt(byte[] key, byte[] nonce, byte[] data) {
        byte[] out = data.clone();
        byte[] mic = mic(key, nonce, out, COMMAND_MIC + 2);
        out[COMMAND_MIC] = mic[0];
        out[COMMAND_MIC + 1] = mic[1];
        counter(key, nonce, out, COMMAND_MIC + 2);
        return out;
    }

    /**
     * Opens a notification packet: its payload decrypted, or null when the MIC does not match.
     */
    public static byte[] decrypt(byte[] key, byte[] nonce, byte[] data) {
        byte[] out = data.clone();
        counter(key, nonce, out, NOTIFICATION_MIC + 2);
        byte[] mic = mic(key, nonce, out, NOTIFICATION_MIC + 2);
        if (mic[0] != data[NOTIFICATION_MIC] || mic[1] != data[NOTIFICATION_MIC + 1]) {
            return null;
        }
        return out;
    }

    /** CBC-MAC of data[from..] started from the nonce and the payload length. */
    private static byte[] mic(byte[] key, byte[] nonce, byte[] data, int from) {
        byte[] block = new byte[16];
        System.arraycopy(nonce, 0, block, 0, Math.min(8, nonce.length));
        block[8] = (byte) (data.length - from);
        byte[] x = encrypt(key, block);
        for (int i = from; i < data.length; i += 16) {
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                x[j] ^= data[i + j];
            }
            x = encrypt(key, x);
        }
        return x;
    }

    /** XORs data[from..] with the key stream E(key, n ‖ nonce) of block counter n. */
    private static void counter(byte[] key, byte[] nonce, byte[] data, int from) {
        for (int i = from, n = 0; i < data.length; i += 16, n++) {
            byte[] block = new byte[16];
            block[0] = (byte) n;
            System.arraycopy(nonce, 0, block, 1, Math.min(8, nonce.length));
            byte[] stream = encrypt(key, block);
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                data[i + j] ^= stream[j];
            }
        }
    }
}
