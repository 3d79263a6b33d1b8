// Stand-in for the Minecraft server API.
package org.bukkit.profile;

import java.net.URL;

public class PlayerTextures {
    private URL skin;

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
