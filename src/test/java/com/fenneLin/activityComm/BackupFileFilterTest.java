/*
 * Checks which file names the two backup filters accept; the directory argument is null
 * throughout.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackupFileFilterTest {

    @Test
    public void backupPicksContentFilesAndTheBookDatabase() {
        ContentFileFilter content = new ContentFileFilter();
        assertTrue(content.accept(null, "12_ibe_c1o2n3tent"));
        assertFalse(content.accept(null, "readtheme.json"));

        DatabaseFileFilter database = new DatabaseFileFilter();
        // The database filter takes book.db and its journal file, but not another database such as
        // webview.db.
        assertTrue(database.accept(null, "book.db"));
        assertTrue(database.accept(null, "book.db-journal"));
        assertFalse(database.accept(null, "webview.db"));
    }
}
