/*
 * Computes a 64-bit CRC incrementally. A static 256-entry table is built once from POLY, each
 * update folds bytes into the running register least-significant bit first, and getValue returns
 * the register with all bits inverted.
 */
package com.aliyun.log.util;

public class CRC64 {

    // Polynomial used to build the CRC table
    private static final long POLY = 0xc96c5795d7870f42L;

    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int b = 0; b < CRC_TABLE.length; ++b) {
            long r = b;
            for (int i = 0; i < 8; ++i) {
                if ((r & 1) == 1) {
                    r = (r >>> 1) ^ POLY;
                } else {
                    r >>>= 1;
                }
            }
            CRC_TABLE[b] = r;
        }
    }

    /**
     * The register starts with every bit set and nothing here resets it, so one instance serves
     * one checksum.
     */
    private long crc = 0xffffffffffffffffL;

    public void update(byte b) {
        crc = CRC_TABLE[((int) crc ^ b) & 0xff] ^ (crc >>> 8);
    }

    public void update(byte[] buf) {
        update(buf, 0, buf.length);
    }

    public void update(byte[] buf, int off, int len) {
        for (int i = off, end = off + len; i < end;) {
            // Indexes the table with the low byte of register XOR input, then XORs that entry into
            // the register shifted right by 8.
            crc = CRC_TABLE[((int) crc ^ buf[i++]) & 0xff] ^ (crc >>> 8);
        }
    }

    public long getValue() {
        return (~crc);
    }
}
