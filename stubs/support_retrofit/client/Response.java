// Stand-in for the app's repackaged Retrofit 1 (support_retrofit.client.Response): an HTTP response's URL, status and reason.
package support_retrofit.client;

public final class Response {

    private final String url;
    private final int status;
    private final String reason;

    public Response(String url, int status, String reason) {
        this.url = url;
        this.status = status;
        this.reason = reason;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
