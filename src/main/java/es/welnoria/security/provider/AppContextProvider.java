/*
 * On creation, stores the hosting Application through ApplicationProviderKt, ignores any context
 * that is not an Application, and always reports success.
 */
package es.welnoria.security.provider;

import android.app.Application;
import android.content.Context;

public final class AppContextProvider extends EmptyProvider {

  @Override
  public final boolean onCreate() {
    Context context = getContext();

    if (context instanceof Application) {
      ApplicationProviderKt.set_appliation((Application)context);
    }

    return true;


  }


}
