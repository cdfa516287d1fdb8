package com.calrizo.postcodetooltrial;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a bit-packed postcode tree. A node starts at bit node*8 with flags final, digits, letters,
 * town. Then come an optional 14-bit town id, a 10-bit digit mask and a 26-bit letter mask, then
 * one 20-bit child pointer per set mask bit, digits first.
 */
public class PostcodeDatabase {
	private static Pattern pattern_ =
		   Pattern.compile("[A-Z][A-Z]?[0-9][0-9A-Z]? [0-9][A-Z][A-Z]");

	
	byte[] data_;
	BitStreamReader header_;
	/**
	 * header_ walks flags and masks while nodes_ walks pointers; both are repositioned on every
	 * lookup, so calls on one instance must not overlap.
	 */
	BitStreamReader nodes_;
	
    public PostcodeDatabase(byte[] byte_array) {
        data_ = byte_array;
        header_ = new BitStreamReader(data_);
    	nodes_ = new BitStreamReader(data_);
    }
    
    
    // Reads header at node. returns index of node representing ch (if ignore then any node with any char returns that node), -1 if doesn't exist, -2 if node is final
    private int getNextNode(int node, char ch, boolean ignore_digits, boolean ignore_letters) {
    	
    	// -1 (no such child) and -2 (past a final node) pass straight through, so a failed or
    	// finished walk keeps its value.
    	if (node < 0) return node;
    	
    	// Read collection of bitflags describing what's in this node
        header_.go(node*8);
        boolean final_node = header_.readbit();
    	boolean has_digits = header_.readbit();
    	boolean has_letters = header_.readbit();
    	boolean has_town = header_.readbit();
    	
    	// Advance both pointers to child nodes
    	nodes_.go(node*8 + 4);
    	// The town id comes before the masks, so both readers skip it; only nodes_ skips the
    	// masks, as header_ still has to read them.
    	if (has_town) {
    		nodes_.skipbits(14);
    		header_.skipbits(14);
    	}
    	if (has_digits) {
    		nodes_.skipbits(10);
    	}
    	if (has_letters) {
    		nodes_.skipbits(26);
    	}
    	
    	// Read collection of bitflags describing what characters have sub-nodes
    	if (has_digits)
	    	for (char i = '0'; i <= '9'; i++)
	    		if (header_.readbit()) {
	                // Return pointer to child node with this letter (if required)
	    			if (i == ch || ignore_digits) {
	    				// A final node has no child pointer; a matching character ends the walk
	    				// with -2.
	    				if (final_node)
	    					return -2;
	    				else
	    					return nodes_.readint(20);
	    			}
	                // Skip bits to get to correct node pointer
	                nodes_.skipbits(20);
	    		}
	    
	    // Read collection of bitflags describing what characters have sub-nodes    	
    	if (has_letters)
	    	for (char i = 'A'; i <= 'Z'; i++)
	    		if (header_.readbit()) {
	                // Return pointer to child node with this letter (if required)
	    			if (i == ch || ignore_letters) {
	    				if (final_node)
	    					return -2;
	    				else
	    					return nodes_.readint(20);
	    			}
	                // Skip bits to get to correct node pointer
	                nodes_.skipbits(20);
	    		}
    	
    	return -1;
    }
    
    private String getPossibilities(int node) {
    	if (node < 0) return "";

    	String out = "";
    	
    	// Read collection of bitflags describing what's in this node
        header_.go(node*8);
        header_.readbit();
    	boolean has_digits = header_.readbit();
    	boolean has_letters = header_.readbit();
    	boolean has_town = header_.readbit();
        if (has_town) header_.skipbits(14);
    	
    	// Read collection of bitflags describing what characters have sub-nodes
    	if (has_digits)
	    	for (char i = '0'; i <= '9'; i++)
	    		if (header_.readbit())
	    			out += i;
	    
	    // Read collection of bitflags describing what characters have sub-nodes    	
    	if (has_letters)
	    	for (char i = 'A'; i <= 'Z'; i++)
	    		if (header_.readbit())
	    			out += i;
    	
    	return out;  	
    }
    
