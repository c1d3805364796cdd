/*
 * Holds a header object and a raw byte array as public mutable fields.
 */
package com.example.control;

public class CustomBufferData {
	
	public CustomBufferHead head;
	public byte[] data;

}
