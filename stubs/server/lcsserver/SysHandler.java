// Stand-in backend of the app (not the real server): the /api/sys/... calls.
package lcsserver;

import org.json.JSONObject;

/** Answers /api/sys[/v2|/v3]/{method} from State. */
public class SysHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            default:
                return null;
        }
    }
}