    private int getTownId(int node) {
    	if (node >= 0) {
    		header_.go(node*8+3);
    		boolean has_town = header_.readbit();
    		if (has_town)
    			return header_.readint(14);
    		else
    			return -1;
    	}
    	else
    		return -1;
    }
    
    /**
     * True if a space fits before index at of the unspaced code. One of the two characters before
     * must be a digit, and the rest must be a digit and up to two capitals, e.g. "SW1A1AA" at 4
     * gives "SW1A 1AA".
     */
    private boolean canASpaceBeHere(String code, int at) {
    	if (at > 1 && !Character.isDigit(code.charAt(at-2)) && !Character.isDigit(code.charAt(at-1)))
    		return false;
		if (code.length() >= at+1)
	    	if (code.length() >= at+2) {
	    		// What follows the space must be a digit and up to two capital letters
	    		if ((code.length() > at+0 && !Character.isDigit(code.charAt(at+0))))
	    			return false;
	    		if ((code.length() > at+1 && !Character.isUpperCase(code.charAt(at+1))))
	    			return false;
	    		if ((code.length() > at+2 && !Character.isUpperCase(code.charAt(at+2))))
	    			return false;
	    		if (code.length() > at+3)
	    			return false;
	
		    	return true;
	    	}
	    	else {
	    		// With one character after the space, only three digits in a row pass, e.g.
	    		// "AB123" at 4 gives "AB12 3".
	    		if (at > 2 && Character.isDigit(code.charAt(at-2)) && Character.isDigit(code.charAt(at-1)) && Character.isDigit(code.charAt(at))) // hack for if we've already entered 3 digits
	    			return true;
	    		else
	    			return false;
	    	}
		else
			return false;
    }
    
    private boolean isFinal(int node) {
    	if (node < 0) return false;

    	// Read collection of bitflags describing what's in this node
        header_.go(node*8);
        return header_.readbit();
    }
    
    
    // Returns the acceptable next characters for prefix_with_space and appends the prefix, with a space where one fits, to output_with_space
    boolean last_prefix_was_valid_ = false;
    public char[] getPossibilities(String prefix_with_space, StringBuilder output_with_space) {
    	String code = prefix_with_space.replace(" ", "");
	    int node = 0;
    	int possible_space_at = -1;
    	last_prefix_was_valid_ = false;
    	// First, advance down tree by one each iteration
    	for (int i = 0; i < code.length(); i++) {
    		node = getNextNode(node, code.charAt(i), false, false);
			// Then, remember the last position where a space could go
    		if (i >= 1) {
    			// The whole code is tested at every split and the last fit wins; at equal to the
    			// length never fits, so the space is never trailing.
    			if (canASpaceBeHere(code, i+1))
    				possible_space_at = i+1;   			
    		}
    	}
    	// Only -1 is invalid; -2 means a complete code was reached, which is valid and offers no
    	// further characters.
    	if (node == -1)
    		last_prefix_was_valid_ = false;
    	else
    		last_prefix_was_valid_ = true;

    	if (possible_space_at == -1)
    		output_with_space.append(code);
    	else {
    		output_with_space.append(code.substring(0,possible_space_at));
    		output_with_space.append(" ");
    		output_with_space.append(code.substring(possible_space_at));
    	}
    	
    	return getPossibilities(node).toCharArray(); // now node represents possible chars
    }
    
    public boolean wasLastPrefixValid() {
    	return last_prefix_was_valid_;
    }
    
    public int getTownId(String postcode_with_space) {
	    int node = 0;
	    int town_id = -1;
	    	// Only the part before the space is walked; the deepest node with a town id decides,
	    	// -1 if none has one.
	    	for (int i = 0; i < postcode_with_space.length(); i++) {
	    		if (postcode_with_space.charAt(i) == ' ')
	    			break;
	    		node = getNextNode(node, postcode_with_space.charAt(i), false, false);
	    		if (node < 0)
	    			break;
	    		int act = getTownId(node);
	    		if (act >= 0)
	    			town_id = act;
	    	}
	    
    	return town_id;
    }
  
    public static boolean isFormatValid(String postcode_with_space) {
    	Matcher matcher = pattern_.matcher(postcode_with_space);
        return matcher.matches();
    }
    
  
}
