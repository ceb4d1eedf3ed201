package com.ixleza.imaging.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ArrayPixelMemoryTest {

    @Test
    public void refusesBadArguments() {
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(0, 1, 4, 0));
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(Integer.MAX_VALUE, 1, 4, 0));
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(8, 2, 4, -4));
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(8, 2, 4, 2));
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(8, 0, 4, 0));
        assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(8, 2, 0, 0));
    }

    @Test
    public void rowsWrittenReachTheMemoryAndItsCopyWhichIsTracked() {
        long before = PixelMemoryTracker.getMemory().getAllocatedBytes();
        ArrayPixelMemory memory = new ArrayPixelMemory(2, 4);
        assertEquals(before + 8, PixelMemoryTracker.getMemory().getAllocatedBytes());
        PixelAccessor writer = memory.acquirePixelAccessor();
        writer.acquireScanline(1)[2] = 42;
        // the row is still held by the accessor: a copy takes it in
        PixelMemory copy = memory.clone();
        writer.dispose();
        byte[] row = new byte[4];
        memory.llReadFromScanline(1, 0, row, 0, 4);
        assertEquals(42, row[2]);
        copy.llReadFromScanline(1, 0, row, 0, 4);
        assertEquals(42, row[2]);
        memory.dispose();
        copy.dispose();
        memory.dispose();
        assertEquals(before, PixelMemoryTracker.getMemory().getAllocatedBytes());
    }
}
