/* Stand-in for xUtils3's org.xutils.http.RequestParams (not that library): a URL and a body. */
package org.xutils.http;

/**
 * Keeps only URI, JSON flag and body, unlike xUtils3's headers and parameters.
 */
public class RequestParams {
    private final String uri;
    private boolean asJsonContent;
    private String bodyContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }
}
