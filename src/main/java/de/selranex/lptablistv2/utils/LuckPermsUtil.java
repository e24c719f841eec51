/*
 * Reads a player's display prefix and suffix from LuckPerms cached meta data. Both use the same
 * steps: start empty, take the primary group's value if that group is loaded and has one, then let
 * the user's own value replace it. Ampersand colour codes are turned into section-sign codes
 * before the value is returned. A user not loaded in the user manager gives an empty string.
 */
package de.selranex.lptablistv2.utils;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.ChatColor;

public class LuckPermsUtil {
    public static String getPlayerPrefix(UUID uuid) {
        LuckPerms api = LuckPermsProvider.get();
        User user = api.getUserManager().getUser(uuid);

        // getUser only returns users LuckPerms has loaded; this lookup never loads one.
        if(user == null) {
            return "";
        }

        String prefix = "";

        String lpVal = "";

        Group primaryGroup = api.getGroupManager().getGroup(user.getPrimaryGroup());
        // A primary group name with no loaded group skips this step, leaving the prefix empty
        // unless the user has one.
        if(primaryGroup != null) {
            lpVal = primaryGroup.getCachedData().getMetaData().getPrefix();
            if(lpVal != null) {
                prefix = lpVal;
            }
        }

        lpVal = user.getCachedData().getMetaData().getPrefix();
        // A null user prefix keeps the group's value. For example, group prefix "&7[Member] " and
        // no user prefix give "§7[Member] ".
        if(lpVal != null) {
            prefix = lpVal;
        }

        // Only an & followed by a valid colour or format code is converted; other ampersands stay
        // as they are.
        prefix = ChatColor.translateAlternateColorCodes('&', prefix);

        return prefix;
    }

    public static String getPlayerSuffix(UUID uuid) {
        LuckPerms api = LuckPermsProvider.get();
        User user = api.getUserManager().getUser(uuid);

        if(user == null) {
            return "";
        }

        // Same precedence as getPlayerPrefix: the user's value beats the primary group's.
        String suffix = "";

        String lpVal = "";

        Group primaryGroup = api.getGroupManager().getGroup(user.getPrimaryGroup());
        if(primaryGroup != null) {
            lpVal = primaryGroup.getCachedData().getMetaData().getSuffix();
            if(lpVal != null) {
                suffix = lpVal;
            }
        }

        lpVal = user.getCachedData().getMetaData().getSuffix();
        if(lpVal != null) {
            suffix = lpVal;
        }

        suffix = ChatColor.translateAlternateColorCodes('&', suffix);

        return suffix;
    }
}
