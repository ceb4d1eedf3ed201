/*
 * Checks that BitWriter packs values into its output stream most significant bit first, that a
 * whole byte written off the byte boundary is split across two output bytes, that end pads the
 * last partial byte with zeros, and that writeBits refuses a bit count of 33 or -1.
 */
package com.fenrevia.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class BitWriterTest {

    @Test
    public void mixedLengthsComeOutAsBytesAndEndPads() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitWriter writer = new BitWriter(out);
        writer.writeBits(0b101, 3);
        writer.writeBits(0b11001, 5);       // fills the first byte: 10111001
        // Only the low 12 bits of 0xABCD are written, so 1011 1100 completes 0xBC and 1101 waits;
        // the 0xF0 byte then gives 1101 1111 = 0xDF, and its trailing 0000 is what end pads.
        writer.writeBits(0xABCD, 12);       // 1011 1100 1101
        writer.writeByte((byte) 0xF0);      // off the byte boundary
        writer.end();                       // 4 bits left, padded with zeros
        assertArrayEquals(new byte[] {(byte) 0xB9, (byte) 0xBC, (byte) 0xDF, 0x00}, out.toByteArray());

        writer.writeBytes(new byte[] {1, 2});  // on the boundary again
        assertArrayEquals(new byte[] {(byte) 0xB9, (byte) 0xBC, (byte) 0xDF, 0x00, 1, 2}, out.toByteArray());
    }

    @Test
    public void countOutsideZeroTo32IsRefused() {
        BitWriter writer = new BitWriter(new ByteArrayOutputStream());
        assertThrows(IllegalArgumentException.class, () -> writer.writeBits(1, 33));
        assertThrows(IllegalArgumentException.class, () -> writer.writeBits(1, -1));
    }
}
