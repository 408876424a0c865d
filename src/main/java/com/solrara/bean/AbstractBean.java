package com.solrara.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * All bean class should extends this class,
 * it helps bean class easily to design readObject() and writeObject()
 *
 */
public abstract class AbstractBean implements ISerialized {

	/**
	 * Read property from file
	 */
	@Override
	public void readObject(DataInputStream is) throws IOException {
	}

	/**
	 * Write property to file
	 */
	@Override
	public void writeObject(DataOutputStream os) throws IOException {
	}
}
