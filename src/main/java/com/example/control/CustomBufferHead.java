/*
 * Holds two public int fields, length and startcode, with no behaviour.
 */
package com.example.control;

public class CustomBufferHead {
	
	public int  length;  
	public int  startcode;

}
