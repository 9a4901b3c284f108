package com.obvitro.dcaIche.junmun;

public class Msg {
    public Msg() {}
    /**
     * Space-pads or cuts the text to field.length bytes, so "123" in a 6-byte field gives "123
     * ".
     */
    public void assignString(String str, byte[] field) {
        // The default charset decides the byte count, so a cut may split a multibyte character.
        byte[] bytes = str.getBytes();
        int len = bytes.length;
        if (len <= field.length) { // Byte 수가 작거나 같을 때
            System.arraycopy(bytes, 0, field, 0, len);
            for (int i = len; i < field.length; i++) {
                field[i] = ' '; // 빈 칸을 space로 채움
            }
        } else {
            // Byte 수가 클 경우 - 그냥 절단
            System.arraycopy(bytes, 0, field, 0, field.length);
        }
    }

    /**
     * The char[] form: space-pads or cuts the text to field.length chars.
     */
    public void assignString(String str, char[] field) {
        int len = Math.min(str.length(), field.length);
        str.getChars(0, len, field, 0);
        for (int i = len; i < field.length; i++) {
            field[i] = ' ';
        }
    }

    // len bytes from offset as chars (default charset)
    public char[] bstocs(byte[] data, int offset, int len) {
        return new String(data, offset, len).toCharArray();
    }

    // chars as bytes (default charset)
    public byte[] cstobs(char[] cs) {
        return new String(cs).getBytes();
    }
    
    static public void main(String[] av) {
        Msg msg = new Msg();
        byte[] field = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05 };
        msg.assignString("홍길동", field);
        System.out.println("[" + new String(field) + "]");

        msg.assignString("123", field);
        System.out.println("[" + new String(field) + "]");
    }
} // end of Msg
