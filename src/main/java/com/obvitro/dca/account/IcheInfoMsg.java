/*
 * Maps a fixed-width record to and from bytes: a CommonMsg header, eight fixed-length char fields
 * read from byte 100 on, then a 50-char msg field at byte 280. toByteArray writes the parts in the
 * same order, so the layout holds only when the header encodes to exactly 100 bytes and each field
 * to its declared length.
 */
package com.obvitro.dca.account;

import com.obvitro.dcaIche.junmun.CommonMsg;
import com.obvitro.dcaIche.junmun.Msg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IcheInfoMsg extends Msg {



    public CommonMsg cMsg;


    public char orgtrandate[];
    public char orgjunmun[];
    public char ipkmbank[];
    public char ipkmaccount[];
    public char icheamt[];
    public char status[];
    public char recvname[];
    public char filler[];

    public char msg[];


    public IcheInfoMsg() {
        cMsg = new CommonMsg();


        orgtrandate = new char[8];
        orgjunmun = new char[12];
        ipkmbank = new char[2];
        ipkmaccount = new char[16];
        icheamt = new char[13];
        status = new char[1];
        recvname = new char[30];
        // fromByteArray never assigns this, so a decoded object re-encodes positions 182 to 279
        // from this constructor array, not from the bytes it received.
        filler = new char[98];

        msg = new char[50];
    }




    /**
     * The last field ends at byte 330 (offset 280 plus length 50), so data must be at least that
     * long to supply every field.
     */
    public void fromByteArray(byte[] data)   {


        cMsg.fromByteArray(data);

        orgtrandate = bstocs(data, 100, 8 );
        orgjunmun = bstocs(data, 108, 12 );


        ipkmbank = bstocs(data,120,2);
        ipkmaccount = bstocs(data,122,16);
        icheamt = bstocs(data,138,13);
        status = bstocs(data, 151, 1);
        recvname = bstocs(data,152,30);


        // bytes 182 to 279 are not read
        msg = bstocs(data, 280, 50 );

    }

    /**
     * The filler write fills the 182..279 range that fromByteArray skips, which puts msg back at
     * offset 280.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        buffer.write(cMsg.toByteArray());

        buffer.write (cstobs(orgtrandate));
        buffer.write(cstobs(orgjunmun));
        buffer.write(cstobs(ipkmbank));
        buffer.write(cstobs(ipkmaccount));
        buffer.write(cstobs(icheamt));
        buffer.write(cstobs(status));
        buffer.write(cstobs(recvname));
        buffer.write(cstobs(filler));

        buffer.write(cstobs(msg));

        return (buffer.toByteArray());
    }

}
