/*
 * Holds one recorder's connection details and app state as a Serializable bean. The tests pass it
 * to a screen as the "node" Intent extra, and SaveRecord writes it out one field at a time.
 */
package com.BravoZo.entity;

import java.io.Serializable;

/**
 * A saved recorder (DVR/NVR): how to reach it and what the app remembers of it.
 */
public class PlayNode implements Serializable {
	/**
	 * Kept fixed; changing it makes nodes serialized under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text fields start as "" so a node made with the no-argument constructor has no null text.
	 * Setters and constructors can still store null.
	 */
	private String nodeName = "";
	private String address = "";
	/**
	 * port, maxChannel and currentAudio start at 0 and favorite at false until a setter runs; no
	 * constructor sets them.
	 */
	private int port;
	private String userName = "";
	private String passwrod = "";
	private int maxChannel;
	private int currentAudio;
	private boolean favorite;
	private String affiliation = "";

	public PlayNode() {
	}

	public PlayNode(String nodeName, String address, int port, String userName, String passwrod) {
		// Delegates with an empty affiliation, so both constructors leave the numeric fields and
		// favorite at their defaults.
		this(nodeName, address, port, userName, passwrod, "");
	}

	public PlayNode(String nodeName, String address, int port, String userName, String passwrod,
			String affiliation) {
		this.nodeName = nodeName;
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.passwrod = passwrod;
		this.affiliation = affiliation;
	}

	public String getNodeName() { return nodeName; }
	public void setNodeName(String nodeName) { this.nodeName = nodeName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPasswrod() { return passwrod; }
	public void setPasswrod(String passwrod) { this.passwrod = passwrod; }
	public int getMaxChannel() { return maxChannel; }
	public void setMaxChannel(int maxChannel) { this.maxChannel = maxChannel; }
	public int getCurrentAudio() { return currentAudio; }
	public void setCurrentAudio(int currentAudio) { this.currentAudio = currentAudio; }
	public boolean isFavorite() { return favorite; }
	public void setFavorite(boolean favorite) { this.favorite = favorite; }
	public String getAffiliation() { return affiliation; }
	public void setAffiliation(String affiliation) { this.affiliation = affiliation; }
}
