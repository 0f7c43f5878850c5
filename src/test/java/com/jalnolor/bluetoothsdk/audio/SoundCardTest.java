package com.jalnolor.bluetoothsdk.audio;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Doppler packets as the app hands them to SoundCard: heart rate and status bytes, then IMA ADPCM sound. */
@RunWith(RobolectricTestRunner.class)
public class SoundCardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void soundIsDecodedAsImaAdpcmHighNibbleFirstWithStateCarriedAcrossPackets() throws Exception {
        // same rate in and out: the recording holds the decoder's samples as they are
        SoundCard card = new SoundCard(2000, 2000);
        File pcm = tmp.newFile("fhr.pcm");
        card.startRecord(pcm.getPath());
        card.handleData(new byte[]{(byte) 140, (byte) 0x83, 0x77});
        card.handleData(new byte[]{(byte) 140, (byte) 0x83, 0x70, (byte) 0x8F});
        card.close();

        // IMA rules from predictor 0, index 0: diff = step/8 (+step if bit 2, +step/2 if bit 1,
        // +step/4 if bit 0), subtracted when bit 3 is set; index += -1,-1,-1,-1,2,4,6,8 by the low 3 bits
        //   7, step 7:  +11  -> 11,  index 8
        //   7, step 16: +30  -> 41,  index 16
        //   7, step 34: +63  -> 104, index 24
        //   0, step 73: +9   -> 113, index 23
        //   8, step 66: -8   -> 105, index 22
        //   F, step 60: -112 -> -7,  index 30
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[b.remaining() / 2];
        b.asShortBuffer().get(samples);
        assertArrayEquals(new short[]{11, 41, 104, 113, 105, -7}, samples);
    }

    @Test
    public void statusBytesOfBothDopplerKindsGiveRateFlagAndIntensity() {
        SoundCard card = new SoundCard(8000, 2000);
        // types 6/8: [0] bpm, [1] bit 7 steady flag, bits 0-2 intensity
        assertArrayEquals(new int[]{140, 1, 3}, card.handleData(new byte[]{(byte) 0x8C, (byte) 0x83}));
        // no rate and status 0xFF: nothing in this packet
        assertArrayEquals(new int[]{-1, 0, -1}, card.handleData(new byte[]{0, (byte) 0xFF}));

        // type 10: status packet ([4] == 4) with [12] bpm, [13] flag, [14] intensity
        byte[] status = new byte[17];
        status[4] = 4;
        status[12] = (byte) 138;
        status[13] = 1;
        status[14] = 2;
        assertArrayEquals(new int[]{138, 1, 2}, card.handleP811Data(status));
        card.close();
    }
}
