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
            case "getonsaleproduct":
                return getonsaleproduct(call);
            case "getonsalecompeteinfo":
                return onSaleDetail(call, "competeDetail");
            case "getonsaleproductinfo":
                return onSaleDetail(call, "productDetail");
            case "productstoreproductadd":
                return productstoreproductadd(call);
            case "productstoreproductdelete":
                return productstoreproductdelete(call);
            case "productbrandseriesget":
                return productbrandseriesget(call);
            case "productbrandadd":
                return productbrandadd(call);
            case "productbrandseriesadd":
                return productbrandseriesadd(call);
            case "productproductadd":
                return productproductadd(call);
            case "detail":
                return detail(call);
            case "publiccompetingsearch":
                return publiccompetingsearch(call);
            case "productbrandseriessearch":
                return productbrandseriessearch(call);
            case "storeproductstarmark":
                return storeproductstarmark(call);
            case "publiclibsearch":
                return publiclibsearch(call);
            case "importfrompubliclib":
                return importfrompubliclib(call);
            case "addcompetingbypublic":
                return addcompetingbypublic(call);
            case "productproductedit":
                return productproductedit(call);
            case "productgiftsearch":
                return productgiftsearch(call);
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
                list.put(new JSONObject(product.toString()).put("starmark", rows.optJSONObject(i).optBoolean("starmark")));
            }
        }
        return Call.ok("listinfo", list);
    }

    /**
     * The org's products, own or competitors' (iscompeting), whose name holds productname and
     * whose barcode is productbarcode, when given; paged. Each is addable to the store of storeid
     * unless already on sale there.
     */
    private JSONObject productproductsearch(Call call) throws Exception {
        JSONObject user = call.user();
        boolean competing = call.body.optBoolean("iscompeting");
        String name = call.body.optString("productname", "");
        String barcode = call.body.optString("productbarcode", "");
        String storeid = call.body.optString("storeid", "");
        JSONArray onSale = storeid.isEmpty() ? null : productsOf(call, StoreHandler.store(call, storeid).optInt("id"));
        JSONArray rows = call.state.where("products", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = rows.optJSONObject(i);
            if (product.optBoolean("iscompeting") == competing && product.optString("productname").contains(name)
                    && (barcode.isEmpty() || barcode.equals(product.optString("barcode")))) {
                list.put(new JSONObject(product.toString()).put("addable", String.valueOf(onSale == null || !StoreHandler.holds(onSale, product.optInt("id")))));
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

    /** The ids of the products in a running promotion: competitors' seen at the store, or the org's own. */
    private static java.util.Set<Integer> promoted(Call call, int storeid, boolean competing) {
        String now = java.time.LocalDateTime.now().format(SysHandler.TIME);
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        JSONArray rows = competing ? call.state.where("competingpromotions", "storeid", storeid) : call.state.table("promotions");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject promotion = rows.optJSONObject(i);
            String start = promotion.optString(competing ? "startTime" : "starttime");
            String end = promotion.optString(competing ? "endTime" : "endtime");
            JSONArray stores = promotion.optJSONArray("storeids");
            if (now.compareTo(start) >= 0 && (end.isEmpty() || now.compareTo(end) <= 0)
                    && (competing || stores == null || stores.length() == 0 || StoreHandler.holds(stores, storeid))) {
                JSONArray products = promotion.optJSONArray("productids");
                for (int k = 0; products != null && k < products.length(); k++) {
                    ids.add(products.optInt(k));
                }
            }
        }
        return ids;
    }

    /**
     * The products on sale at a store, competitors' (iscompeting) or own: of the categories in
     * productCategory, in a running promotion (ispromotion 1), priced from startingPrice to
     * endingPrice (-1: no upper bound; both 0: any); sorted by price (sortterm 1, sorttype 1 down).
     */
    private JSONObject getonsaleproduct(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean competing = call.body.optBoolean("iscompeting");
        JSONArray categories = call.body.optJSONArray("productCategory");
        double low = call.body.optDouble("startingPrice", 0);
        double up = call.body.optDouble("endingPrice", 0);
        java.util.Set<Integer> promoted = promoted(call, store.optInt("id"), competing);
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = call.state.find("products", "id", rows.optJSONObject(i).optInt("productid"));
            double price = product.optDouble("purchaseprice", 0);
            if (product.optBoolean("iscompeting") == competing
                    && (categories == null || categories.length() == 0 || StoreHandler.holds(categories, product.optInt("category")))
                    && (call.body.optInt("ispromotion") != 1 || promoted.contains(product.optInt("id")))
                    && (low == 0 && up == 0 || price >= low && (up < 0 || price <= up))) {
                JSONArray images = product.optJSONArray("imagelist");
                list.add(Call.json("id", product.optInt("id"), "productname", product.optString("productname"),
                        "outerpacksizef", product.optDouble("outerpacksizef"), "inbulk", product.optBoolean("inbulk"),
                        "image", images == null || images.length() == 0 ? "" : images.optString(0),
                        "ispromotion", promoted.contains(product.optInt("id")), "purchaseprice", price,
                        "purchasepriceshown", product.optString("purchasepriceshown"), "sellable", true));
            }
        }
        if (call.body.optInt("sortterm") == 1) {
            java.util.Comparator<JSONObject> byPrice = java.util.Comparator.comparingDouble(row -> row.optDouble("purchaseprice"));
            list.sort(call.body.optInt("sorttype") == 1 ? byPrice.reversed() : byPrice);
        }
        return Call.ok("listinfo", new JSONArray(list), "totalCount", list.size(), "hascoop", false);
    }

    /**
     * A product on sale at a store, as its detail screen reads it under key: its brand and pack,
     * the promotions it is in, and a chart of its recorded prices there (competitors': a row of
     * date, 标价, 进货价, 成交价) or of its stock counts (own).
     */
    private JSONObject onSaleDetail(Call call, String key) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid", call.body.optInt("storeId")));
        int productid = call.body.optInt("productId", call.body.optInt("productid"));
        JSONObject product = call.state.find("products", "id", productid);
        if (product == null || !StoreHandler.holds(productsOf(call, store.optInt("id")), productid)) {
            throw new Call.Failure("1", "商品不在该终端在售");
        }
        boolean competing = product.optBoolean("iscompeting");
        JSONArray data = new JSONArray();
        JSONArray records = call.state.where(competing ? "competingprices" : "stocks", "storeid", store.optInt("id"));
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record.optInt("productid") == productid && (competing || record.optInt("stocktype") == 0)) {
                JSONArray row = new JSONArray().put(Call.json("value", record.optString(competing ? "date" : "stockdate").substring(5, 10)));
                if (competing) {
                    for (String price : new String[] {"salePrice", "buyPrice", "transactionPrice"}) {
                        row.put(Call.json("value", record.optString(price)));
                    }
                } else {
                    row.put(Call.json("value", String.valueOf(record.optInt("boxnum") * product.optInt("outerpacksizef", 1) + record.optInt("bottlenum"))));
                }
                data.put(row);
            }
        }
        java.util.Set<Integer> promoted = promoted(call, store.optInt("id"), competing);
        String category = "";
        JSONArray categories = call.state.where("commonlists", "list", "category");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.optJSONObject(i).optInt("id") == product.optInt("category")) {
                category = categories.optJSONObject(i).optString("name");
            }
        }
        JSONObject detail = Call.json("productid", productid, "productname", product.optString("productname"),
                "brandname", product.optString("brandname"), "seriesname", product.optString("seriesname"),
                "categoryName", category,
                "capacity", product.optString("capacity"), "alcohol", product.optString("alcohol"),
                "outerpacksizef", product.optDouble("outerpacksizef"), "inbulk", product.optBoolean("inbulk"), "saleunit", 1,
                "purchaseprice", product.optDouble("purchaseprice"), "purchasepriceshown", product.optString("purchasepriceshown"),
                "promotionCount", promoted.contains(productid) ? 1 : 0,
                "images", product.optJSONArray("imagelist") == null ? new JSONArray() : product.optJSONArray("imagelist"),
                "report", Call.json("reportid", productid, "headers", new JSONArray().put(product.optString("productname")),
                        "showheader", false, "data", data, "showtype", 1));
        return Call.ok(key, detail, "promotionlist", new JSONArray());
    }

    private static JSONArray productsOf(Call call, int storeid) {
        JSONArray rows = call.state.where("storeproducts", "storeid", storeid);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            ids.put(rows.optJSONObject(i).optInt("productid"));
        }
        return ids;
    }

    /** Puts one of the org's products on sale at a store (in a visit's step, salevisitresultid); one already on sale there is refused. */
    private JSONObject productstoreproductadd(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject product = call.state.find("products", "id", call.body.optInt("productid"));
        if (product == null || product.optInt("orgid") != user.optInt("currorgid")) {
            throw new Call.Failure("1", "商品不存在");
        }
        if (StoreHandler.holds(productsOf(call, store.optInt("id")), product.optInt("id"))) {
            throw new Call.Failure("1", "该商品已在售");
        }
        synchronized (call.state) {
            call.state.table("storeproducts").put(Call.json("storeid", store.optInt("id"), "productid", product.optInt("id"),
                    "salevisitresultid", call.body.optInt("salevisitresultid")));
        }
        return Call.ok();
    }

    /** Takes a product off sale at a store. */
    private JSONObject productstoreproductdelete(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("productid") == call.body.optInt("productid")) {
                call.state.delete("storeproducts", rows.optJSONObject(i));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "商品不在该终端在售");
    }

    /** The series of a brand (table brandseries). */
    private JSONObject productbrandseriesget(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("brandseries", "brandid", call.body.optInt("brandid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                list.put(Call.json("id", rows.optJSONObject(i).optInt("id"), "seriesname", rows.optJSONObject(i).optString("seriesname")));
            }
        }
        return Call.ok("brandserieslistinfo", list);
    }

    /** The brand of that id in the org (its products' or one added), or null. */
    private static JSONObject brand(Call call, int brandid, int orgid) {
        JSONObject brand = call.state.find("brands", "id", brandid);
        JSONArray products = call.state.where("products", "brandid", brandid);
        for (int i = 0; brand == null && i < products.length(); i++) {
            if (products.optJSONObject(i).optInt("orgid") == orgid) {
                brand = Call.json("id", brandid, "brandname", products.optJSONObject(i).optString("brandname"),
                        "iscompeting", products.optJSONObject(i).optBoolean("iscompeting"));
            }
        }
        return brand == null || brand.optInt("orgid", orgid) != orgid ? null : brand;
    }

    private static JSONObject addSeries(Call call, int orgid, int brandid, String name) throws Call.Failure {
        if (name.trim().isEmpty()) {
            throw new Call.Failure("1", "请填写系列名称");
        }
        JSONArray rows = call.state.where("brandseries", "brandid", brandid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("seriesname").equals(name.trim())) {
                throw new Call.Failure("1", "该系列已存在");
            }
        }
        return call.state.insert("brandseries", Call.json("orgid", orgid, "brandid", brandid, "seriesname", name.trim()));
    }

    /** Adds a brand (own or competitors', iscompeting) with its first series; a name the org has is refused. */
    private JSONObject productbrandadd(Call call) throws Exception {
        JSONObject user = call.user();
        String name = call.body.optString("brandname", "").trim();
        if (name.isEmpty()) {
            throw new Call.Failure("1", "请填写品牌名称");
        }
        int id = 0;
        for (String table : new String[] {"products", "brands"}) {
            JSONArray rows = call.state.table(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                id = Math.max(id, table.equals("products") ? row.optInt("brandid") : row.optInt("id"));
                if (row.optInt("orgid") == user.optInt("currorgid") && name.equals(row.optString("brandname"))) {
                    throw new Call.Failure("1", "该品牌已存在");
                }
            }
        }
        JSONObject brand = Call.json("id", id + 1, "orgid", user.optInt("currorgid"), "brandname", name,
                "iscompeting", call.body.optBoolean("iscompeting"));
        synchronized (call.state) {
            call.state.table("brands").put(brand);
        }
        JSONObject series = addSeries(call, user.optInt("currorgid"), id + 1, call.body.optString("seriesname", ""));
        return Call.ok("brandid", id + 1, "seriesid", series.optInt("id"));
    }

    /** Adds a series to one of the org's brands. */
    private JSONObject productbrandseriesadd(Call call) throws Exception {
        JSONObject user = call.user();
        if (brand(call, call.body.optInt("brandid"), user.optInt("currorgid")) == null) {
            throw new Call.Failure("1", "品牌不存在");
        }
        JSONObject series = addSeries(call, user.optInt("currorgid"), call.body.optInt("brandid"), call.body.optString("seriesname", ""));
        return Call.ok("seriesid", series.optInt("id"));
    }

    /**
     * Adds a product to the org's catalogue (a 13-digit barcode no product of the org has, a
     * name, one of its brands), on sale at the store when onsale; a competitor's prices seen
     * there are kept as its first price record.
     */
    private JSONObject productproductadd(Call call) throws Exception {
        JSONObject user = call.user();
        String name = call.body.optString("productname", "").trim();
        String barcode = call.body.optString("productbarcode", "").trim();
        if (name.isEmpty() || !barcode.matches("\\d{13}")) {
            throw new Call.Failure("1", "条形码格式不正确");
        }
        if (call.state.find("products", "barcode", barcode) != null) {
            throw new Call.Failure("1", "该条形码的商品已存在");
        }
        JSONObject brand = brand(call, call.body.optInt("brandid"), user.optInt("currorgid"));
        if (brand == null) {
            throw new Call.Failure("1", "请选择品牌名称！");
        }
        JSONObject series = call.state.find("brandseries", "id", call.body.optInt("brandseriesid"));
        JSONObject store = call.body.optInt("storeid") == 0 ? null : StoreHandler.store(call, call.body.optInt("storeid"));
        double price = call.body.optDouble("saleprice", 0);
        JSONObject product = call.state.insert("products", Call.json("orgid", user.optInt("currorgid"), "productname", name,
                "barcode", barcode, "brandid", brand.optInt("id"), "brandname", brand.optString("brandname"),
                "brandseriesid", series == null ? 0 : series.optInt("id"), "seriesname", series == null ? "" : series.optString("seriesname"),
                "category", call.body.optInt("categoryid"), "gradeid", call.body.optInt("gradeid"),
                "capacity", call.body.optString("capacity"), "alcohol", call.body.optString("alcohol"),
                "iscompeting", call.body.optBoolean("iscompeting"), "purchaseprice", price,
                "purchasepriceshown", String.format("%.2f", price), "outerpacksizef", call.body.optDouble("packsize", 1),
                "inbulk", false, "imagelist", call.body.optJSONArray("images") == null ? new JSONArray() : call.body.optJSONArray("images")));
        if (store != null && call.body.optBoolean("onsale")) {
            onSale(call, user, store, product, price);
        }
        return Call.ok("productid", product.optInt("id"));
    }

    /** Puts a new product on sale at a store; a competitor's prices seen there (saleprice, buyprice, transactionprice) are its first price record. */
    private static void onSale(Call call, JSONObject user, JSONObject store, JSONObject product, double price) {
        synchronized (call.state) {
            call.state.table("storeproducts").put(Call.json("storeid", store.optInt("id"), "productid", product.optInt("id")));
        }
        if (product.optBoolean("iscompeting") && price > 0) {
            call.state.insert("competingprices", Call.json("storeid", store.optInt("id"), "productid", product.optInt("id"),
                    "date", java.time.LocalDateTime.now().format(SysHandler.TIME), "creator", user.optString("realname"),
                    "salePrice", String.format("%.2f", price), "buyPrice", String.format("%.2f", call.body.optDouble("buyprice", 0)),
                    "transactionPrice", String.format("%.2f", call.body.optDouble("transactionprice", 0)),
                    "stockinbox", "", "stockinbottle", "", "salecountinbox", "", "salecountinbottle", ""));
        }
    }

    /** A product of the org as its detail screen reads it. */
    private JSONObject detail(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject product = call.state.find("products", "id", call.body.optInt("productid"));
        if (product == null || product.optInt("orgid") != user.optInt("currorgid")) {
            throw new Call.Failure("1", "商品不存在");
        }
        return Call.ok("productname", product.optString("productname"), "saleprice", product.optString("purchasepriceshown"),
                "brandname", product.optString("brandname"), "seriesname", product.optString("seriesname"),
                "category", product.has("category") ? String.valueOf(product.optInt("category")) : "",
                "productbarcode", product.optString("barcode"), "packsizef", String.valueOf(product.optDouble("outerpacksizef")),
                "packsize", String.valueOf(product.optDouble("outerpacksizef")), "gradename", "", "alcohol", product.optString("alcohol"),
                "capacity", product.optString("capacity"), "images", product.optJSONArray("imagelist") == null ? new JSONArray() : product.optJSONArray("imagelist"));
    }

    /** The competitors' products of the org with a barcode (one scanned at a store); else the public library's (source 2). */
    private JSONObject publiccompetingsearch(Call call) throws Exception {
        JSONObject user = call.user();
        String barcode = call.need("productbarcode", "条形码不能为空");
        JSONArray rows = call.state.where("products", "barcode", barcode);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = rows.optJSONObject(i);
            if (product.optInt("orgid") == user.optInt("currorgid") && product.optBoolean("iscompeting")) {
                list.put(Call.json("productid", String.valueOf(product.optInt("id")), "productname", product.optString("productname"),
                        "brandname", product.optString("brandname"), "seriesname", product.optString("seriesname"),
                        "categoryname", "", "alcohol", product.optString("alcohol"), "capacity", product.optString("capacity"),
                        "source", 1, "imageurl", product.optJSONArray("imagelist") == null ? new JSONArray() : product.optJSONArray("imagelist")));
            }
        }
        if (list.length() == 0) {
            JSONObject known = call.state.find("publicproducts", "barcode", barcode);
            if (known != null && known.optBoolean("iscompeting")) {
                list.put(Call.json("productid", String.valueOf(known.optInt("id")), "productname", known.optString("productname"),
                        "brandname", known.optString("brandname"), "seriesname", "", "categoryname", "", "alcohol", "", "capacity", "",
                        "source", 2, "imageurl", known.optJSONArray("imagelist")));
            }
        }
        return Call.ok("publiclist", list);
    }

    /** The ids of a brand and a category of the org found by their names (0 when it has none of that name). */
    private JSONObject productbrandseriessearch(Call call) throws Exception {
        JSONObject user = call.user();
        int brandid = 0;
        for (String table : new String[] {"products", "brands"}) {
            JSONArray rows = call.state.where(table, "brandname", call.body.optString("brandname"));
            for (int i = 0; brandid == 0 && i < rows.length(); i++) {
                if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                    brandid = table.equals("products") ? rows.optJSONObject(i).optInt("brandid") : rows.optJSONObject(i).optInt("id");
                }
            }
        }
        int categoryid = 0;
        JSONArray categories = call.state.where("commonlists", "list", "category");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.optJSONObject(i).optString("name").equals(call.body.optString("categoryname"))) {
                categoryid = categories.optJSONObject(i).optInt("id");
            }
        }
        return Call.ok("brandid", String.valueOf(brandid), "categoryid", String.valueOf(categoryid));
    }

    /** Stars (or unstars) a product on sale at a store; the store's products carry the mark. */
    private JSONObject storeproductstarmark(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("productid") == call.body.optInt("productid")) {
                call.state.update(rows.optJSONObject(i), Call.json("starmark", call.body.optBoolean("starmark")));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "商品不在该终端在售");
    }

    /**
     * The public product library (table publicproducts, shared by all orgs), own kinds or
     * competitors' (iscompeting), by name and barcode; each addable unless the org has its barcode.
     */
    private JSONObject publiclibsearch(Call call) throws Exception {
        JSONObject user = call.user();
        String name = call.body.optString("productname", "");
        String barcode = call.body.optString("productbarcode", "");
        JSONArray rows = call.state.table("publicproducts");
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = rows.optJSONObject(i);
            if (product.optBoolean("iscompeting") == call.body.optBoolean("iscompeting") && product.optString("productname").contains(name)
                    && (barcode.isEmpty() || barcode.equals(product.optString("barcode")))) {
                boolean known = false;
                JSONArray same = call.state.where("products", "barcode", product.optString("barcode"));
                for (int k = 0; k < same.length(); k++) {
                    known |= same.optJSONObject(k).optInt("orgid") == user.optInt("currorgid");
                }
                list.put(new JSONObject(product.toString()).put("addable", String.valueOf(!known)));
            }
        }
        return Call.ok("productlistinfo", call.page(list));
    }

    /** Copies a product of the public library into the org's catalogue. */
    private JSONObject importfrompubliclib(Call call) throws Exception {
        return Call.ok("productid", fromPublicLib(call, call.user(), call.body.optInt("productid")).optInt("id"));
    }

    /** The org's new copy of a product of the public library; one whose barcode the org has is refused. */
    private static JSONObject fromPublicLib(Call call, JSONObject user, int productid) throws Exception {
        JSONObject source = call.state.find("publicproducts", "id", productid);
        if (source == null) {
            throw new Call.Failure("1", "商品不存在");
        }
        JSONArray same = call.state.where("products", "barcode", source.optString("barcode"));
        for (int k = 0; k < same.length(); k++) {
            if (same.optJSONObject(k).optInt("orgid") == user.optInt("currorgid")) {
                throw new Call.Failure("1", "该商品已添加");
            }
        }
        JSONObject product = new JSONObject(source.toString());
        product.remove("id");
        product.put("orgid", user.optInt("currorgid"));
        return call.state.insert("products", product);
    }

    /**
     * A competitor's product of the public library seen at a store (productId): copied into the
     * org's catalogue with the series, category, grade, pack, price and photos (productimage, one
     * URL after another) given, and put on sale there with its prices.
     */
    private JSONObject addcompetingbypublic(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject product = fromPublicLib(call, user, call.body.optInt("productId"));
        JSONObject series = call.state.find("brandseries", "id", call.body.optInt("seriesid"));
        String images = call.body.optString("productimage", "").trim();
        double price = call.body.optDouble("saleprice", 0);
        call.state.update(product, Call.json("brandseriesid", series == null ? 0 : series.optInt("id"),
                "seriesname", series == null ? "" : series.optString("seriesname"), "category", call.body.optInt("categoryid"),
                "gradeid", call.body.optInt("gradeid"), "outerpacksizef", call.body.optDouble("packsize", product.optDouble("outerpacksizef")),
                "purchaseprice", price, "purchasepriceshown", String.format("%.2f", price),
                "imagelist", images.isEmpty() ? product.optJSONArray("imagelist") : new JSONArray(java.util.Arrays.asList(images.split(" +")))));
        onSale(call, user, store, product, price);
        return Call.ok();
    }

    /** Changes a product of the org (name, barcode, brand and series, pack, price, photos...) as the edit form sends it. */
    private JSONObject productproductedit(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject product = call.state.find("products", "id", call.body.optInt("id"));
        if (product == null || product.optInt("orgid") != user.optInt("currorgid")) {
            throw new Call.Failure("1", "商品不存在");
        }
        String barcode = call.body.optString("productbarcode", product.optString("barcode")).trim();
        JSONObject other = call.state.find("products", "barcode", barcode);
        if (!barcode.matches("\\d{13}") || other != null && other != product) {
            throw new Call.Failure("1", "条形码格式不正确");
        }
        JSONObject brand = brand(call, call.body.optInt("brandid", product.optInt("brandid")), user.optInt("currorgid"));
        if (brand == null) {
            throw new Call.Failure("1", "请选择品牌名称！");
        }
        JSONObject series = call.state.find("brandseries", "id", call.body.optInt("brandseriesid"));
        double price = call.body.optDouble("saleprice", product.optDouble("purchaseprice"));
        call.state.update(product, Call.json("productname", call.body.optString("productname", product.optString("productname")).trim(),
                "barcode", barcode, "brandid", brand.optInt("id"), "brandname", brand.optString("brandname"),
                "brandseriesid", series == null ? 0 : series.optInt("id"), "seriesname", series == null ? "" : series.optString("seriesname"),
                "category", call.body.optInt("categoryid", product.optInt("category")), "capacity", call.body.optString("capacity"),
                "alcohol", call.body.optString("alcohol"), "purchaseprice", price, "purchasepriceshown", String.format("%.2f", price),
                "outerpacksizef", call.body.optDouble("packsize", product.optDouble("outerpacksizef")),
                "imagelist", call.body.optJSONArray("images") == null ? product.optJSONArray("imagelist") : call.body.optJSONArray("images")));
        return Call.ok("productid", product.optInt("id"));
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
