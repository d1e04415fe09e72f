/*
 * A plain holder that pairs a search result with the address, port and login needed to fetch it.
 * AcVodPreview reads it through StreamData.VODPlayInfo. Every field is null or 0 until its setter
 * runs.
 */
package com.BravoZo.entity;

/**
 * The recording chosen in the recordings search and the recorder that holds it.
 */
public class VodPlayInfo {
	private FileInfoSearchRet fileInfoSearchRet;
	private String address;
	private int port;
	private String username;
	private String password;

	public FileInfoSearchRet getFileInfoSearchRet() { return fileInfoSearchRet; }
	public void setFileInfoSearchRet(FileInfoSearchRet fileInfoSearchRet) { this.fileInfoSearchRet = fileInfoSearchRet; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
