package app.profiles;

import java.nio.charset.StandardCharsets;

import pw.velnerio.vpnapp.app.list.ServerVO;

/** The text form of a server's OpenVPN profile, as exported and as handed to the OpenVPN app. */
public final class ProfileText {
    public static String render(ServerVO server) {
        // Bytes that are not valid UTF-8 become replacement characters.
        return new String(server.profile, StandardCharsets.UTF_8);
    }
}
