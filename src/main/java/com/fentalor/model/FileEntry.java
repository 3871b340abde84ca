package com.fentalor.model;

/**
 * A row of the file list: a name and size with its type (0 folder, 1 video, 2 apk, 3 other).
 */
public class FileEntry extends FileRecord {
	private int type;

	public FileEntry(int type, String name, long size)
	{
		super(size, name);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
