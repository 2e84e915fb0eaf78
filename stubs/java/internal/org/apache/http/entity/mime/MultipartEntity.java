// Stand-in for the repackaged httpmime MultipartEntity a vendor SDK jar carries: httpmime 4.5's own class under the old name.
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
