// Stand-in backend of the app (not the real server): the /api/product/... calls.
package lcsserver;

import org.json.JSONObject;

/** Answers /api/product[/v2|/v3]/{method} from State. */
public class ProductHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            default:
                return null;
        }
    }
}
