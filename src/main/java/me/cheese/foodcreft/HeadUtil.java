/*
 * Builds a PLAYER_HEAD item from a base64 texture value: it decodes the value as UTF-8 text, finds
 * the skin URL in it with SKIN_URL, sets that URL on a new player profile and puts the profile on
 * the head through its SkullMeta. If any step fails, the head is returned without a profile.
 */
package me.cheese.foodcreft;

import java.net.MalformedURLException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Makes the player heads that food items are shown as.
 */
public final class HeadUtil {
    /**
     * The skin URL inside the texture's JSON, at textures.SKIN.url.
     */
    private static final Pattern SKIN_URL = Pattern.compile("\"SKIN\"\\s*:\\s*\\{[^}]*\"url\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * The texture is the base64 value that head sites give. An empty or unreadable texture gives
     * a plain head.
     */
    public static ItemStack createHead(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        if (texture == null || texture.isBlank()) return head;
        try {
            // getDecoder is the basic decoder, which throws IllegalArgumentException on any
            // character outside the base64 alphabet, such as inner spaces or line breaks; trim
            // removes only those at the ends.
            Matcher matcher = SKIN_URL.matcher(new String(Base64.getDecoder().decode(texture.trim()), StandardCharsets.UTF_8));
            if (!matcher.find()) return head;
            // The same texture gives the same profile, so equal heads stay alike.
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), "FoodCreft");
            PlayerTextures textures = profile.getTextures();
            // URI.create throws IllegalArgumentException for malformed text and toURL throws it
            // for a relative URL, or MalformedURLException for an unknown scheme; the catch below
            // takes all three.
            textures.setSkin(URI.create(matcher.group(1)).toURL());
            profile.setTextures(textures);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwnerProfile(profile);
            head.setItemMeta(meta);
        } catch (IllegalArgumentException | MalformedURLException ex) {
            // Bad base64 or a bad URL: the head stays plain.
        }
        return head;
    }
}
