// Stand-in for the Baidu Map SDK's ShareUrlResult: a short share link answer.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {
}
