/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.example.control;

public class TBL_Brand {
	

}
