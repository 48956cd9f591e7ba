// Stand-in backend of the app (not the real server): the /api/sns/... calls.
package lcsserver;

import org.json.JSONObject;

/** Answers /api/sns[/v2|/v3]/{method} from State. */
public class SnsHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            default:
                return null;
        }
    }
}
