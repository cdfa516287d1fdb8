package com.calrizo.postcodetooltrial;

/* Class for reading through a byte array at the bit level. */

public class BitStreamReader {
	int byte_idx_;
	int bit_idx_;
	byte[] data_;

	public BitStreamReader(byte[] data) {
		byte_idx_ = 0;
		bit_idx_ = 0;
		data_ = data;
	}
	
	public BitStreamReader(byte[] data, int address) {
		byte_idx_ = 0;
		bit_idx_ = 0;
		data_ = data;
		go(address);
	}
	
	// Set new position
	public void go(int address) {
		// The address counts bits: 19 gives byte 2, bit 3.
		byte_idx_ = address / 8;
		bit_idx_ = address % 8;		
	}
	
	// Skip bits
	public void skipbits(int bits) {
		bit_idx_ += bits;
		byte_idx_ += bit_idx_ / 8;
		bit_idx_ %= 8;
	}
	
	// Reads the next bit, least significant bit of each byte first.
	// Returns false once past the end of the data.
	public boolean readbit() {
		boolean result = false;
		if (byte_idx_ < data_.length) {
			result = (data_[byte_idx_] & (0x01 << bit_idx_)) != 0;
			++bit_idx_;
			if (bit_idx_ == 8) {
				bit_idx_ = 0;
				byte_idx_++;
			}
		}
		
		return result;
	}
	
	/**
	 * Bits are assembled most significant first: reading 1, 0, 1 with bits = 3 gives 5. More than
	 * 31 bits overflows an int.
	 */
	public int readint(int bits) {
		int result = 0;
		for(int i = 0; i < bits; ++i) {
			result *= 2;
			if(readbit()) result += 1;
		}
		return result;
	}
}
