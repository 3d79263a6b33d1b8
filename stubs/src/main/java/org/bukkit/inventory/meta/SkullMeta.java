// Stand-in for the Minecraft server API.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

/**
 * A player head's meta.
 */
public class SkullMeta extends ItemMeta {
    private PlayerProfile ownerProfile;

    public void setOwnerProfile(PlayerProfile ownerProfile) {
        this.ownerProfile = ownerProfile;
    }

    @Override
    public String toString() {
        return super.toString() + (ownerProfile == null ? "" : " skin " + ownerProfile.getTextures().getSkin());
    }
}
