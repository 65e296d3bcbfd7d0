/*
 * Standard Base64 with '=' padding, working on byte and char arrays. encode packs each 3 input
 * bytes into 4 alphabet characters, and a static table maps character codes back to 6-bit values
 * for decode. decode accumulates those values bit by bit into bytes and skips any character the
 * table does not know.
 */
package com.synero.module.framework.utils;

public class DevBase64Util {
    
     //Base64
    private static char[] alphabet =  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Entries stay -1 for characters outside the alphabet, '=' included, so decode ignores padding
     * and unknown characters.
     */
    private static byte[] codes = new byte[256];

    static{
        for (int i=0; i<256; i++){
            codes[i] = -1;
        }  
        for (int i = 0; i < 26; i++){
            codes[(int)alphabet[i]] = (byte)i;
        }
        for (int i = 26; i <= 51; i++){
            codes[(int)alphabet[i]] = (byte)i;
        }
        for (int i = 52; i < 62; i++){
            codes[(int)alphabet[i]] = (byte)i; 
        }

        // The last two data symbols are set explicitly; alphabet index 64 ('=') is used only by
        // encode.
        codes[(int)'+'] = 62;
        codes[(int)'/'] = 63;
    }

    public static char[] encode(byte[] value){
        // Rounds up to whole 3-byte groups, so 4 bytes make 2 groups and 8 characters.
        char[] text = new char[(((value.length + 2) / 3) * 4)];
        int i = 0;
        int index = 0;
        int code = 0;
        while (i < value.length) {
          code |= (((int)value[i]) & 0xff) << 8;
          if (i + 1 < value.length) {
            code |= (((int)value[i + 1]) & 0xff);
          }
          code = code << 8;
          if (i + 2 < value.length) {
            code |= (((int)value[i + 2]) & 0xff);
          }
          // Missing bytes produce '=' via alphabet[64]. For example, one final byte gives two data
          // characters followed by "==".
          text[index + 3] = alphabet[(i + 2 < value.length) ? (code & 0x3f) : 64];
          code = code >> 6;
          text[index + 2] = alphabet[(i + 1 < value.length) ? (code & 0x3f) : 64];
          code = code >> 6;
          text[index + 1] = alphabet[code & 0x3f];
          code = code >> 6;
          text[index + 0] = alphabet[code & 0x3f];
          i += 3;
          index += 4;
          code = 0;
        }
        return text;
    }
          
    public static byte[] decode(char[] value){
        // expected output length, minus trailing padding
        int len = ((value.length + 3) / 4) * 3;
        if (value.length > 0 && value[value.length - 1] == '=') {
            --len;
        }
        if (value.length > 1 && value[value.length - 2] == '=') {
            --len;
        }
        byte value2[] = new byte[len];
    
        int length = 0;
        int code = 0;
        int bits = 0;
      
        for (int i=0; i<value.length; i++){
            // A character above 255 is cut to its low byte before the lookup.
            byte a = codes[0xff & ((byte)value[i])];
            if (a >= 0){
                bits += 6;
                code = code << 6 | (int)a;
                // Once 8 bits are buffered, the top 8 become an output byte, and the leftover bits
                // carry over to the next character.
                if (bits >= 8){
                    bits -= 8;
                    value2[length++] = (byte)((code >> bits) & 0xff);
                }
            }  
        }
        
        // Throws when the data does not fill exactly len bytes. For example, 6 unpadded characters
        // give len 6 but only 4 decoded bytes.
        if (length != value2.length){
            throw new IllegalArgumentException("miscalculated data length!");
        }

        return value2;
    }
 
}
