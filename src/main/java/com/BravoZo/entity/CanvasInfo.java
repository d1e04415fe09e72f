/*
 * Holds four public int edges of a rectangle: left, right, top and bottom.
 */
package com.BravoZo.entity;

public class CanvasInfo
{
	public int left;
	public int right;
	public int top;
	public int bottom;
}
