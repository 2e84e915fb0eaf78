// Stand-in for the ZBar barcode library's Image: a camera frame whose first width*height bytes are the grey (Y800) plane.
package net.sourceforge.zbar;

public class Image {
	final int width, height;
	byte[] data;

	/**
	 * The format argument is ignored in this stub, unlike ZBar's Image, which records it.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
