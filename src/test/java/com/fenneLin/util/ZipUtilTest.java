/*
 * Exercises ZipUtil against archives built on the spot in a temporary folder. The tests cover
 * listing entries in archive order with their sizes, extracting only the entries picked by
 * selectFiles, skipping entries whose path climbs out of the target folder, and zipping a folder
 * with its file so that entry names start at that folder. archive writes each name as an entry
 * whose content is the name's own UTF-8 bytes; names ending in "/" become folder entries without
 * content.
 */
package com.fenneLin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File archive(String... names) throws Exception {
        // TemporaryFolder.newFile throws if the file already exists, so archive can be called only
        // once per test.
        File zip = tmp.newFile("books.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String n : names) {
            out.putNextEntry(new ZipEntry(n));
            if (!n.endsWith("/")) out.write(n.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void listsEntriesAndExtractsOnlyThePickedOnes() throws Exception {
        File zip = archive("a.txt", "docs/", "docs/b.txt", "docs/c.epub", "other/d.txt");
        Map<String, Long> entries = ZipUtil.list(zip);
        assertEquals(Arrays.asList("a.txt", "docs/", "docs/b.txt", "docs/c.epub", "other/d.txt"), Arrays.asList(entries.keySet().toArray()));
        // The content of "a.txt" is its own name, 5 bytes, so the listed size is 5.
        assertEquals(5L, (long) entries.get("a.txt"));

        File dest = tmp.newFolder("out");
        // A picked folder is expected to bring along the entries under it, while other/d.txt,
        // outside both picks, must stay unwritten.
        ZipUtil.selectFiles(Arrays.asList("docs/", "a.txt"));
        List<File> written = ZipUtil.extractSelected(zip, dest);
        assertEquals(3, written.size());
        assertEquals("docs/b.txt", new String(Files.readAllBytes(new File(dest, "docs/b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest, "other/d.txt").exists());
    }

    @Test
    public void entriesLeadingOutOfTheFolderAreNotWritten() throws Exception {
        // "../escape.txt" resolves to the parent of dest, which is where the final check looks for
        // it.
        File zip = archive("../escape.txt", "ok.txt");
        File dest = tmp.newFolder("out");
        ZipUtil.unzip(zip, dest);
        assertTrue(new File(dest, "ok.txt").exists());
        assertFalse(new File(dest.getParentFile(), "escape.txt").exists());
    }

    @Test
    public void backupZipNamesFilesUnderTheFirstFolder() throws Exception {
        File base = tmp.newFolder("app");
        File files = new File(base, "files");
        files.mkdirs();
        File conf = new File(files, "conf.json");
        Files.write(conf.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        // The backup folder is not created here, so ZipUtil.zip has to make the parent of dst
        // itself.
        String dst = new File(tmp.getRoot(), "backup/config.zip").getPath();
        ZipUtil.zip(Arrays.asList(files, conf), dst);
        // Names are taken relative to the parent of the first folder, giving "files/" and
        // "files/conf.json" rather than paths under app.
        assertEquals(Arrays.asList("files/", "files/conf.json"), Arrays.asList(ZipUtil.list(new File(dst)).keySet().toArray()));
        File restored = tmp.newFolder("restored");
        ZipUtil.unzip(new File(dst), restored);
        assertTrue(new File(restored, "files/conf.json").isFile());
    }
}
