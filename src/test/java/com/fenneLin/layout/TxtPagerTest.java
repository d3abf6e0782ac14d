/*
 * Writes one generated text in several encodings to temporary files and opens each through the
 * shared TxtPager instance, checking the detected charset or encoding type and the chapter split.
 * The pager is a singleton, so it is released after each test and between opens within a test.
 */
package com.fenneLin.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The text reader's rules: which encoding a txt is read in, and where its chapters start. */
@RunWith(RobolectricTestRunner.class)
public class TxtPagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String TEXT;
    static {
        StringBuilder b = new StringBuilder("前言\n");
        for (int i = 0; i < 30; i++) b.append("　　这是前言的第").append(i).append("段。\n");
        for (String c : new String[]{"第一章 山中", "第二章 海上", "第三章 城里"}) {
            b.append(c).append('\n');
            // Each chapter's paragraphs start with the chapter's first three characters and
            // mention 第五章, so title-like words appear inside lines that must not start a chapter.
            for (int i = 0; i < 60; i++) b.append("　　").append(c, 0, 3).append("说到第").append(i).append("件事，又提到第五章的名字。\n");
        }
        TEXT = b.toString();
    }

    private TxtPager open(byte[] bom, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bom);
        out.write(TEXT.getBytes(charset));
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        TxtPager p = TxtPager.getInstance();
        // open takes the file length along with the path, and the length counts the BOM bytes.
        assertTrue(p.open(f.getPath(), f.length()));
        return p;
    }

    @After
    public void release() {
        TxtPager.release();
    }

    @Test
    public void theEncodingComesFromTheBomOrTheBytes() throws Exception {
        // GBK bytes with no BOM are reported as GB18030.
        assertEquals("GB18030", open(new byte[0], "GBK").getCharset());
        TxtPager.release();
        assertEquals(2, open(new byte[0], "UTF-8").getEncodingType());
        TxtPager.release();
        assertEquals(1, open(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, "UTF-8").getEncodingType());
        TxtPager.release();
        // FF FE is the UTF-16 little-endian byte order mark.
        TxtPager p = open(new byte[]{(byte) 0xFF, (byte) 0xFE}, "UTF-16LE");
        assertEquals("UTF-16LE", p.getCharset());
        assertTrue(p.prepareChapters());
        // Chapter 0 is the preface, so index 1 is the first titled chapter.
        assertTrue(p.getChapterText(1).startsWith("第一章 山中"));
    }

    @Test
    public void chaptersStartAtTheirTitleLinesOnly() throws Exception {
        TxtPager p = open(new byte[0], "GBK");
        assertTrue(p.prepareChapters());
        List<Map<String, Object>> chapters = p.getChapters(null);
        // The preface comes first; the chapter names mentioned inside paragraphs start nothing.
        assertEquals(4, chapters.size());
        assertEquals("第二章 海上", chapters.get(2).get("name"));
        assertTrue(p.getChapterText(3).startsWith("第三章 城里"));
    }
}
