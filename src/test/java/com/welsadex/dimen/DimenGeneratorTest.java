/*
 * Captures what DimenGenerator.main prints by swapping System.out for a buffer, then checks the
 * resources XML. It expects a "sw" dimen of 1440px and one swXX dimen for each integer from -256
 * to 1080, which is 1337 entries. Values are scaled by 1440/1080 to one decimal, e.g. 100 gives
 * 133.3, and negative values are named with "f", e.g. -256 gives -341.3.
 */
package com.welsadex.dimen;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DimenGeneratorTest {

    @Test
    public void printsOneDimenPerValueFromMinus256To1080() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            DimenGenerator.main(new String[0]);
        } finally {
            // Restored in finally so that later tests still print to the real console even if main
            // throws.
            System.setOut(out);
        }
        List<String> lines = Arrays.asList(buffer.toString("UTF-8").split("\n"));
        assertEquals("<resources>", lines.get(0));
        assertTrue(lines.contains("<dimen name=\"sw\">1440px</dimen>"));
        assertTrue(lines.contains("<dimen name=\"swXX_f256px\">-341.3px</dimen>"));
        assertTrue(lines.contains("<dimen name=\"swXX_100px\">133.3px</dimen>"));
        assertTrue(lines.contains("<dimen name=\"swXX_1080px\">1440.0px</dimen>"));
        assertEquals(1337, lines.stream().filter(l -> l.startsWith("<dimen name=\"swXX_")).count());
        assertEquals("</resources>", lines.get(lines.size() - 1));
    }
}
