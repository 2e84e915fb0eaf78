// Stand-in for the ZBar barcode library's SymbolSet: the codes found by the last scan.
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * Only iterable here; ZBar's SymbolSet is a collection that also has size().
 */
public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
