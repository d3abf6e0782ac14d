package com.fenneLin.util;

/** Reading settings the reader holds to apply once its page is laid out. */
public class ReaderSettings
{
}
