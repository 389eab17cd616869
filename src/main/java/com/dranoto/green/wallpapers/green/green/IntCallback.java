/*
 * Receives one int, such as the position of a tapped item.
 */
package com.dranoto.green.wallpapers.green.green;

/**
 * Receives an int, such as the position of a tapped item.
 */
public interface IntCallback
{
	void accept(int value);
}
