// Stand-in backend of the app (not the real server): the /api/res/... and /api/resource/... calls.
package lcsserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers /api/res/file/upload and /api/resource[/v2|/v3]/{method}: the uploads, kept in State
 * and served back at the URL answered (server.fileUrl, under /files/).
 */
public class ResourceHandler implements Handler {

    private static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.UTF_8);
    private static final byte[] HEAD_END = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
    private static final Pattern FILE_PART = Pattern.compile("name=\"files\"; filename=\"([^\"]*)\"");

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "upload":
                return upload(call);
            case "uploadfile":
                return uploadfile(call);
            case "virtualuploadfile":
                return virtualuploadfile(call);
            case "actualuploadfile":
                return actualuploadfile(call);
            default:
                return null;
        }
    }

    /**
     * res/file/upload: multipart files under "files", each checked against its MD5 in filemd5
     * (comma-separated, same order). "urls": where each is served, in order; "url": the first.
     */
    private JSONObject upload(Call call) throws Exception {
        call.user();
        List<byte[]> files = new ArrayList<>();
        List<String> exts = new ArrayList<>();
        parts(call.raw, files, exts);
        String[] md5s = call.query.getOrDefault("filemd5", "").split(",");
        if (files.isEmpty() || md5s.length != files.size()) {
            throw new Call.Failure("1", "上传的文件不完整");
        }
        for (int i = 0; i < files.size(); i++) {
            if (!md5(files.get(i)).equalsIgnoreCase(md5s[i])) {
                throw new Call.Failure("1", "文件校验失败，请重新上传");
            }
        }
        JSONArray urls = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            urls.put(call.server.fileUrl(call.state.storeFile(files.get(i), exts.get(i))));
        }
        return Call.ok("url", urls.getString(0), "urls", urls);
    }

    /** resource/uploadfile: the body is the file itself, its extension in "ext"; "url": where it is served. */
    private JSONObject uploadfile(Call call) throws Exception {
        call.user();
        if (call.raw.length == 0) {
            throw new Call.Failure("1", "没有收到文件");
        }
        return Call.ok("url", call.server.fileUrl(call.state.storeFile(call.raw, call.query.get("ext"))));
    }

    /**
     * resource/virtualuploadfile: no bytes yet. Reserves the "url" the picture will be served at;
     * the app keeps the picture under that url and actualuploadfile brings its bytes later.
     */
    private JSONObject virtualuploadfile(Call call) throws Exception {
        call.user();
        return Call.ok("url", call.server.fileUrl(call.state.reserveFile(call.query.get("ext"))));
    }

    /** resource/actualuploadfile: the bytes (Base64 "filebuffer") of a url virtualuploadfile gave out. */
    private JSONObject actualuploadfile(Call call) throws Exception {
        String url = call.need("url", "缺少文件地址");
        byte[] bytes = Base64.getMimeDecoder().decode(call.need("filebuffer", "缺少文件内容"));
        if (!call.state.fillFile(url.substring(url.lastIndexOf('/') + 1), bytes)) {
            throw new Call.Failure("1", "文件地址无效");
        }
        return Call.ok();
    }

    /** The file parts ("files") of a multipart/form-data body, and the extensions of their file names. */
    private static void parts(byte[] raw, List<byte[]> files, List<String> exts) {
        int eol = indexOf(raw, CRLF, 0);
        if (eol <= 0) {
            return;
        }
        byte[] delimiter = new byte[eol + 2];
        System.arraycopy(CRLF, 0, delimiter, 0, 2);
        System.arraycopy(raw, 0, delimiter, 2, eol);
        int pos = eol + 2;
        while (true) {
            int headEnd = indexOf(raw, HEAD_END, pos);
            int next = headEnd < 0 ? -1 : indexOf(raw, delimiter, headEnd + HEAD_END.length);
            if (next < 0) {
                return;
            }
            Matcher m = FILE_PART.matcher(new String(raw, pos, headEnd - pos, StandardCharsets.UTF_8));
            if (m.find()) {
                String name = m.group(1);
                files.add(Arrays.copyOfRange(raw, headEnd + HEAD_END.length, next));
                exts.add(name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
            }
            pos = next + delimiter.length + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
