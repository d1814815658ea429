/*
 * Reads an asset file into a String decoded with the platform default charset. Returns null when
 * the asset cannot be opened or read.
 */
package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAsset(String fileName, Context appContext) {
        String json = null;
        try {
            InputStream reader = appContext.getAssets().open(fileName);
            int length = reader.available();
            byte[] buffer = new byte[length];
            reader.read(buffer);
            reader.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
