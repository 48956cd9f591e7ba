// Stand-in backend of the app (not the real server): one handler per API host segment.
package lcsserver;

import org.json.JSONObject;

/** Answers the calls of one API host segment (e.g. /api/sys/...), v2/v3 included. */
public interface Handler {

    /**
     * Answers call.method, or returns null when the segment has no such method.
     * Throw {@link Call.Failure} to answer an error (result != "0").
     */
    JSONObject handle(Call call) throws Exception;
}
