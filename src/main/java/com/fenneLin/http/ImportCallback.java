package com.fenneLin.http;

/** Hears a scan that imports book files into the shelf. */
public interface ImportCallback {
	/** The shelf's books changed. */
	void onChanged();

	/** The scan ended with nFiles books imported, -1 when it found no book at all. */
	void onImportFinished(int nFiles);

	void onMessage(String fileName);

	/** A picked file was taken (true) or was no valid book (false). */
	void onFileSelected(boolean cantDis);
}
