package cn.brisarex.http.toolbox;

import cn.brisarex.http.NetworkResponse;
import cn.brisarex.http.ParseError;
import cn.brisarex.http.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request body string exactly as given (e.g. already encrypted text) and parses the
 * response body as a JSONObject.
 */
public class NewJsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * @param method      the HTTP method (Request.Method)
     * @param url         URL to send to
     * @param requestBody body text, sent as is in UTF-8
     * @param listener    receives the parsed JSONObject
     * @param errorListener error listener
     */
    public NewJsonObjectRequest(int method, String url, String requestBody,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
