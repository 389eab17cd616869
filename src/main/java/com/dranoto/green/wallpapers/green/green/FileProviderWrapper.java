/*
 * Inherits all behaviour from the support library FileProvider and adds none of its own.
 */
package com.dranoto.green.wallpapers.green.green;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
