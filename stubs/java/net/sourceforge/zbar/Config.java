// Stand-in for the ZBar barcode library's Config: the scanner setting names the code passes to ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
