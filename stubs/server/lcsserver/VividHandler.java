// Stand-in backend of the app (not the real server): the /api/vivid/... calls.
package lcsserver;

import org.json.JSONObject;

/** Answers /api/vivid[/v2|/v3]/{method} from State. */
public class VividHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            default:
                return null;
        }
    }
}
