// Stand-in for the repackaged httpmime FileBody a vendor SDK jar carries: httpmime 4.5's own class under the old name.
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
	public FileBody(File file) {
		super(file);
	}
}
