// Stand-in backend of the app (not the real server): the /api/marketing/... calls.
package lcsserver;

import org.json.JSONObject;

/** Answers /api/marketing[/v2|/v3]/{method} from State. */
public class MarketingHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            default:
                return null;
        }
    }
}
