/*
 * Reopens the current book with a new encoding code whenever a radio button in the encoding group
 * is checked.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.lekan.reader.R;

final class TextReaderEncodingCheckListener implements RadioGroup.OnCheckedChangeListener {
    final TextReader reader;

    TextReaderEncodingCheckListener(TextReader paramTextReader) {
        this.reader = paramTextReader;
    }

    public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
        int code = -1;
        // UTF-8 maps to 1, UCS-2 to 3 and ANSI to 0; any other id keeps -1, the same code the file
        // list passes.
        if (paramInt == R.id.utf8_rb)
            code = 1;
        else if (paramInt == R.id.ucs2_rb)
            code = 3;
        else if (paramInt == R.id.ansi_rb)
            code = 0;
        TextReader.reopenBook(this.reader, this.reader.filePath, code);
    }
}
