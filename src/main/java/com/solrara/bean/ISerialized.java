package com.solrara.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bean class should be implements ISerialized interface
 * This will make code clear
 * You must override both of two methods
 * readObject() / writeObject()
 *
 */
public interface ISerialized {

	/**
	 * Read property from file
	 * @param is
	 * @throws IOException
	 */
	public void readObject(DataInputStream is) throws IOException;

	/**
	 * Write property to file
	 * @param os
	 * @throws IOException
	 */
	public void writeObject(DataOutputStream os) throws IOException;
}
