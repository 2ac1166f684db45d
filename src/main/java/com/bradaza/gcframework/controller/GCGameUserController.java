/*
 * Merges a role JSON from the game into the GCGlobalGame singleton one field at a time, keeping
 * the stored value for any field that is missing or JSON null. It then sends the JSON text,
 * unchanged, to each loaded channel. This allows partial updates: sending only {"userLevel": 5}
 * changes the level and leaves the role id, server and other fields as they were.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.google.gson.JsonObject;

/**
 * Keeps the role the game flushed: copies its fields into GCGlobalGame and hands the JSON to every
 * loaded channel. Runs on the caller's thread and answers nothing.
 */
public class GCGameUserController extends GCBaseController {

    /**
     * @param jsonObject the game's role JSON; only the fields present (and not null) are copied
     */
    public void flushGameUserInfo(JsonObject jsonObject) {

        GCGlobalGame game = GCGlobalGame.getInstance();
        game.setRoleId(text(jsonObject, "roleId", game.getRoleId()));
        game.setRoleName(text(jsonObject, "roleName", game.getRoleName()));
        // The levels are read as ints, so a string such as "5" still converts. A non-numeric value
        // throws here, and in that case the channels below are not notified.
        if (has(jsonObject, "userLevel")) {
            game.setUserLevel(jsonObject.get("userLevel").getAsInt());
        }
        if (has(jsonObject, "vipLevel")) {
            game.setVipLevel(jsonObject.get("vipLevel").getAsInt());
        }
        game.setGameServerId(text(jsonObject, "gameServerId", game.getGameServerId()));
        game.setGameServerName(text(jsonObject, "gameServerName", game.getGameServerName()));
        game.setBalance(text(jsonObject, "balance", game.getBalance()));
        game.setPartyName(text(jsonObject, "partyName", game.getPartyName()));
        game.setRoleCTime(text(jsonObject, "roleCTime", game.getRoleCTime()));
        game.setUserGroupLabel(text(jsonObject, "userGroupLabel", game.getUserGroupLabel()));

        // Channels receive the JSON exactly as the game sent it, including any extra keys, not the
        // merged state stored above.
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.channelGameUserInfo(jsonObject.toString());
        }
    }

    /**
     * A key mapped to JSON null counts as absent, so sending null never clears a stored field.
     */
    private static boolean has(JsonObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }

    /** The field's text when present, else current. */
    private static String text(JsonObject jsonObject, String key, String current) {
        return has(jsonObject, key) ? jsonObject.get(key).getAsString() : current;
    }
}
