/*
 * Turns a fixed table of twenty strings into flag keys by XORing each character with a key chosen
 * by its position modulo 5. It then uses ten of those keys to name the bit fields that setFlags
 * extracts. The first ten strings become the public key constants and the last ten fill the
 * private table, so the public names and the keys setFlags writes come from separate entries.
 * setFlags stores each field as an Integer in the inherited flags map, one entry per field.
 */
package org.jpedal.jbig2.segment.symboldictionary;

import org.jpedal.jbig2.segment.Flags;

public class SymbolDictionaryFlags
    extends Flags {

  public static final String keyB;
  public static final String keyC;
  public static final String keyD;
  public static final String keyE;
  public static final String keyF;
  public static final String keyG;
  public static final String keyH;
  public static final String keyI;
  public static final String keyJ;
  public static final String keyK;

  /**
   * Keys for the ten fields written by setFlags, indexed in table order rather than in bit order.
   */
  private static final String stringTable[];
  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };

    String[] strings = new String[encoded.length];

    for (int n = 0; n < encoded.length; n++) {
      char[] bts16 = encoded[n].toCharArray();
      for (int x = 0; x < bts16.length; x++) {
        switch (x % 5)
        {
        case(0):
          bts16[x] = (char) (bts16[x] ^ 21);
          break;
        case(1):
          bts16[x] = (char) (bts16[x] ^ 121);
          break;
        case(2):
          bts16[x] = (char) (bts16[x] ^ 21);
          break;
        case(3):
          bts16[x] = (char) (bts16[x] ^ 61);
          break;
        default:
          bts16[x] = (char) (bts16[x] ^ 119);
          break;
        }
      }
      // Interned so that equal keys resolve to one shared instance.
      strings[n] = new String(bts16).intern();
    }

    keyK = strings[0];
    keyE = strings[1];
    keyJ = strings[2];
    keyC = strings[3];
    keyG = strings[4];
    keyF = strings[5];
    keyD = strings[6];
    keyH = strings[7];
    keyB = strings[8];
    keyI = strings[9];

    // the remaining entries are the keys used by setFlags
    String[] table = new String[10];
    System.arraycopy(strings, 10, table, 0, 10);
    stringTable = table;
  }

  public SymbolDictionaryFlags() {

  }

  /** Splits the flag word into its bit fields. */
  @Override
  public void setFlags(int value) {
    // The fields cover bits 0 to 12 with no gaps, and higher bits are ignored; for value 0x35 this
    // stores 1 under stringTable[5], 0 under stringTable[9], 1 under stringTable[8] and 3 under
    // stringTable[7].
    flags.put(stringTable[5], value & 0x0001);
    flags.put(stringTable[9], (value >> 1) & 0x0001);
    flags.put(stringTable[8], (value >> 2) & 0x0003);
    flags.put(stringTable[7], (value >> 4) & 0x0003);
    flags.put(stringTable[1], (value >> 6) & 0x0001);
    flags.put(stringTable[0], (value >> 7) & 0x0001);
    flags.put(stringTable[4], (value >> 8) & 0x0001);
    flags.put(stringTable[6], (value >> 9) & 0x0001);
    flags.put(stringTable[2], (value >> 10) & 0x0003);
    flags.put(stringTable[3], (value >> 12) & 0x0001);
  }
}
