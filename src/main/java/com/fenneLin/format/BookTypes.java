package com.fenneLin.format;

/** Which book types can be shared to a book bar: local txt, umd and epub (read modes 2, 0, 3). */
public final class BookTypes
{
	private BookTypes()
	{
	}

	public static boolean supportsPublish(int readMode)
	{
		return readMode == 0 || readMode == 2 || readMode == 3;
	}
}
