package es.welnoria.mockonnect.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.welnoria.mockonnect.log.MockLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Carga JSON a través de GSON desde assets. El assets Json debe seguir el modelo Pojo.
 */
public class AssetJsonLoader {

	public static final String tag = AssetJsonLoader.class.getSimpleName();

	/**
	 * Carga en un objeto el JSON del archivo de assets indicado.
	 * assetFileName el nombre del archivo, con extensión, del Assets de la app.
	 * entityClass POJO que se va a usar para cargar el JSON.
	 */
	public static <E> E loadFromAssets(final Context context, final String assetFileName, final Class<E> entityClass) {
		E assetJson = null;
		final String jsonText = readAsset(context, assetFileName);

		if (!TextUtils.isEmpty(jsonText)) {
			// Fields without @Expose are ignored, so each config field that is read must carry the
			// annotation.
			final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			assetJson = gson.fromJson(jsonText, entityClass);
		}

		return assetJson;
	}

	/**
	 * Returns the contents with every line ending turned into "\n", including after the last line.
	 * Any exception while opening or reading gives null.
	 */
	private static String readAsset(final Context context, final String assetsFileName) {
		final AssetManager assetsManager = context.getAssets();

		final StringBuilder builder = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String assetJsonText = null;
		// Carga el archivo JSON
		try {
			inputStream = assetsManager.open(assetsFileName);
			if (inputStream != null) {
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader);
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// readLine drops the line terminator; for example, "a\r\nb" becomes "a\nb\n".
					builder.append(line + "\n");
				}
				assetJsonText = builder.toString();
			}
		}
		catch (Exception e) {
			// The exception is swallowed, and the caller only sees a null result.
			MockLog.logException();
		}
		finally {
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (IOException e) {
				MockLog.logException();
			}
		}

		return assetJsonText;
	}
}
