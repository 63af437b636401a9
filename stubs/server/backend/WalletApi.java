/*
 * Keeps all wallets, orders, withdrawals and pay-password reset permissions in memory for the life
 * of the object and wires each app endpoint to a handler in register, which must run before isVip
 * or openVip because both read the server it saves.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Backend stand-in: the wallet: each user's balance (yuan), mask coins (100 a yuan) and VIP
 * membership; the pay password (kept as the MD5 digest the app sends); the orders placed with
 * Alipay or WeChat; buying VIP, recharging mask coins from the wallet and withdrawing to WeChat.
 * A payment from the wallet or in mask coins is signed by the app with its pay password
 * ({@link #charge}); one paid with Alipay or WeChat (isRecharge 1) uses up a paid order of that
 * price. An order is paid only when its provider says so ({@link #paysNextOrder}, a test's own
 * call); paid, it credits the wallet, or the mask coins for a mask-coin recharge (typeB 1).
 * Other areas take payments through {@link #charge} and serve their purchases on payUrl through
 * {@link #onPurchase}.
 */
public final class WalletApi implements Api {

    /** The code the app answers by asking for the new pay password again (ChangePayPasswordCallback). */
    public static final int SAME_PAY_PASSWORD = 1040309;
    private static final long DAY_SECONDS = 24L * 3600;

    /** A user's money and membership. */
    public static final class Wallet {
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal maskCoins = BigDecimal.ZERO;
        /** Membership end in seconds; 0: never a member. */
        public long vipEndTime;
    }

    /** An Alipay / WeChat order; a purchase paid from outside the wallet uses up a paid one. */
    public static final class Order {
        public final String tradeNo;
        public final String userId;
        public final BigDecimal price;
        /** 1 Alipay, 2 WeChat. */
        public final int payType;
        /** What the payment sheet pays for (payUrl's typeB), null for payOrderUrl's orders. */
        public final String typeB;
        /** Set by the provider's notification only. */
        public boolean paid;
        public boolean used;

        Order(String tradeNo, String userId, BigDecimal price, int payType, String typeB) {
            this.tradeNo = tradeNo;
            this.userId = userId;
            this.price = price;
            this.payType = payType;
            this.typeB = typeB;
        }
    }

    /** A withdrawal to WeChat. */
    public static final class Withdrawal {
        public final String userId;
        public final String openId;
        public final BigDecimal amount;

