package org.jpedal.jbig2.segment.symboldictionary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SymbolDictionaryFlagsTest {

    @Test
    public void setFlagsSplitsTheWord() {
        final SymbolDictionaryFlags flags = new SymbolDictionaryFlags();
        // the field keys are hidden (all ""), so each field overwrites the one before: the last written is bit 12
        flags.setFlags(0x1000);
        assertEquals(1, flags.getFlagValue(""));
        flags.setFlags(0x0fff);
        // 0x0fff sets bits 0 to 11 but leaves bit 12 clear, so the read gives 0.
        assertEquals(0, flags.getFlagValue(SymbolDictionaryFlags.keyB));
    }
}
