package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: payments: each user's wallet (balance in yuan, mask coins, VIP), the orders placed with
 * Alipay or WeChat (payUrl with payType), and the purchases paid from an order, the wallet (pay
 * password signature) or mask coins (×100): unlocking a user (payUrl with type: 1 chat, 2 album)
 * and a red-envelope photo (redPacketPurchaseUrl).
 */
public final class PayApi implements Api {

    /** A user's money. */
    public static final class Wallet {
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal maskCoins = BigDecimal.ZERO;
        public boolean vip;
    }

    /** An Alipay / WeChat order; a purchase paid from outside the wallet uses one up. */
    public static final class Order {
        public final String tradeNo;
        public final String userId;
        public final BigDecimal price;
        /** 1 Alipay, 2 WeChat. */
        public final int payType;
        public boolean used;

        Order(String tradeNo, String userId, BigDecimal price, int payType) {
            this.tradeNo = tradeNo;
            this.userId = userId;
            this.price = price;
            this.payType = payType;
        }
    }

    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** "buyer type toUserId" of the users a buyer has unlocked. */
    private final Set<String> purchases = new LinkedHashSet<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("vipInfoUrl", this::vipInfo);
        server.on("payUrl", this::pay);
        server.on("redPacketPurchaseUrl", this::redPacketPurchase);
    }

    // ---- seeds and reads for tests

    public Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    public List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public boolean hasUnlocked(String buyerId, int type, String toUserId) {
        return purchases.contains(buyerId + " " + type + " " + toUserId);
    }

    // ---- endpoints

    /** access_token: vip, balance, mianjuB. */
    private Reply vipInfo(Call call) {
        Wallet wallet = wallet(call.user().userId);
        JSONObject data = new JSONObject(true);
        data.put("vip", wallet.vip ? 1 : 0);
        data.put("balance", wallet.balance);
        data.put("mianjuB", wallet.maskCoins);
        return Reply.ok(data);
    }

    /**
     * With payType (1 Alipay, 2 WeChat), price, typeB: places an order and answers what the app hands
     * to Alipay (data: a JSON text with orderInfo) or WeChat (the PayReq fields and tradeNo). With
     * type (1 chat, 2 album), toUserId, moneyStr (none: a VIP's free chance), isRecharge, typeB,
     * tradeNo, time and secret: pays and unlocks the user.
     */
    private Reply pay(Call call) {
        UserRecord user = call.user();
        if (call.has("payType")) {
            int payType = call.intParam("payType", 0);
            BigDecimal price = amount(call.require("price"));
            Order order = new Order("T" + call.state().nextId(), user.userId, price, payType);
            orders.add(order);
            if (payType == 1) {
                JSONObject info = new JSONObject();
                info.put("orderInfo", "out_trade_no=" + order.tradeNo + "&total_amount=" + price.toPlainString());
                return Reply.ok(info.toJSONString());
            }
            JSONObject req = new JSONObject(true);
            req.put("appId", "stand-in");
            req.put("partnerId", "stand-in");
            req.put("prepayId", "prepay-" + order.tradeNo);
            req.put("nonceStr", order.tradeNo);
            req.put("timeStamp", String.valueOf(call.state().now() / 1000));
            req.put("sign", BackendState.md5(order.tradeNo));
            req.put("tradeNo", order.tradeNo);
            return Reply.ok(req);
        }
        int type = call.intParam("type", 0);
        UserRecord target = call.state().requireUser(call.require("toUserId"));
        if (type != 1 && type != 2) {
            throw ApiError.refused("type must be 1 or 2");
        }
        if (!call.has("moneyStr")) {
            if (!wallet(user.userId).vip) {
                throw ApiError.refused("No free chance left");
            }
        } else {
            BigDecimal price = amount(call.param("moneyStr"));
            if (type == 2) {
                JSONObject settings = target.profile.getJSONObject("settings");
                BigDecimal asked = settings == null ? null : settings.getBigDecimal("photosPaid");
                if (asked == null || asked.compareTo(price) != 0) {
                    throw ApiError.refused("The price of this album is " + asked);
                }
            }
            charge(call, user, price);
        }
        purchases.add(user.userId + " " + type + " " + target.userId);
        if (type == 2) {
            server.api(AlbumApi.class).unlockAlbum(user.userId, target.userId);
        }
        return Reply.ok();
    }

    /** photoId, toUserId, moneyStr (the config's red envelope price), typeB, isRecharge, tradeNo, time, secret. */
    private Reply redPacketPurchase(Call call) {
        UserRecord user = call.user();
        String toUserId = call.require("toUserId");
        BigDecimal price = amount(call.require("moneyStr"));
        AlbumApi albums = server.api(AlbumApi.class);
        AlbumApi.Photo photo = albums.photo(call.require("photoId"));
        if (photo == null || !photo.ownerId.equals(toUserId) || photo.type != 2) {
            throw ApiError.refused("This is not a red envelope photo of this user");
        }
        charge(call, user, price);
        albums.buyPhoto(user.userId, toUserId, photo.photoId);
        return Reply.ok();
    }

    /**
     * typeB 1: mask coins (price × 100). typeB 0 with isRecharge 1: an unused Alipay / WeChat order of
     * the price (tradeNo, when sent, names it). typeB 0 with isRecharge 0: the wallet, signed with
     * secret = md5(md5(time + price) + userId + access_token + md5(pay password)).
     */
    private void charge(Call call, UserRecord user, BigDecimal price) {
        Wallet wallet = wallet(user.userId);
        if (call.intParam("typeB", 0) == 1) {
            BigDecimal coins = price.multiply(BigDecimal.valueOf(100));
            if (wallet.maskCoins.compareTo(coins) < 0) {
                throw ApiError.refused("Not enough mask coins");
            }
            wallet.maskCoins = wallet.maskCoins.subtract(coins);
            return;
        }
        if (call.intParam("isRecharge", 0) == 1) {
            String tradeNo = call.param("tradeNo");
            for (Order order : orders) {
                if (!order.used && order.userId.equals(user.userId) && order.price.compareTo(price) == 0
                        && (tradeNo == null || tradeNo.equals(order.tradeNo))) {
                    order.used = true;
                    return;
                }
            }
            throw ApiError.refused("No payment received");
        }
        if (user.payPasswordDigest == null) {
            throw ApiError.refused("Please set a pay password first");
        }
        String time = call.require("time");
        String expected = BackendState.md5(BackendState.md5(time + call.param("moneyStr")) + user.userId + call.token()
                + user.payPasswordDigest);
        if (!expected.equals(call.param("secret"))) {
            throw ApiError.refused("Wrong pay password");
        }
        if (wallet.balance.compareTo(price) < 0) {
            throw ApiError.refused("Insufficient balance");
        }
        wallet.balance = wallet.balance.subtract(price);
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() <= 0) {
                throw ApiError.refused("The amount must be above 0");
            }
            return value;
        } catch (NumberFormatException e) {
            throw ApiError.refused("Not an amount: " + text);
        }
    }
}
