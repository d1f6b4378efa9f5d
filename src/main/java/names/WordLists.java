package names;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The adjective and noun lists that turn "vpnNNNNNNNNN" host names into word names. Each asset
 * holds one word a line.
 */
public final class WordLists {
    public ArrayList<String> nouns;
    public ArrayList<String> adjectives;

    public static ArrayList<String> load(final Context context, final String assetName) throws IOException {
        // 1024 is only the starting capacity; a longer list grows.
        final ArrayList<String> words = new ArrayList<>(1024);
        // try-with-resources closes the asset stream, including when a read fails.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line is kept as read, blank lines included, so index i is line i + 1 of
                // the asset.
                words.add(line);
            }
        }
        return words;
    }
}
