/*
 * Builds a multipart/form-data POST body in memory and delivers the response text to the listener.
 * getBodyContentType and getBody share mBoundary, so the header announces the same separator the
 * body uses. Text fields are written first, one part each, then every file as its own part under
 * mFilePartName, and a closing boundary ends the body. Each file is read fully into memory, so
 * large files make an equally large byte array.
 */
package cn.brisarex.http.toolbox;

import cn.brisarex.http.NetworkResponse;
import cn.brisarex.http.Request;
import cn.brisarex.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs files (and optional text fields) as multipart/form-data and hands the response body to
 * the listener as a String.
 */
public class MultipartRequest extends Request<String> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private final Response.Listener<String> mListener;
    /** 文件表单项的名字 */
    private final String mFilePartName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;
    /**
     * Random per request: "----" followed by 32 hex digits, so it is unlikely to occur inside file
     * bytes.
     */
    private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");

    /**
     * @param url           upload URL
     * @param errorListener error listener
     * @param listener      receives the response text
     * @param filePartName  form field name each file is sent under
     * @param files         files to send
     * @param params        extra text fields, or null
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
            Response.Listener<String> listener, String filePartName, List<File> files,
            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFiles = files;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A null params map or files list just leaves those parts out; with neither, the body
            // is only the closing boundary.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    write(bos, TWO_HYPHENS + mBoundary + LINE_END);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // The blank line written above separates the part headers from the value; the
                    // CRLF here ends the part before the next boundary line.
                    write(bos, entry.getValue() + LINE_END);
                }
            }
            if (mFiles != null) {
                for (File file : mFiles) {
                    write(bos, TWO_HYPHENS + mBoundary + LINE_END);
                    write(bos, "Content-Disposition: form-data; name=\"" + mFilePartName
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    write(bos, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    // File bytes are copied raw in 8 KB chunks, and the stream is closed even if a
                    // read fails.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    write(bos, LINE_END);
                }
            }
            // The closing boundary carries two extra hyphens, --boundary--, telling the server no
            // parts follow.
            write(bos, TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // 读文件失败：Volley 的 NetworkDispatcher 把它转成 VolleyError 交给 errorListener
            throw new IllegalStateException("could not read upload file", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        // Headers and text values are encoded as UTF-8, matching the charset declared for the text
        // parts.
        bos.write(s.getBytes("UTF-8"));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response's Content-Type header, defaulting to UTF-8 when
            // none is given; an unknown charset falls back to the platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
