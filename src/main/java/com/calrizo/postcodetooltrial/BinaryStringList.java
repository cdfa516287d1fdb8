/*
 * Holds a byte array of newline-separated text and returns the text that starts at a given byte
 * offset. Reading stops at the next newline or at the end of the array.
 */
package com.calrizo.postcodetooltrial;

public class BinaryStringList {
	
	byte[] data_;
	
	BinaryStringList(byte[] data) {
		data_ = data;
	}
	
	String getString(int addr) {
		StringBuilder result = new StringBuilder();
		
		for(int i = addr; i < data_.length && data_[i] != '\n'; ++i)
			result.append((char)data_[i]);
		
		return(result.toString());
	}
}
