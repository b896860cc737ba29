package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in shop server: the online (channel 7) shopping cart.
 * One cart per member; a line holds a sku, its quantity and whether it is selected ({@code status}
 * "0" selected, "1" not). A line whose goods can no longer be bought online is listed apart
 * ({@code notExistGoodsList}); the first list after such a change answers E99_SHOPPING_CART_CHANGES.
 * The badge count is the quantity of the buyable lines, the total the money of the selected ones.
 * The order area reads the cart through {@link #cart(ShopState, String)}.
 */
public class CartApi extends Api {

    /** Most of one goods a line may hold. */
    public static final int MAX_QUANTITY = 999;

    /** One line of a member's cart. */
    public static class Line {
        public String shoppingCartGoodsId;
        public String sku;
        public int goodsQuantity;
        /** "0" selected, "1" not */
        public String status = "0";
        /** the member was already told that this line's goods can't be bought */
        boolean toldUnavailable;
    }

    /** One member's cart. */
    public static class Cart {
        public final List<Line> lines = new ArrayList<>();

        public Line bySku(String sku) {
            for (Line line : lines) {
                if (line.sku.equals(sku)) {
                    return line;
                }
            }
            return null;
        }

        public Line byId(String shoppingCartGoodsId) {
            for (Line line : lines) {
                if (line.shoppingCartGoodsId.equals(shoppingCartGoodsId)) {
                    return line;
                }
            }
            return null;
        }

        /** The selected lines whose goods can be bought (what an order takes). */
        public List<Line> selected(ShopState state) {
            List<Line> list = new ArrayList<>();
            for (Line line : lines) {
                if ("0".equals(line.status) && buyable(state, line)) {
                    list.add(line);
                }
            }
            return list;
        }

        /** Removes the selected buyable lines (the ordered ones). */
        public void removeSelected(ShopState state) {
            lines.removeAll(selected(state));
        }
    }

    /** Run-time state: every member's cart. */
    public static class State {
        public final Map<String, Cart> carts = new HashMap<>();
    }

    /** The member's cart (made empty on first use). */
    public static Cart cart(ShopState state, String memberId) {
        State carts = state.area(State.class);
        synchronized (carts) {
            return carts.carts.computeIfAbsent(memberId, k -> new Cart());
        }
    }

    @Override
    public void register(ShopServer server) {
        server.register("/login/ShoppingCart/addShoppingCartGoodsBySku", this::add);
        server.register("/login/ShoppingCart/getShoppingCartGoodsList", this::list);
        server.register("/login/ShoppingCart/modifyShoppingCartGoodsById", this::modify);
        server.register("/login/ShoppingCart/manualModifyShoppingCartGoodsById", this::manualModify);
        server.register("/login/ShoppingCart/deleteShoppingCartGoodsById", this::delete);
        server.register("/login/ShoppingCart/deleteShoppingCartGoodsByIds", this::deleteByIds);
        server.register("/login/ShoppingCart/modifyShoppingCartGoodsStatus", this::status);
        server.register("/login/ShoppingCart/addOnlineGoodsBySku", this::addBySku);
        server.register("/login/ShoppingCart/modifyOnlineGoodsQuantityBySku", this::addBySku);
    }

    /** Whether the line's goods can be bought online now (else it is listed in notExistGoodsList). */
    public static boolean buyable(ShopState state, Line line) {
        JSONObject goods = state.goodsBySku(line.sku);
        return goods != null && GoodsApi.buyable(goods, "7");
    }

    /** A line as the app's GoodsBean reads it (id stays the goods' id). */
    public static JSONObject lineBean(ShopState state, Line line) {
        JSONObject goods = state.goodsBySku(line.sku);
        JSONObject o = goods == null ? new JSONObject(true) : GoodsApi.goodsBean(goods);
        o.put("sku", line.sku);
        o.put("shoppingCartGoodsId", line.shoppingCartGoodsId);
        o.put("goodsQuantity", line.goodsQuantity);
        o.put("status", line.status);
        if (o.getString("imgUrl") == null) {
            o.put("imgUrl", "");
        }
        return o;
    }

    /**
     * The cart as the app reads it: count, totalMoney (selected lines), selectAll ("0" when every
     * buyable line is selected), shoppingCartGoodsList (first the line given, if any) and
     * notExistGoodsList.
     */
    public static JSONObject payload(ShopState state, Cart cart, Line first) {
        int count = 0;
        int total = 0;
        boolean all = true;
        JSONArray lines = new JSONArray();
        JSONArray notExist = new JSONArray();
        if (first != null && cart.lines.contains(first)) {
            lines.add(lineBean(state, first));
        }
        for (Line line : cart.lines) {
            if (!buyable(state, line)) {
                notExist.add(lineBean(state, line));
                continue;
            }
            count += line.goodsQuantity;
            if ("0".equals(line.status)) {
                total += line.goodsQuantity * state.goodsBySku(line.sku).getIntValue("salePrice");
            } else {
                all = false;
            }
            if (line != first) {
                lines.add(lineBean(state, line));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("count", count);
        o.put("totalMoney", String.valueOf(total));
        o.put("selectAll", all && !lines.isEmpty() ? "0" : "1");
        o.put("shoppingCartGoodsList", lines);
        o.put("notExistGoodsList", notExist);
        return o;
    }

    /** The most of the goods a line may hold now. */
    private static int most(ShopState state, String sku) {
        JSONObject goods = state.goodsBySku(sku);
        return goods == null ? 0 : Math.min(MAX_QUANTITY, goods.getIntValue("stock"));
    }

    /** ADDSHOPPINGCARTGOODSBYSKU: adds goodsQuantity of the goods (a new line is selected). */
    JSONObject add(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            JSONObject goods = state.goodsBySku(req.str("goodsSku"));
            if (goods == null) {
                return error("E99_NO_DATA", "未找到相關資訊");
            }
            if (!GoodsApi.buyable(goods, "7")) {
                return error("E99_SHOPPING_CART_CHANGES", "此商品已售完或暫不可售", payload(state, cart, null));
            }
            Line line = cart.bySku(goods.getString("sku"));
            if (line == null) {
                line = new Line();
                line.shoppingCartGoodsId = state.nextId("SC");
                line.sku = goods.getString("sku");
                cart.lines.add(line);
            }
            int wanted = line.goodsQuantity + req.integer("goodsQuantity", 1);
            line.goodsQuantity = Math.min(wanted, most(state, line.sku));
            if (wanted > line.goodsQuantity) {
                return error("E99_SHOPPING_CART_CHANGES", "庫存不足，此商品最多可購買" + line.goodsQuantity + "件", payload(state, cart, line));
            }
            return ok(payload(state, cart, line));
        }
    }

    /** GETSHOPPINGCARTGOODSLIST: the whole cart; E99_SHOPPING_CART_CHANGES once after goods went unavailable. */
    JSONObject list(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            boolean changed = false;
            for (Line line : cart.lines) {
                if (!buyable(state, line)) {
                    changed |= !line.toldUnavailable;
                    line.toldUnavailable = true;
                } else {
                    line.toldUnavailable = false;
                    if (line.goodsQuantity > most(state, line.sku)) {
                        line.goodsQuantity = most(state, line.sku);
                        changed = true;
                    }
                }
            }
            if (changed) {
                return error("E99_SHOPPING_CART_CHANGES", "購物車商品有異動，請確認", payload(state, cart, null));
            }
            return ok(payload(state, cart, null));
        }
    }

    /** MODIFYSHOPPINGCARTGOODSBYID: goodsQuantity is a change (+1 / -1) of the line. */
    JSONObject modify(Req req) {
        return change(req, false);
    }

    /** MANUALMODIFYSHOPPINGCARTGOODSBYID: goodsQuantity is the line's new quantity. */
    JSONObject manualModify(Req req) {
        return change(req, true);
    }

    private JSONObject change(Req req, boolean absolute) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            Line line = cart.byId(req.str("shoppingCartGoodsId"));
            if (line == null) {
                return error("E01_SHOPPING_CART_GOODS_NOT_EXIST", "購物車中沒有此商品", payload(state, cart, null));
            }
            if (!buyable(state, line)) {
                return error("E99_SHOPPING_CART_CHANGES", "此商品已售完或暫不可售", payload(state, cart, line));
            }
            int n = req.integer("goodsQuantity", 0);
            int wanted = absolute ? n : line.goodsQuantity + n;
            if (wanted < 1) {
                return error("SC_GOODS_QUANTITY_MUST_MORE_THAN_0", "商品數量必須大於0", payload(state, cart, line));
            }
            int most = most(state, line.sku);
            if (wanted > most) {
                line.goodsQuantity = most;
                String msg = "庫存不足，此商品最多可購買" + most + "件";
                return error(absolute ? "E99_SHOPPING_CART_CHANGES" : "E00_ORDER_GOODS_STOCK_NO_ENOUGH", msg, payload(state, cart, line));
            }
            line.goodsQuantity = wanted;
            return ok(payload(state, cart, line));
        }
    }

    /** DELETESHOPPINGCARTGOODSBYID: removes one line. */
    JSONObject delete(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            Line line = cart.byId(req.str("shoppingCartGoodsId"));
            if (line == null) {
                return error("E01_SHOPPING_CART_GOODS_NOT_EXIST", "購物車中沒有此商品");
            }
            cart.lines.remove(line);
            return ok(payload(state, cart, null));
        }
    }

    /** DELETESHOPPINGCARTGOODSBYIDS: removes the lines named by shoppingCartGoodsIds. */
    JSONObject deleteByIds(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            List<Line> gone = new ArrayList<>();
            for (String id : req.strList("shoppingCartGoodsIds")) {
                Line line = cart.byId(id);
                if (line != null) {
                    gone.add(line);
                }
            }
            if (gone.isEmpty()) {
                return error("E01_SHOPPING_CART_GOODS_NOT_EXIST", "購物車中沒有這些商品");
            }
            cart.lines.removeAll(gone);
            return ok(payload(state, cart, null));
        }
    }

    /** MODIFYSHOPPINGCARTGOODSSTATUS: selectAllFlag ("0" all, "1" none) or shoppingCartStatusList. */
    JSONObject status(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            if (req.has("selectAllFlag")) {
                for (Line line : cart.lines) {
                    line.status = "0".equals(req.str("selectAllFlag")) ? "0" : "1";
                }
            } else {
                for (Object o : req.arr("shoppingCartStatusList")) {
                    JSONObject item = (JSONObject) o;
                    Line line = cart.byId(item.getString("shoppingCartGoodsId"));
                    if (line != null) {
                        line.status = "0".equals(item.getString("status")) ? "0" : "1";
                    }
                }
            }
            return ok(payload(state, cart, null));
        }
    }

    /**
     * ADDCARTGOODS and CHANGECARTGOODSBUSKU (the goods detail of the store): goodsQuantity is a
     * change of the goods' line in the online cart, down to 0 removing it.
     */
    JSONObject addBySku(Req req) {
        ShopState state = req.state();
        Cart cart = cart(state, req.memberId());
        synchronized (cart) {
            JSONObject goods = state.goodsBySku(req.str("goodsSku"));
            if (goods == null) {
                return error("E01_GOODS_NOT_EXIST", "未找到相關資訊");
            }
            Line line = cart.bySku(goods.getString("sku"));
            int n = req.integer("goodsQuantity", 0);
            if (n > 0 && !GoodsApi.buyable(goods, "7")) {
                return error("E01_GOODS_CANNOT_SALE", "此商品不提供配送到家");
            }
            int wanted = (line == null ? 0 : line.goodsQuantity) + n;
            if (n > 0 && wanted > most(state, goods.getString("sku"))) {
                return error("E00_ORDER_GOODS_STOCK_NO_ENOUGH", "庫存不足，此商品最多可購買" + most(state, goods.getString("sku")) + "件");
            }
            if (wanted <= 0) {
                cart.lines.remove(line);
                line = null;
            } else {
                if (line == null) {
                    line = new Line();
                    line.shoppingCartGoodsId = state.nextId("SC");
                    line.sku = goods.getString("sku");
                    cart.lines.add(line);
                }
                line.goodsQuantity = wanted;
            }
            return ok(payload(state, cart, line));
        }
    }
}
