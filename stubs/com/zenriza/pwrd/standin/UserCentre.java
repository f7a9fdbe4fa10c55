/*
 * Part of the SDK server stand-in (SdkServer): the user centre's profile update
 * ("v3/users/update_info"), which the SDK's settings screens send for a phone ("au") account's
 * nickname (username) or avatar (the URL a picture upload answered). The password change
 * (v3/users/update_pswd) and the binds (v4/users/bind) are SdkServer's own. Not the real profile
 * store: the account's name and avatar are changed in memory only, and names are not checked for
 * words or duplicates. The account keeps one name: a new nickname is its players' name too.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonObject;

final class UserCentre implements SdkServer.Endpoints {

    private final SdkServer server;

    UserCentre(SdkServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        if (!"v3/users/update_info".equals(path)) {
            return null;
        }
        if (Accounts.isBlank(c.p("user_id"))) {
            return SdkServer.missing("user_id");
        }
        if (!server.signed(c, c.v("user_id"))) {
            return SdkServer.badSignature();
        }
        Accounts.Account account = server.accounts.resolve(Accounts.AU, c.p("user_id"));
        if (account == null) {
            return SdkServer.refuse(SdkServer.NO_ACCOUNT, "帳號不存在");
        }
        String username = c.p("username");
        String avatar = c.p("avatar");
        if (Accounts.isBlank(username) && Accounts.isBlank(avatar)) {
            return SdkServer.missing("username");
        }
        if (!Accounts.isBlank(username)) {
            account.username = username.trim();
            for (Accounts.Player player : account.players) {
                player.name = account.username;
            }
        }
        if (!Accounts.isBlank(avatar)) {
            account.avatar = avatar;
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("username", account.username);
        o.addProperty("avatar", account.avatar);
        return o;
    }
}
