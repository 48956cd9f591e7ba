// Stand-in backend of the app (not the real server): the /api/product/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/product[/v2|/v3]/{method} from State. */
public class ProductHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "productproductget":
                return productproductget(call);
            case "productproductsearch":
                return productproductsearch(call);
            case "productbrandget":
                return productbrandget(call);
            default:
                return null;
        }
    }

    /**
     * The products on sale at a store, competitors' (iscompeting) or the org's own; only those
     * of productidlist when it is given.
     */
    private JSONObject productproductget(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean competing = call.body.optBoolean("iscompeting");
        JSONArray only = call.body.optJSONArray("productidlist");
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = call.state.find("products", "id", rows.optJSONObject(i).optInt("productid"));
            if (product.optBoolean("iscompeting") == competing && (only == null || StoreHandler.holds(only, product.optInt("id")))) {
                list.put(product);
            }
        }
        return Call.ok("listinfo", list);
    }

    /** The org's products, own or competitors' (iscompeting), whose name holds productname and whose barcode is productbarcode, when given; paged. */
    private JSONObject productproductsearch(Call call) throws Exception {
        JSONObject user = call.user();
        boolean competing = call.body.optBoolean("iscompeting");
        String name = call.body.optString("productname", "");
        String barcode = call.body.optString("productbarcode", "");
        JSONArray rows = call.state.where("products", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = rows.optJSONObject(i);
            if (product.optBoolean("iscompeting") == competing && product.optString("productname").contains(name)
                    && (barcode.isEmpty() || barcode.equals(product.optString("barcode")))) {
                list.put(product);
            }
        }
        return Call.ok("productlistinfo", call.page(list));
    }

    /** The brands of the org's products (and those added), own or competitors' (iscompeting), each once. */
    private JSONObject productbrandget(Call call) throws Exception {
        JSONObject user = call.user();
        boolean competing = call.body.optBoolean("iscompeting");
        JSONArray list = new JSONArray();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (String table : new String[] {"products", "brands"}) {
            JSONArray rows = call.state.where(table, "orgid", user.optInt("currorgid"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                int id = table.equals("products") ? row.optInt("brandid") : row.optInt("id");
                if (row.optBoolean("iscompeting") == competing && seen.add(id)) {
                    list.put(Call.json("id", id, "brandname", row.optString("brandname")));
                }
            }
        }
        return Call.ok("brandlistinfo", list);
    }
}
