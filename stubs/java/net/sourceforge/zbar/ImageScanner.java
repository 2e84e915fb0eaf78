// Stand-in for the ZBar barcode library's ImageScanner: decodes the grey frame with ZXing and keeps what it found.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {
	private List<Symbol> results = new ArrayList<Symbol>();

	/**
	 * Settings are ignored here, whereas ZBar applies them; for example, the X and Y densities set
	 * how many pixel lines it scans.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		if (image.data == null || image.data.length < image.width * image.height) return 0;
		PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
					new BinaryBitmap(new HybridBinarizer(src)),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
			for (Result r : found) results.add(new Symbol(r.getText()));
		} catch (NotFoundException e) {
			// nothing in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}
}
