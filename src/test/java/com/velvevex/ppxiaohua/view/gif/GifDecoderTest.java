/*
 * Decodes a GIF from the test resources on the calling thread, then checks the decoder's success
 * callback and the delay of each frame, read by walking the chain of frames.
 */
package com.velvevex.ppxiaohua.view.gif;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A GIF plays each frame for its own delay (the stand-in server's dance.gif: 10, 30, 60 cs). */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    @Test
    public void eachFrameKeepsTheDelayOfTheFile() {
        // A one-element array lets the lambda below record the callback's result.
        final boolean[] ok = new boolean[1];
        GifDecoder decoder = new GifDecoder(getClass().getResourceAsStream("/server/files/pics/dance.gif"),
                (isSuccess, frameCount) -> ok[0] = isSuccess);
        // run() is called directly, so decoding has finished before the frames are read.
        decoder.run();
        List<Integer> delays = new ArrayList<>();
        // The size check ends the walk after getFrameCount frames, even if nextFrame never becomes
        // null.
        for (GifFrame f = decoder.getFrame(); f != null && delays.size() < decoder.getFrameCount(); f = f.nextFrame) {
            delays.add(f.delay);
        }
        assertEquals(true, ok[0]);
        // Delays are expected in milliseconds: 10, 30 and 60 cs times 10 give 100, 300 and 600.
        assertEquals("[100, 300, 600]", delays.toString());
    }
}
