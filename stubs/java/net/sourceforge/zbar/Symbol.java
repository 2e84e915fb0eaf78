// Stand-in for the ZBar barcode library's Symbol: one decoded code and its text.
package net.sourceforge.zbar;

/**
 * Only the text here; ZBar's Symbol also gives the code type.
 */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
