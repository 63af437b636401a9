package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend stand-in: the purchases paid through the wallet's payment (WalletApi.charge: an order,
 * the wallet with the pay password's signature, or mask coins): unlocking a user (payUrl with
 * type: 1 chat, 2 album), a red-envelope photo (redPacketPurchaseUrl) and publishing a broadcast
 * (payRadioUrl) or a circle post (circlePurchaseUrl) without VIP, each post at the config's funcPrice.
 */
public final class PayApi implements Api {

    /** "buyer type toUserId" of the users a buyer has unlocked. */
    private final Set<String> purchases = new LinkedHashSet<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.api(WalletApi.class).onPurchase(this::pay);
        server.on("redPacketPurchaseUrl", this::redPacketPurchase);
        server.on("payRadioUrl", this::payToPublish);
        server.on("circlePurchaseUrl", this::payToPublish);
    }

    // ---- reads for tests

    public List<WalletApi.Order> orders() {
        return server.api(WalletApi.class).orders();
    }

    public boolean hasUnlocked(String buyerId, int type, String toUserId) {
        return purchases.contains(buyerId + " " + type + " " + toUserId);
    }

    // ---- endpoints

    /**
     * type (1 chat, 2 album), toUserId, moneyStr (none: a free chance; chat: ProfileApi's), isRecharge, typeB,
     * tradeNo, time and secret: pays and unlocks the user.
     */
    private Reply pay(Call call) {
        if (call.has("msgId")) {
            return server.api(VideoApi.class).buy(call);
        }
        UserRecord user = call.user();
        WalletApi wallets = server.api(WalletApi.class);
        int type = call.intParam("type", 0);
        UserRecord target = call.state().requireUser(call.require("toUserId"));
        if (type != 1 && type != 2) {
            throw ApiError.refused("type must be 1 or 2");
        }
        if (!call.has("moneyStr")) {
            if (type == 1) {
                server.api(ProfileApi.class).useFreeUnlock(user);
            } else if (!wallets.isVip(user.userId)) {
                throw ApiError.refused("No free chance left");
            } else {
                server.api(AlbumApi.class).useFreeUnlock(user.userId);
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
            wallets.charge(call, user, price);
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
        server.api(WalletApi.class).charge(call, user, price);
        albums.buyPhoto(user.userId, toUserId, photo.photoId);
        return Reply.ok();
    }

    /** moneyStr (the config's funcPrice), typeB, isRecharge, tradeNo, time, secret: pays for one post. */
    private Reply payToPublish(Call call) {
        BigDecimal price = amount(call.require("moneyStr"));
        String funcPrice = server.api(ConfigApi.class).config().getString("funcPrice");
        if (price.compareTo(new BigDecimal(funcPrice)) != 0) {
            throw ApiError.refused("The price of publishing is " + funcPrice);
        }
        server.api(WalletApi.class).charge(call, call.user(), price);
        return Reply.ok();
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
