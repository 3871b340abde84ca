/*
 * Holds a file's size and name; both are set only by the constructor.
 */
package com.fentalor.model;

public class FileRecord {
	private long size = 0;
	private String name = "";
    
	public FileRecord(long size, String name)
	{
		this.size = size;
		this.name = name;
	}
	
	public long getSize() {
		return size;
	}

	public String getName() {
		return name;
	}
    
}
