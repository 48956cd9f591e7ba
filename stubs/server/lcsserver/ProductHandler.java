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
            case "productstoreproductdelete":
                return productstoreproductdelete(call);
            case "productgiftsearch":
                return productgiftsearch(call);
            case "productbrandseriesget":
                return Call.ok("brandserieslistinfo", call.state.where("brandseries", "brandid", call.body.optInt("brandid")));
            case "productbrandget":
                return productbrandget(call);
            case "getcoopproduct":
            case "searchcoopproduct":
                return getcoopproduct(call);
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

    /** The brands of the org's products, its own or competitors' (iscompeting), once each. */
    private JSONObject productbrandget(Call call) throws Exception {
        JSONArray products = call.state.where("products", "orgid", call.user().optInt("currorgid"));
        JSONArray list = new JSONArray();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product.optBoolean("iscompeting") == call.body.optBoolean("iscompeting") && seen.add(product.optInt("brandid"))) {
                list.put(Call.json("id", product.optInt("brandid"), "brandname", product.optString("brandname")));
            }
        }
        return Call.ok("brandlistinfo", list);
    }

    /**
     * The org's own products that a supplier (coopid, 0: the store itself) sells to the store:
     * by name, brand, series (seriesids, none: all) and price (startprice, endprice; -1 no bound), each with its price per
     * bottle and the promotion that runs on it; paged.
     */
    private JSONObject getcoopproduct(Call call) throws Exception {
        return Call.ok("list", call.page(coopProducts(call, StoreHandler.store(call, call.body.optInt("storeid")))));
    }

    /** The products getcoopproduct lists for the store, all of them. */
    static JSONArray coopProducts(Call call, JSONObject store) throws Exception {
        JSONArray products = call.state.where("products", "orgid", store.optInt("orgid"));
        JSONArray list = new JSONArray();
        int brand = call.body.optInt("brandid");
        double low = call.body.optDouble("startprice", -1);
        double up = call.body.optDouble("endprice", -1);
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            double price = product.optDouble("purchaseprice");
            if (product.optBoolean("iscompeting") || !product.optString("productname").contains(call.body.optString("productname"))
                    || (brand > 0 && brand != product.optInt("brandid")) || (low >= 0 && price < low) || (up >= 0 && price > up)
                    || !inSeries(call.state, product, call.body.optJSONArray("seriesids"))) {
                continue;
            }
            JSONObject promotion = promotionOf(call.state, store, product.optInt("id"));
            list.put(new JSONObject(product.toString()).put("purchasepriceshown", String.format("%.2f/瓶", price))
                    .put("promotiontype", promotion == null ? -1 : 0).put("promotionname", promotion == null ? "" : promotion.optString("promotionname"))
                    .put("addable", true).put("sellable", true).put("returnsaleprice", price).put("returnunit", 0));
        }
        return list;
    }

    /** Takes a product off the list of those on sale at a store (table storeproducts). */
    private JSONObject productstoreproductdelete(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("productid") == call.body.optInt("productid")) {
                call.state.delete("storeproducts", rows.optJSONObject(i));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "该终端没有此商品");
    }

    /** The org's own products that may go with an order as gifts, by name. */
    private JSONObject productgiftsearch(Call call) throws Exception {
        JSONArray products = call.state.where("products", "orgid", call.user().optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (!product.optBoolean("iscompeting") && product.optString("productname").contains(call.body.optString("productname"))) {
                list.put(Call.json("productid", product.optInt("id"), "productname", product.optString("productname"),
                        "imagelist", product.optJSONArray("imagelist"), "purchaseprice", product.optDouble("purchaseprice"),
                        "purchasepriceshown", String.format("%.2f/瓶", product.optDouble("purchaseprice")), "isgift", true,
                        "outerpacksizef", product.optDouble("outerpacksizef"), "inbulk", product.optBoolean("inbulk"), "saleunit", "瓶"));
            }
        }
        return Call.ok("productlistinfo", list);
    }

    /** Whether the product is of one of the series (table productseries), or no series is asked for. */
    static boolean inSeries(State state, JSONObject product, JSONArray seriesids) {
        JSONArray rows = state.where("productseries", "productid", product.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (StoreHandler.holds(seriesids, rows.optJSONObject(i).optInt("seriesid"))) {
                return true;
            }
        }
        return seriesids == null || seriesids.length() == 0;
    }

    /** The promotion running now at the store (one naming no store runs at every store) on the product, or null. */
    static JSONObject promotionOf(State state, JSONObject store, int productid) {
        JSONArray promotions = state.where("promotions", "orgid", store.optInt("orgid"));
        String now = java.time.LocalDateTime.now().toString().replace('T', ' ');
        for (int i = 0; i < promotions.length(); i++) {
            JSONObject promotion = promotions.optJSONObject(i);
            if (StoreHandler.holds(promotion.optJSONArray("productids"), productid) && (promotion.optJSONArray("storeids").length() == 0 || StoreHandler.holds(promotion.optJSONArray("storeids"), store.optInt("id")))
                    && promotion.optString("starttime").compareTo(now) <= 0 && promotion.optString("endtime").compareTo(now) >= 0) {
                return promotion;
            }
        }
        return null;
    }
}
