/*
 * Loads mockonnect.json from assets into a RequestsConfig and indexes its Config entries by id in
 * static maps. wrapRequest looks up the entry for an id. If mocking is enabled, it shows a dialog
 * where the user picks one mock URL or the real URL. Otherwise it sends the real URL straight to
 * the caller's callback. All state is static and shared by every caller, and create runs lazily on
 * the first request.
 */
package es.welnoria.mockonnect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import com.nts.mockonnect.R;

import es.welnoria.mockonnect.asset.AssetJsonLoader;
import es.welnoria.mockonnect.config.Config;
import es.welnoria.mockonnect.config.Mock;
import es.welnoria.mockonnect.config.RequestsConfig;
import es.welnoria.mockonnect.log.MockLog;

import java.util.HashMap;
import java.util.List;

/**
 * Clase principal que serviría únicamente para el mock
 */
public class Mocking {

	/**
	 * Gestionas los avisos de las llamadas a servicio para los diversos Mocks
	 */
	public interface UrlCallback {

		void onUrl(String url);
	}


	/**
	 * Config entries keyed by id. For duplicate ids, the entry that comes later in the JSON
	 * replaces the earlier one.
	 */
	private static HashMap<String, Config> configById = new HashMap<>();

	/**
	 * Null means the asset has not been loaded yet, which makes wrapRequest call create.
	 */
	private static RequestsConfig requestsConfig;

	private static boolean enabled = false;

	/**
	 * Interface a la cual se llama la respuesta del mock.
	 */
	private static UrlCallback callback = null;

	/**
	 * Parses each title as HTML, so titles in the JSON may carry markup. The array index matches
	 * the index in mocks.
	 */
	private static Spanned[] buildTitles(final List<Mock> mocks) {
		Spanned[] titles = new Spanned[mocks.size()];

		for (int i = 0; i < titles.length; i++) {
			titles[i] = Html.fromHtml(mocks.get(i).getTitle());
		}
		new StringBuilder("[MOCKONNECT] Opciones posibles = ").append(titles);
		MockLog.logDebug();
		return titles;
	}

	/**
	 * When no callback is set, the URL is dropped without notice.
	 */
	private static void dispatchUrl(final String url) {
		if (callback != null)  {
			MockLog.logDebug();
			callback.onUrl(url);
		}
	}

	public static void create(final Context context) {
		requestsConfig = AssetJsonLoader.loadFromAssets(context, "mockonnect.json", RequestsConfig.class);

		if (requestsConfig == null) {
			MockLog.logNotFound();
		}
		else {
			enabled = requestsConfig.isEnable();
			// The map is filled only while it is empty, so a repeated create keeps the entries
			// already loaded.
			if (configById == null || configById.size() <= 0) {
				for (Config config : requestsConfig.getConfig()) {
					if (config != null) {
						configById.put(config.getId(), config);
					}
				}
			}
			new StringBuilder("[MOCKONNECT] Cargada configuración:\n").append(requestsConfig.toString());
			MockLog.logDebug();
		}
	}

	public static boolean isEnable() { return enabled; }

	/**
	 * Each open dialog reports to the callback of the request that opened it. An id with no
	 * config dispatches nothing.
	 */
	public static synchronized void wrapRequest(final Context context, final UrlCallback urlCallback, final String id, final String... args) {
		// Once requestsConfig is set, create is not run again here, so the enable flag read from
		// the file is not restored.
		MockLog.logDebug();

		if (requestsConfig == null) {
			create(context);
		}

		// The callback is static, so a newer request replaces it.
		callback = urlCallback;
		final Config config = configById.get(id);

		// An id with no entry produces no dialog and no dispatch.
		if (config != null) {

			if (enabled) {
				final List<Mock> mocks = config.getMocks();

				//AlertDialog
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

				alertBuilder.setIcon(R.drawable.logo);

				alertBuilder.setTitle(Html.fromHtml("<font color='#00527F'>Respuesta para "+id+"</font>"));

				// Not cancelable, so the dialog closes only when the user picks a mock or the real
				// option.
				alertBuilder.setCancelable(false);

				alertBuilder.setPositiveButton("Pasar a real", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Turns mocking off for every later wrapRequest in this process. Those
						// requests go straight to the real URL.
						enabled = false;
						callback = urlCallback;
						// The args fill the format specifiers of the URL. For example, "/users/%s"
						// with "42" gives "/users/42".
						dispatchUrl(String.format(config.getRealUrl(), args));
					}
				});

				alertBuilder.setItems(buildTitles(mocks), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Restores this request's callback, because another wrapRequest may have
						// replaced the static one while the dialog was open.
						callback = urlCallback;
						dispatchUrl(String.format(mocks.get(which).getMockUrl(), args));
					}
				});

				alertBuilder.show();
			}
			else {
				dispatchUrl(String.format(config.getRealUrl(), args));
			}
		}
	}
}