        Withdrawal(String userId, String openId, BigDecimal amount) {
            this.userId = userId;
            this.openId = openId;
            this.amount = amount;
        }
    }

    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    /** userId -> the WeChat open id bound for withdrawals. */
    private final Map<String, String> withdrawAccounts = new LinkedHashMap<>();
    /** Users who passed the SMS check of a pay password reset and may set a new one without the old. */
    private final Set<String> resetAllowed = new LinkedHashSet<>();
    /** Users whose next order the provider reports paid. */
    private final Set<String> paidByProvider = new LinkedHashSet<>();
    private Handler purchases;
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("vipInfoUrl", this::vipInfo);
        server.on("balanceUrl", this::balance);
        server.on("payOrderUrl", call -> placeOrder(call, null));
        server.on("payUrl", this::pay);
        server.on("OPEN_VIP_URL", this::openVip);
        server.on("rechargeMaskCurrencyUrl", this::rechargeMaskCurrency);
        server.on("checkPayPasswordUrl", this::checkPayPassword);
        server.on("updatePayPasswordUrl", this::updatePayPassword);
        server.on("changePayPasswordUrl", this::allowPayPasswordReset);
        server.on("wxBindUrl", this::bindWeChat);
        server.on("wxWithdrawUrl", this::withdraw);
        server.state().addUserView((viewer, user, json) -> {
            if (isVip(user.userId)) {
                json.put("vip", 1);
                json.put("vipEndTime", wallet(user.userId).vipEndTime);
            }
        });
    }

    // ---- seeds, reads and hooks

    public Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    public boolean isVip(String userId) {
        return wallet(userId).vipEndTime * 1000 > server.state().now();
    }

    public List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    /** Sets the user's pay password (stored as the app's digest of it). */
    public void setPayPassword(UserRecord user, String password) {
        user.payPasswordDigest = BackendState.md5(password);
    }

    /**
     * Stands in for Alipay's / WeChat's notification that the user has paid: the user's next order
     * is paid when placed, and credits the wallet (or the mask coins, typeB 1). A test calls it
     * together with the SDK stand-in's paid answer (PayTask.setNextResult "9000",
     * WXAPIFactory.setNextResp ERR_OK); nothing else pays an order.
     */
    public void paysNextOrder(String userId) {
        paidByProvider.add(userId);
    }

    /** Serves payUrl's purchases (the calls without payType, e.g. unlocking a user); one area only. */
    public void onPurchase(Handler handler) {
        if (purchases != null) {
            throw new IllegalStateException("two purchase handlers for payUrl");
        }
        purchases = handler;
    }

    /**
     * Takes a payment of {@code price} yuan as the app sends it (isRecharge, typeB, tradeNo, time,
     * secret, moneyStr). isRecharge 1: the user's latest paid, unused Alipay / WeChat order at that
     * price (tradeNo names it when sent) is used up, taking back what it credited. Otherwise the pay
     * password's signature must match, secret = md5(md5(time + moneyStr) + userId + access_token +
     * md5(pay password)), and the money leaves the wallet (typeB 0) or the mask coins, 100 a yuan
     * (typeB 1).
     */
    public void charge(Call call, UserRecord user, BigDecimal price) {
        Wallet wallet = wallet(user.userId);
        if (call.intParam("isRecharge", 0) == 1) {
            String tradeNo = call.param("tradeNo");
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.paid && !order.used && order.userId.equals(user.userId) && order.price.compareTo(price) == 0
                        && (tradeNo == null || tradeNo.equals(order.tradeNo))) {
                    take(wallet, "1".equals(order.typeB), price);
                    order.used = true;
                    return;
                }
            }
            throw ApiError.refused("No payment received");
        }
        checkSecret(call, user, BackendState.md5(call.require("time") + call.require("moneyStr")));
        take(wallet, call.intParam("typeB", 0) == 1, price);
    }

    /** Takes the price from the mask coins (100 a yuan) or from the wallet. */
    private static void take(Wallet wallet, boolean maskCoins, BigDecimal price) {
        if (maskCoins) {
            BigDecimal coins = price.multiply(BigDecimal.valueOf(100));
            if (wallet.maskCoins.compareTo(coins) < 0) {
                throw ApiError.refused("Not enough mask coins");
            }
            wallet.maskCoins = wallet.maskCoins.subtract(coins);
        } else {
            if (wallet.balance.compareTo(price) < 0) {
                throw ApiError.refused("Insufficient balance");
            }
            wallet.balance = wallet.balance.subtract(price);
        }
    }

    // ---- endpoints

    /** access_token: vip, vipEndTime (seconds), balance, mianjuB. */
    private Reply vipInfo(Call call) {
        UserRecord user = call.user();
        Wallet wallet = wallet(user.userId);
        JSONObject data = new JSONObject(true);
        data.put("vip", isVip(user.userId) ? 1 : 0);
        data.put("vipEndTime", wallet.vipEndTime);
        data.put("balance", wallet.balance);
        data.put("mianjuB", wallet.maskCoins);
        return Reply.ok(data);
    }

    /** access_token: the wallet balance. */
    private Reply balance(Call call) {
        JSONObject data = new JSONObject(true);
        data.put("balance", wallet(call.user().userId).balance);
        return Reply.ok(data);
    }

    /** payType and price (and typeB): an order; other calls are purchases (see {@link #onPurchase}). */
    private Reply pay(Call call) {
        if (call.has("payType")) {
            return placeOrder(call, call.param("typeB", "0"));
        }
        Handler handler = purchases;
        if (handler == null) {
            throw ApiError.refused("payType is required");
        }
        return handler.handle(call);
    }

    /**
     * access_token, price, payType (1 Alipay, 2 WeChat): records the order and answers what the app
     * hands on: for Alipay a JSON text with orderInfo, for WeChat the PayReq fields and tradeNo.
     */
    private Reply placeOrder(Call call, String typeB) {
        UserRecord user = call.user();
        int payType = call.intParam("payType", 0);
        if (payType != 1 && payType != 2) {
            throw ApiError.refused("payType must be 1 or 2");
        }
        BigDecimal price = amount(call.require("price"));
        Order order = new Order("T" + call.state().nextId(), user.userId, price, payType, typeB);
        orders.add(order);
        if (paidByProvider.remove(user.userId)) {
            order.paid = true;
            Wallet wallet = wallet(user.userId);
            if ("1".equals(typeB)) {
                wallet.maskCoins = wallet.maskCoins.add(price.multiply(BigDecimal.valueOf(100)));
            } else {
                wallet.balance = wallet.balance.add(price);
            }
        }
        if (payType == 1) {
            JSONObject info = new JSONObject();
            // The answer is an unsigned string holding only the trade number and amount, whereas
            // the orderInfo that Alipay's app SDK takes is built and signed by the merchant's
            // server, with the app id, the order content and a signature.
            info.put("orderInfo", "out_trade_no=" + order.tradeNo + "&total_amount=" + price.toPlainString());
            return Reply.ok(info.toJSONString());
        }
        JSONObject req = new JSONObject(true);
        // appId and partnerId are fixed, and sign is the MD5 of the trade number alone, unlike
        // WeChat Pay, where the PayReq carries the app's registered id and merchant id and the
        // sign covers all the request fields together with the merchant's API key.
        req.put("appId", "stand-in");
        req.put("partnerId", "stand-in");
        req.put("prepayId", "prepay-" + order.tradeNo);
        req.put("nonceStr", order.tradeNo);
        req.put("timeStamp", String.valueOf(call.state().now() / 1000));
        req.put("sign", BackendState.md5(order.tradeNo));
        req.put("tradeNo", order.tradeNo);
        return Reply.ok(req);
    }

    /**
     * access_token, month (0 half a month, 1, 3, 6), moneyStr (the package's price in the config's
     * vipAndroid), isRecharge, typeB, tradeNo, time, secret: takes the payment and extends the
     * membership from its end (or from now).
     */
    private Reply openVip(Call call) {
        UserRecord user = call.user();
        int month = call.intParam("month", -1);
        int index = month == 0 ? 0 : month == 1 ? 1 : month == 3 ? 2 : month == 6 ? 3 : -1;
        String[] prices = server.api(ConfigApi.class).config().getString("vipAndroid").split(",");
        if (index < 0 || index >= prices.length) {
            throw ApiError.refused("No such package");
        }
        BigDecimal price = amount(call.require("moneyStr"));
        if (price.compareTo(new BigDecimal(prices[index].trim())) != 0) {
            throw ApiError.refused("The price of this package is " + prices[index].trim());
        }
        charge(call, user, price);
        Wallet wallet = wallet(user.userId);
        long now = call.state().now() / 1000;
        long days = month == 0 ? 15 : 30L * month;
        wallet.vipEndTime = Math.max(wallet.vipEndTime, now) + days * DAY_SECONDS;
        return Reply.ok();
    }

    /**
     * access_token, moneyStr, time, secret (signed with the pay password as {@link #charge} checks):
     * moves that many yuan from the wallet into mask coins (100 a yuan).
     */
    private Reply rechargeMaskCurrency(Call call) {
        UserRecord user = call.user();
        Wallet wallet = wallet(user.userId);
        BigDecimal money = amount(call.require("moneyStr"));
        checkSecret(call, user, BackendState.md5(call.require("time") + call.require("moneyStr")));
        if (wallet.balance.compareTo(money) < 0) {
            throw ApiError.refused("Insufficient balance");
        }
        wallet.balance = wallet.balance.subtract(money);
        wallet.maskCoins = wallet.maskCoins.add(money.multiply(BigDecimal.valueOf(100)));
        return Reply.ok();
    }

    /** access_token, payPassword (its MD5 digest): whether it is the user's pay password. */
    private Reply checkPayPassword(Call call) {
        UserRecord user = call.user();
        if (user.payPasswordDigest == null) {
            throw ApiError.refused("No pay password is set");
        }
        if (!user.payPasswordDigest.equals(call.require("payPassword"))) {
            throw ApiError.refused("Wrong pay password");
        }
        return Reply.ok();
    }

    /**
     * access_token, payPassword, oldPayPassword (digests): sets the pay password. Changing one needs
     * the old one, or a reset that passed the SMS check; the same password again answers 1040309.
     */
    private Reply updatePayPassword(Call call) {
        UserRecord user = call.user();
        String digest = call.require("payPassword");
        if (user.payPasswordDigest != null) {
            String old = call.param("oldPayPassword");
            if (old == null ? !resetAllowed.contains(user.userId) : !old.equals(user.payPasswordDigest)) {
                throw ApiError.refused("Wrong pay password");
            }
            if (digest.equals(user.payPasswordDigest)) {
                throw new ApiError(SAME_PAY_PASSWORD, "The new pay password must differ from the old one");
            }
        }
        user.payPasswordDigest = digest;
        resetAllowed.remove(user.userId);
        return Reply.ok();
    }

    /** areaCode, telephone, randcode, access_token: the SMS check of a pay password reset. */
    private Reply allowPayPasswordReset(Call call) {
        UserRecord user = call.user();
        String areaCode = call.param("areaCode", user.areaCode);
        String telephone = call.require("telephone");
        if (!telephone.equals(user.telephone)) {
            throw ApiError.refused("This is not your phone number");
        }
        call.state().useSmsCode(areaCode, telephone, call.require("randcode"));
        resetAllowed.add(user.userId);
        return Reply.ok();
    }

    /** access_token, code (WeChat's authorisation code): binds that WeChat account for withdrawals, answers {openid}. */
    private Reply bindWeChat(Call call) {
        UserRecord user = call.user();
        String openId = server.api(AccountApi.class).takeWeChatCode(call.require("code"));
        if (openId == null) {
            throw ApiError.refused("Invalid WeChat authorisation code");
        }
        withdrawAccounts.put(user.userId, openId);
        JSONObject data = new JSONObject(true);
        data.put("openid", openId);
        return Reply.ok(data);
    }

    /**
     * access_token, amount (cents), time, secret = md5(openId + userId + md5(access_token + amount +
     * time) + md5(pay password)): pays that much of the wallet out to the bound WeChat account.
     */
    private Reply withdraw(Call call) {
        UserRecord user = call.user();
        String openId = withdrawAccounts.get(user.userId);
        if (openId == null) {
            throw ApiError.refused("Bind WeChat first");
        }
        String cents = call.require("amount");
        BigDecimal amount = amount(cents);
        if (amount.stripTrailingZeros().scale() > 0) {
            throw ApiError.refused("amount is in cents");
        }
        amount = amount.movePointLeft(2);
        if (user.payPasswordDigest == null) {
            throw ApiError.refused("Please set a pay password first");
        }
        String expected = BackendState.md5(openId + user.userId
                + BackendState.md5(call.token() + cents + call.require("time")) + user.payPasswordDigest);
        if (!expected.equals(call.param("secret"))) {
            throw ApiError.refused("Wrong pay password");
        }
        Wallet wallet = wallet(user.userId);
        if (wallet.balance.compareTo(amount) < 0) {
            throw ApiError.refused("Insufficient balance");
        }
        wallet.balance = wallet.balance.subtract(amount);
        withdrawals.add(new Withdrawal(user.userId, openId, amount));
        JSONObject data = new JSONObject(true);
        data.put("openid", openId);
        data.put("amount", cents);
        return Reply.ok(data);
    }

    private void checkSecret(Call call, UserRecord user, String signedAmount) {
        if (user.payPasswordDigest == null) {
            throw ApiError.refused("Please set a pay password first");
        }
        String expected = BackendState.md5(signedAmount + user.userId + call.token() + user.payPasswordDigest);
        if (!expected.equals(call.param("secret"))) {
            throw ApiError.refused("Wrong pay password");
        }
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
