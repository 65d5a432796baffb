/*
 * Lets callers decide how a URL is opened, returning the connection or throwing IOException.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public interface IURLConnectionCreator {
    URLConnection URLConnectionCreator(URL url) throws IOException;
}
