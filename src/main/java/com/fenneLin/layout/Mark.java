package com.fenneLin.layout;

/** A remark's highlight on one line: inclusive char range relative to the line. */
public class Mark
{
	public int start;
	public int end;
	public boolean valid;
	public long id;
	public String note;
	public int color;
}
